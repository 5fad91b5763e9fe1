/*
 * Click handler for the play/pause button that also restarts the five-second auto-hide of the
 * playback controls.
 */
package com.drarano.mydlink.playback;

import android.view.View;

import app.res.drawable.DrawableRes;

class PlayPauseClickListener implements View.OnClickListener {

    final PlaybackVideoFragment owner;

    PlayPauseClickListener(PlaybackVideoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Removing any pending message 0 before sending a new one restarts the countdown, so the
        // controls hide 5000 ms after the last tap rather than the first.
        owner.playHandler.removeMessages(0);
        owner.playHandler.sendEmptyMessageDelayed(0, 5000L);

        // The paused flag means playback has to be started fresh; otherwise the running video is
        // toggled and the button icon is synced through updatePlayButton.
        if (owner.paused) {
            owner.paused = false;
            owner.startPlayback();
            owner.playButton.setBackgroundResource(DrawableRes.media_pause);
        } else {
            if (owner.mediaView.isPlaying()) {
                owner.mediaView.pauseVideo();
            } else {
                owner.mediaView.resumeVideo();
            }
            owner.updatePlayButton();
        }
    }
}
