package com.drarano.mydlink.playback;

import android.view.View;

/**
 * Click listener whose onClick does nothing.
 */
class NoopClickListener implements View.OnClickListener{
	
	final PlaybackTimeFragment owner;
    final PlaybackMainLandFragment landOwner;

	NoopClickListener(PlaybackTimeFragment _o)
	{
		this.owner = _o;
		this.landOwner = null;
	}

    NoopClickListener(PlaybackMainLandFragment owner) {
        this.owner = null;
        this.landOwner = owner;
    }
	
	/**
	 * Does nothing on click.
	 */
	@Override
	public void onClick(View v) {
		// do-nothing
	}
	
}
