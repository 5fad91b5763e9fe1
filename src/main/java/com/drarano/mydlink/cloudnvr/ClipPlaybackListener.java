/*
 * Holds an NvrShowClip so the loading dialog's timeout callback can reach that player's video
 * view.
 */
package com.drarano.mydlink.cloudnvr;

import app.ui.dialog.LoadingDialogHelper.Callback;

import com.drarano.media.ui.MediaView;

class ClipPlaybackListener implements Callback {

	final NvrShowClip clipPlayer;

	ClipPlaybackListener(NvrShowClip player) {
		clipPlayer = player;
	}

	@Override
	public void onTimeout() {
		MediaView view = clipPlayer.videoView;
	}

}
