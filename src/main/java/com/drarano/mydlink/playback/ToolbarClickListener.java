/*
 * Click listener that asks the owning landscape playback fragment to show its format dialog.
 */
package com.drarano.mydlink.playback;

import android.view.View;

class ToolbarClickListener implements View.OnClickListener
{
	final PlaybackMainLandFragment owner;
	ToolbarClickListener (PlaybackMainLandFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.showFormatDialog();
	}

}
