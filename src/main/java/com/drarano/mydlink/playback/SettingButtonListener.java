/*
 * Click listener that replaces the time fragment with a new playback settings fragment tagged
 * "PlaybackSetting".
 */
package com.drarano.mydlink.playback;

import android.view.View;

class SettingButtonListener implements View.OnClickListener {

	final PlaybackTimeFragment owner;
	SettingButtonListener(PlaybackTimeFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.replaceFragment(new PlaybackSettingFragment(), "PlaybackSetting");
	}
}
