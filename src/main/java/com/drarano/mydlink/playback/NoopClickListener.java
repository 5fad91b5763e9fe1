package com.drarano.mydlink.playback;

import android.view.View;

/**
 * Click listener whose onClick does nothing. Both the time list and the landscape playback
 * screen hand themselves in as its owner.
 */
class NoopClickListener implements View.OnClickListener{
	
	final PlaybackBaseDialog owner;
	NoopClickListener(PlaybackBaseDialog owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Does nothing on click.
	 */
	@Override
	public void onClick(View v) {
		// do-nothing
	}
	
}
