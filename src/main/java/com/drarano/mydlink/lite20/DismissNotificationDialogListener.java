/*
 * CustomDialog listener that closes the activity's notificationDialog on any click of a bound
 * view, and leaves list-item and check-change events unhandled.
 */
package com.drarano.mydlink.lite20;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class DismissNotificationDialogListener implements CustomDialog.ViewListener {
	
	final MainActivity activity;

	DismissNotificationDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * The clicked view's id is not checked, so every bound view acts as a close button.
	 */
	@Override
	public void onViewClick(View view) {
		activity.notificationDialog.dismiss();
	}

	@Override
	public void onItemClick2(AdapterView<?> adapterView, View view,
			int position, long id) {
		
	}

	@Override
	public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
		
	}

}
