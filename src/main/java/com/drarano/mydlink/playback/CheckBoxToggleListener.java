/*
 * Flips the owner's shared select-all check box on click, then passes the new checked state to
 * selectAll. The order matters because selectAll reads the flipped value.
 */
package com.drarano.mydlink.playback;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxToggleListener implements View.OnClickListener {
	final PlaybackMainLandFragment owner;

	CheckBoxToggleListener(PlaybackMainLandFragment playbackMainLandFragment) {
		this.owner = playbackMainLandFragment;
	}

	@Override
	public void onClick(View v) {
		CheckBox box = this.owner.selectAllCheck;
		box.setChecked(!box.isChecked());
		this.owner.selectAll(this.owner.selectAllCheck.isChecked());
	}
}
