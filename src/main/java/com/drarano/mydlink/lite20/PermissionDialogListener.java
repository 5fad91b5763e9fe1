package com.drarano.mydlink.lite20;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

/**
 * The missing-permission dialog: "settings" opens the app's settings page (the check runs again
 * on resume), "ok" checks the permissions again.
 */
class PermissionDialogListener implements CustomDialog.ViewListener {
	final LaunchActivity activity;

	PermissionDialogListener(LaunchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onViewClick(View view) {
		activity.permissionDialog.dismiss();
		Object tag = view.getTag();
		if (tag instanceof Integer && ((Integer) tag).intValue() == CustomDialog.secondViewId) {
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.fromParts("package", activity.getPackageName(), null));
			activity.startActivity(intent);
		} else {
			activity.checkPermissionsAndContinue();
		}
	}

	@Override
	public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
	}
}
