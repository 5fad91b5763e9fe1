/*
 * Handles the buttons of the owner's scan-retry dialog: any click cancels the dialog, and only the
 * first button then starts a new BLE scan, while item and checkbox events are ignored.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class DialogButtonListener implements CustomDialog.ViewListener
{
	final BleSetupFragment owner;

	DialogButtonListener (BleSetupFragment fragment)
	{
		owner = fragment;
	}

	@Override
	public void onViewClick(View view) {
		// Cancelled before the tag check, so the second button, whose branch is empty, still
		// closes the dialog.
		owner.scanRetryDialog.cancel();

		if(((Integer)view.getTag()).intValue() == CustomDialog.secondViewId) {

		} else if(((Integer)view.getTag()).intValue() == CustomDialog.firstViewId) {
			owner.startBleScan();
		}
	}

	@Override
	public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onCheckedChange(CompoundButton compoundbutton, boolean isChecked) {
	}
}
