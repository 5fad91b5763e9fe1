/*
 * Handles QrcodeRemindingFragment's camera-locked dialog: every button only closes the dialog, and
 * the other two callbacks do nothing.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class ProgressCancelListener implements CustomDialog.ViewListener{
	final QrcodeRemindingFragment owner;
	ProgressCancelListener(QrcodeRemindingFragment owner){
		this.owner = owner;
	}

	@Override
	public void onViewClick(View v) {
		owner.cameraLockedDialog.cancel();
	}

	@Override
	public void onItemClick2(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
	}
}
