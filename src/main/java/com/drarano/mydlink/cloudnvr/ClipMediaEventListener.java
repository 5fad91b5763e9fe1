/*
 * Reacts to media events from the clip player's video view by closing its loading dialog or
 * leaving the screen.
 */
package com.drarano.mydlink.cloudnvr;

import app.logging.Logger;

import com.drarano.media.ui.MediaView;

class ClipMediaEventListener implements MediaView.MediaListener {

	final NvrShowClip clipPlayer;

	ClipMediaEventListener(NvrShowClip player) {
		clipPlayer = player;
	}

	@Override
	public void onMediaEvent(int nType, Object obj) {
		Logger.log("NvrShowClip", "mVideoView listener", "nType:" + nType);
		// Codes 1891 and 1892 act the same way; any other code is only logged.
		switch (nType) {
		case 1891:
			clipPlayer.loadingDialog.dismiss();
			break;
		case 1892:
			clipPlayer.loadingDialog.dismiss();
			break;
		case 1893:
			clipPlayer.goBack();
			break;
		}
	}
	
}
