/*
 * Maps player event codes to media view notifications: two codes are forwarded with a name string,
 * and any other code is ignored.
 */
package com.drarano.media.ui;

import app.media.player.MediaCodecPlayer;

class MediaEventListener implements MediaCodecPlayer.OnEventListener {

	final MediaView view;
	
	MediaEventListener(MediaView mediaView) {
		view = mediaView;
	}
	
	@Override
	public void onEvent(int event) {
		switch (event) {
		case 104: // end of stream
			view.notifyListener(1893, "EVENT_ENDSTREAM");
		break;
		
		case 105: // playback error
			view.notifyListener(1892, "EVENT_ERROR");
			break;
		}
	}

}
