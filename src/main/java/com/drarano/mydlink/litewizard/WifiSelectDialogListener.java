/*
 * Handles SelectWifiFragment2's failure dialog, which every tap cancels. Only the first button
 * also retries by calling sendWifiSettingsToDevice, and the second just closes the dialog.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class WifiSelectDialogListener implements CustomDialog.ViewListener {

	final SelectWifiFragment2 owner;

	WifiSelectDialogListener(SelectWifiFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public void onViewClick(View v) {
		// The dialog is cancelled before the tag is read, so a retry runs with it already closed.
		owner.failureDialog.cancel();
	if (((Integer)v.getTag()).intValue()==CustomDialog.secondViewId)
		{
		}
		else if ((((Integer)v.getTag()).intValue()==CustomDialog.firstViewId))
		{
			owner.sendWifiSettingsToDevice();
		}
	}

	@Override
	public void onItemClick2(AdapterView<?> parent,View view,int position,long id) {
	}

	@Override
	public void onCheckedChange(CompoundButton buttonView,boolean isChecked) {
	}
}
