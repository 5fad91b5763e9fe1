/*
 * Click handler that reloads the landscape fragment's current mode, first stopping any fling of
 * its list view when scrollOnUpdate is set.
 */
package com.drarano.mydlink.playback;

import android.view.View;

import com.drarano.mydlink.common.CameraUtils;

class StopClickListener implements View.OnClickListener {
    final PlaybackMainLandFragment fragment;

    StopClickListener(PlaybackMainLandFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.scrollOnUpdate) {
            CameraUtils.stopFling(fragment.listView);
        }
        fragment.reloadCurrentMode();
    }
}
