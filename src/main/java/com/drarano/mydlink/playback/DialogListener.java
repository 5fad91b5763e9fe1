/*
 * Handles the timeout alert for scroll-list playback fragments, using the same tag test as the
 * bottom-bar version. The second button dismisses the owner's dialog, and the first dismisses it
 * and pops back to "CamLiveview".
 */
package com.drarano.mydlink.playback;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class DialogListener implements CustomDialog.ViewListener {
	final PlaybackFragmentBase owner;
	DialogListener (PlaybackFragmentBase owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
		// no-op
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View v, int pos, long rowId) {
		// no-op
	}

	@Override
	public void onViewClick(View v) {
		if ((Integer) v.getTag() == CustomDialog.secondViewId) {
			owner.dialog.dismiss();
		} else if ((Integer) v.getTag() == CustomDialog.firstViewId) {
			owner.dialog.dismiss();				
			owner.popToFragment("CamLiveview");
		}
	}
}
