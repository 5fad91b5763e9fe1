/*
 * Handles the two buttons of the owner's not-found dialog: both dismiss it and send
 * "WizardDeviceList" with no data to the activity, and the right button also opens the stored url
 * with an ACTION_VIEW intent.
 */
package com.drarano.mydlink.litewizard;

import app.ui.base.BaseActivity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class WizardDialogClickListener implements CustomDialog.ViewListener
{
	final BleSetupFragment owner;
	final String url;

	WizardDialogClickListener (BleSetupFragment fragment,String link)
	{
		owner = fragment;
		url = link;
	}

	@Override
	public void onViewClick(View view)
	{
		// Buttons are told apart by view id; clicks on any other view do nothing.
		if (view.getId() == ViewIds.buttonL)
		{
			owner.notFoundDialog.dismiss();
			((BaseActivity) owner.getActivity()).sendData("WizardDeviceList", null);
		}
		else if (view.getId() == ViewIds.buttonR)
		{
			// The dialog is dismissed and the list is sent before the link opens. If no app can
			// handle the url, startActivity throws and the exception is only printed.
			try {
				owner.notFoundDialog.dismiss();
				((BaseActivity) owner.getActivity()).sendData("WizardDeviceList", null);
				Intent i =
				        new Intent("android.intent.action.VIEW", Uri
				                .parse(url));
				owner.startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemClick2(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onCheckedChange(CompoundButton compoundbutton, boolean isChecked) {
	}
}
