/*
 * Click handler for a PlaybackTimeFragment reload control. It shows the wait view, stops the time
 * list's fling when autoScroll is set, then calls loadPlaybackData(true, false).
 */
package com.drarano.mydlink.playback;

import android.view.View;

import app.res.drawable.StringResources;

import com.drarano.mydlink.common.CameraUtils;
import com.drarano.mydlink.common.WaitViewManager;

class PlaybackRefreshListener implements View.OnClickListener {

	final PlaybackTimeFragment owner;
	

    PlaybackRefreshListener(PlaybackTimeFragment list) {
		owner = list;
	}

	@Override
    public void onClick(View v) {
    	WaitViewManager.showWaitView(owner.getActivity(), true, owner.getString(StringResources.progressLoadSettings));
    	if(owner.autoScroll)
    		CameraUtils.stopFling(owner.timeList);
        owner.loadPlaybackData(true, false);
    }
}
