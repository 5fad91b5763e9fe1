package com.drarano.mydlink.playback;

import android.view.View;

class NoOpClickListener implements View.OnClickListener{
	
	final PlaybackFragment owner;
	NoOpClickListener(PlaybackFragment _o)
	{
		this.owner = _o;
	}
	
	/**
	 * Does nothing on click.
	 */
	@Override
	public void onClick(View v) {
		// do-nothing
	}
	
}
