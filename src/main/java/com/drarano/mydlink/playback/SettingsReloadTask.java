/*
 * Runs on behalf of a PlaybackFileCallback. It shows the loading wait view, reloads the SD
 * playback times through the callback's fragment, sets viewMode to 3 and then calls handleBack.
 */
package com.drarano.mydlink.playback;

import app.res.drawable.StringResources;
import com.drarano.mydlink.common.WaitViewManager;

class SettingsReloadTask implements Runnable
{
	final PlaybackFileCallback callback;
	
	SettingsReloadTask(PlaybackFileCallback callback){
		this.callback = callback;
	}
	
	@Override
	public void run() {

		WaitViewManager.showWaitView(callback.fragment.getActivity(), true,
				callback.fragment.getString(StringResources.progressLoadSettings));
		
		callback.fragment.loadSdPlaybackTime(true, false);
		callback.fragment.viewMode = 3;   	
	   	callback.fragment.handleBack();
	}

}
