/*
 * Handles the button taps of connect-failure dialog B on a wizard page. Every tap first cancels
 * that dialog; the second button then reopens the access-point input page, and the first shows a
 * toast asking the user to reconnect the phone to the camera's network.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Toast;

import app.ui.dialog.CustomDialog;

class ApInputDialogListener implements CustomDialog.ViewListener{
	final WizardBaseExFragment page;

	ApInputDialogListener(WizardBaseExFragment page ) {
		this.page = page;
	}

	@Override
	public void onViewClick(View view) {
		page.connectFailDialogB.cancel();
		if ((Integer) view.getTag() == CustomDialog.secondViewId) {
			page.replaceFragment(new ApInputPage(), "Wizard_ApInput");
		} else if ((Integer) view.getTag() == CustomDialog.firstViewId) {
			Toast.makeText(page.getActivity().getBaseContext(), "do connect mobile and camera ssid again",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public void onItemClick2(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
