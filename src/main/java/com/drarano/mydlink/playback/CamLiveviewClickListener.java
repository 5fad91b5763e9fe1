package com.drarano.mydlink.playback;

import android.view.View;

class CamLiveviewClickListener implements View.OnClickListener
{

	final PlaybackMainLandFragment owner;
	CamLiveviewClickListener (PlaybackMainLandFragment _o)
	{
		this.owner = _o;
	}
	
	@Override
	public void onClick(View arg0) {
		// Pops back to the fragment tagged "CamLiveview".
		owner.popToFragment("CamLiveview");
	}

	
}
