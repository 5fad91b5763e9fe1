/*
 * Closes the owner's camera failure dialog on any view click; list item and checkbox events do
 * nothing.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import app.ui.dialog.CustomDialog;

class CancelDialogListener implements CustomDialog.ViewListener{
    final WizardBaseExFragment owner;

    CancelDialogListener(WizardBaseExFragment fragB) {
        super();
        owner = fragB;
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) { }

    @Override
    public void onViewClick(View v) {
        // The clicked view is not checked, so every button in the dialog just closes it.
        owner.cameraFailedDialog.cancel();
    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }
}
