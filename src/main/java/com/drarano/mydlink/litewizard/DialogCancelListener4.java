/*
 * Closes the local-password-failed dialog of a wizard page when its third button is tapped. Taps
 * on other buttons, checkbox changes and list clicks are ignored.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class DialogCancelListener4 implements CustomDialog.ViewListener{
	final WizardBaseExFragment page;

	DialogCancelListener4(WizardBaseExFragment page){
		this.page = page;
	}

	@Override
	public void onViewClick(View view) {
		if ((Integer) view.getTag() == CustomDialog.thirdViewId) {
			page.localPasswordFailedDialog.cancel();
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
