/*
 * Shows the play button on a tap without changing playback: the icon follows the current state
 * (pause while playing, play while stopped), and the NvrShowClip hide timer is restarted.
 */
package com.drarano.mydlink.cloudnvr;

import android.view.View;

import app.resources.DrawableRes;

class ClipPlayPauseToggleListener implements View.OnClickListener {
	final NvrShowClip clipPlayer;
	
	ClipPlayPauseToggleListener(NvrShowClip player) {
		clipPlayer = player;
	}

	@Override
	public void onClick(View v) {
		if (clipPlayer.videoView.isPlaying()) {
			clipPlayer.playButton.setImageDrawable(clipPlayer.getResources()
					.getDrawable(DrawableRes.timeline_trim_view_pause));
			clipPlayer.playButton.setVisibility(View.VISIBLE);
			// Any running timer is cancelled before its replacement is stored, so quick repeated
			// taps still leave a single timer running.
			if (clipPlayer.hideTimer != null) {
				clipPlayer.hideTimer.cancel();
			}
			clipPlayer.hideTimer = clipPlayer.new ButtonHideTimer(5000L, 5000L);
			clipPlayer.hideTimer.start();
		} else {
			clipPlayer.playButton.setImageDrawable(clipPlayer.getResources()
					.getDrawable(DrawableRes.timeline_trim_view_play));
			clipPlayer.playButton.setVisibility(View.VISIBLE);
			if (clipPlayer.hideTimer != null) {
				clipPlayer.hideTimer.cancel();
			}
			clipPlayer.hideTimer = clipPlayer.new ButtonHideTimer(5000L, 5000L);
			clipPlayer.hideTimer.start();
		}
	}
}
