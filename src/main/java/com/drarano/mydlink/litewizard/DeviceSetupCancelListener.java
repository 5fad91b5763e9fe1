/*
 * Handles the Wi-Fi page's retry dialog. Any click closes it, and the first view also calls
 * connectSelectedWifi to try the selected network again; the second view only closes it.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import app.ui.dialog.CustomDialog;

class DeviceSetupCancelListener implements CustomDialog.ViewListener{
    final SelectWifiFragment owner;

    DeviceSetupCancelListener(SelectWifiFragment fragB) {
        super();
        owner = fragB;
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) { }

    @Override
    public void onViewClick(View v) {
        owner.retryDialog.cancel();

        // The tag is unboxed from Integer, so a view without an Integer tag makes this comparison
        // throw.
        if( (Integer)v.getTag() == CustomDialog.secondViewId) {
        } else if( (Integer) v.getTag() == CustomDialog.firstViewId) {
            owner.connectSelectedWifi();
        }
    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }
}
