/*
 * Handles the buttons of the scan-failure dialog on the access-point input page, cancelling it on
 * any tap. The second button dismisses the progress dialog. The first resets the check retry count
 * to 5, calls sendCheckMessage(10) and shows progress again.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;

class DialogActionListener2 implements CustomDialog.ViewListener{
	final ApInputPage page;

	DialogActionListener2(ApInputPage page){
		this.page = page;
	}

	@Override
	public void onViewClick(View view) {
		page.dcpScanFailDialog.cancel();
		if ((Integer) view.getTag() == CustomDialog.secondViewId) {
			DialogController dlg = page.progressDialog;
			if (dlg != null)
			{
				dlg.dismiss();
			}
		} else if ((Integer) view.getTag() == CustomDialog.firstViewId) {
			page.checkHandler.setRetryCount(5);
			page.sendCheckMessage(10);
			DialogController dlg = page.progressDialog;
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
