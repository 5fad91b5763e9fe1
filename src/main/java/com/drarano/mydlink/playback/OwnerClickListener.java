/*
 * Click listener that asks the owning landscape playback fragment to show its format-mode dialog.
 */
package com.drarano.mydlink.playback;

import android.view.View;

class OwnerClickListener implements View.OnClickListener
{
	final PlaybackMainLandFragment owner;
	OwnerClickListener (PlaybackMainLandFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		owner.showFormatModeDialog();
	}

}
