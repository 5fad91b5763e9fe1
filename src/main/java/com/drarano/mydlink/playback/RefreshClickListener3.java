/*
 * On a tap, shows the wait view with a loading message and stops any fling on the clip list when
 * the fragment flags a list reset. It then calls the fragment's fetchClips with true and false.
 */
package com.drarano.mydlink.playback;

import android.view.View;

import app.res.drawable.StringResources;

import com.drarano.mydlink.common.CameraUtils;
import com.drarano.mydlink.common.WaitViewManager;

class RefreshClickListener3 implements View.OnClickListener
{
    final PlaybackClipListFragment fragment;

    RefreshClickListener3(PlaybackClipListFragment cliplistfragment)
    {
        this.fragment = cliplistfragment;
    }

    @Override
    public void onClick(View view)
    {
        WaitViewManager.showWaitView(this.fragment.getActivity(), true, this.fragment.getString(StringResources.progressLoadSettings));
        if (this.fragment.needsListReset)
        {
            CameraUtils.stopFling(this.fragment.clipList);
        }
        this.fragment.fetchClips(true, false);
    }
}
