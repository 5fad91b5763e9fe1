package com.drarano.mydlink.lite20;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.drarano.mydlinkplus.R;

import app.ui.dialog.CustomDialog;

/**
 * The data-cost reminder: "understand" goes on with the launch, "settings" opens the network
 * settings, and the check box remembers the choice.
 */
class ReminderDialogListener implements CustomDialog.ViewListener {
	final LaunchActivity activity;

	ReminderDialogListener(LaunchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onViewClick(View view) {
		if (view.getId() == R.id.buttonR) {
			activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			return;
		}
		activity.dialog.dismiss();
		try {
			activity.showWebPage();
		} catch (Exception ex) {
			activity.checkPlayServices();
			ex.printStackTrace();
		}
	}

	@Override
	public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
		activity.getSharedPreferences("dlink_lite20", Context.MODE_PRIVATE)
				.edit()
				.putBoolean("isCostRemembered", isChecked)
				.commit();
	}

	@Override
	public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
	}
}
