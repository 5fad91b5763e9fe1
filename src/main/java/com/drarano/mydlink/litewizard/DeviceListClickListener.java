/*
 * On any click in the setup abort dialog, closes the dialog and stores null under the
 * WizardDeviceList key through the owner's saveObject.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import app.ui.dialog.CustomDialog;

class DeviceListClickListener implements CustomDialog.ViewListener{
    final WizardBaseExFragment owner;

    DeviceListClickListener(WizardBaseExFragment f) {
        super();
        owner = f;
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) { }

    @Override
    public void onViewClick(View v) {
        owner.setupAbortDialog.cancel();
        // Runs after the cancel for every clicked view, whichever button it was.
        owner.saveObject("WizardDeviceList", null);
    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }
}
