/*
 * Button listener for the owner's no-device dialog. Any click cancels it; the first button then
 * calls the owner's sendWifiSettingsLegacy, while the second only closes the dialog. List-item and
 * checkbox callbacks are empty.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class RetryDialogListener implements CustomDialog.ViewListener {
    final BleWifiPasswordFragment owner;
    RetryDialogListener(BleWifiPasswordFragment _owner) {
        owner = _owner;
    }
    @Override
    public void onViewClick(View v) {
        owner.noDeviceDialog.cancel();
        if ((Integer) v.getTag() == CustomDialog.secondViewId) {
        } else if ((Integer) v.getTag() == CustomDialog.firstViewId) {
            owner.sendWifiSettingsLegacy();
        }
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {

    }
}
