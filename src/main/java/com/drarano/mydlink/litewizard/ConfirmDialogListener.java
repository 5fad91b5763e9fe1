/*
 * Handles the buttons of connect-failure dialog A on the access-point input page, and always
 * cancels that dialog first. The second button dismisses the progress dialog. The first resets the
 * check retry count to 5, starts a new attempt through connectToDevice and makes sure progress is
 * shown.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;

class ConfirmDialogListener implements CustomDialog.ViewListener{
	final ApInputPage page;

	ConfirmDialogListener(ApInputPage page ) {
		this.page = page;
	}

	@Override
	public void onViewClick(View view) {
		page.connectFailDialogA.cancel();
		if ((Integer) view.getTag() == CustomDialog.secondViewId) {
			DialogController dlg = page.progressDialog;
			if (dlg != null)
			{
				dlg.dismiss();
			}
		} else if ((Integer) view.getTag() == CustomDialog.firstViewId) {
			DialogController dlg = page.progressDialog;
			if (dlg != null && !dlg.isActive())
				page.progressDialog.startProgress();
			page.checkHandler.setRetryCount(5);
			page.connectToDevice();
			dlg = page.progressDialog;
			if (dlg != null)
				dlg.startProgress();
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
