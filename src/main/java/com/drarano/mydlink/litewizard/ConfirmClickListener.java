/*
 * Click handler for BleSelectWifiFragment's scan-failure dialog: any button closes the dialog, and
 * only the first button starts a new BLE scan.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class ConfirmClickListener implements CustomDialog.ViewListener{

	final BleSelectWifiFragment owner;
	
	ConfirmClickListener(BleSelectWifiFragment owner){
		this.owner = owner;
	}
	@Override
	public void onViewClick(View v) {
		
		owner.scanFailDialog.cancel();
		
		// Only the first button's tag passes; a view without an Integer tag throws when the tag is
		// unboxed.
		if((Integer)v.getTag() != CustomDialog.secondViewId
				&& (Integer)v.getTag() == CustomDialog.firstViewId ){
			
			owner.startBleScan();
		}
	}

	@Override
	public void onItemClick2(AdapterView<?> parent, View view, int position,
			long id) {	
	}

	@Override
	public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
	}
}
