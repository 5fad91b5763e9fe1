/*
 * Handles BleSelectWifiFragment's camera-failure dialog: every button only closes the dialog, and
 * the list and checkbox callbacks do nothing.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class OwnerCancelListener implements CustomDialog.ViewListener{
	final BleSelectWifiFragment owner;
	OwnerCancelListener(BleSelectWifiFragment owner){
		this.owner = owner;
	}
	@Override
	public void onViewClick(View v) {
		owner.cameraFailDialog.cancel();
	}

	@Override
	public void onItemClick2(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
	}
}
