/*
 * Handles BleSelectWifiFragment's second camera-failure dialog: any button closes it, and the
 * shared "WizardDeviceList" wizard entry is then overwritten with null.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class DeviceListCancelListener implements CustomDialog.ViewListener{

	final BleSelectWifiFragment owner;
	
	DeviceListCancelListener(BleSelectWifiFragment owner){
		this.owner = owner;
	}
	
	@Override
	public void onViewClick(View v) {
		// The button tag is not checked, so every button of the dialog both closes it and clears
		// the device list entry.
		owner.cameraFailDialog2.cancel();
		
		//clear device list data
		owner.putData("WizardDeviceList", null);
	}

	@Override
	public void onItemClick2(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
	}

}
