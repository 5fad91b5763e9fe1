/*
 * Click listener that sends the owning landscape playback fragment back to the fragment tagged
 * "CamLiveview".
 */
package com.drarano.mydlink.playback;

import android.view.View;

class CamLiveviewClickListener implements View.OnClickListener
{

	final PlaybackMainLandFragment owner;
	CamLiveviewClickListener (PlaybackMainLandFragment fragment)
	{
		this.owner = fragment;
	}
	
	@Override
	public void onClick(View v) {
		owner.popToFragment("CamLiveview");
	}

	
}
