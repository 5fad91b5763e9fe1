/*
 * Toggles clip playback on a tap: it pauses or resumes the NvrShowClip video, shows the play
 * button with the icon for the next action, and restarts that player's hide timer.
 */
package com.drarano.mydlink.cloudnvr;

import android.view.View;

import app.resources.DrawableRes;

class ClipPlayPauseClickListener implements View.OnClickListener {

	final NvrShowClip clipPlayer;

	ClipPlayPauseClickListener(NvrShowClip player) {
		clipPlayer = player;
	}

	@Override
	public void onClick(View v) {
		// The icon names what the next tap will do: play after a pause, pause after a resume.
		if (clipPlayer.videoView.isPlaying()) {
			clipPlayer.playButton.setImageDrawable(clipPlayer.getResources()
					.getDrawable(DrawableRes.timeline_trim_view_play));
			clipPlayer.playButton.setVisibility(View.VISIBLE);
			clipPlayer.videoView.pauseVideo();

			// Cancelling the old timer before storing a new one leaves only one ButtonHideTimer
			// running, started afresh on every tap with 5000 ms for both arguments.
			if (clipPlayer.hideTimer != null) {
				clipPlayer.hideTimer.cancel();
			}
			clipPlayer.hideTimer = clipPlayer.new ButtonHideTimer(5000L, 5000L);
			clipPlayer.hideTimer.start();
		} else {
			clipPlayer.playButton.setImageDrawable(clipPlayer.getResources()
					.getDrawable(DrawableRes.timeline_trim_view_pause));
			clipPlayer.playButton.setVisibility(View.VISIBLE);
			clipPlayer.videoView.resumeVideo();
			if (clipPlayer.hideTimer != null) {
				clipPlayer.hideTimer.cancel();
			}
			clipPlayer.hideTimer = clipPlayer.new ButtonHideTimer(5000L, 5000L);
			clipPlayer.hideTimer.start();
		}

	}

}
