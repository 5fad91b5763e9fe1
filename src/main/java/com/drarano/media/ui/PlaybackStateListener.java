/*
 * Relays the player's record-done callback to the media view's recListener, which must be non-null
 * when it fires.
 */
package com.drarano.media.ui;

import app.media.player.VideoPlayer;

class PlaybackStateListener implements VideoPlayer.RecordDoneListener {
    final MediaView view;
    
    PlaybackStateListener(MediaView mediaView) {
        view = mediaView;
    }
    
    @Override
    public void onRecordDone() {
        view.recListener.onRecordEvent();
    }
}
