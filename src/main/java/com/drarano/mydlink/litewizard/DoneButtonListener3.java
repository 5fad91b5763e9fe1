/*
 * Closes the mobile-data dialog of a wizard page when the Done button is tapped. Unlike the other
 * dialog listeners, it matches the view's id rather than its tag, and it ignores every other
 * event.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class DoneButtonListener3 implements CustomDialog.ViewListener{
	final WizardBaseExFragment page;

	DoneButtonListener3(WizardBaseExFragment page){
		this.page = page;

	}

	@Override
	public void onViewClick(View view) {
		if (view.getId() == ViewIds.buttonDone) {
			page.mobileDataDialog.cancel();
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
