/*
 * Click listener for a ConnectToWifiFragment retryDialog. Every click cancels the dialog first.
 * Only the view tagged CustomDialog.firstViewId then resends the Wi-Fi settings through
 * sendWifiSettingsOverBle, and the second view just closes it. Item and checkbox events do
 * nothing.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class DialogCancelListener implements CustomDialog.ViewListener {
    final ConnectToWifiFragment owner;

    DialogCancelListener(ConnectToWifiFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onViewClick(View view) {
        owner.retryDialog.cancel();
        if (((Integer) view.getTag()).intValue() == CustomDialog.secondViewId) {
        } else if (((Integer) view.getTag()).intValue() == CustomDialog.firstViewId) {
            owner.sendWifiSettingsOverBle();
        }
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onCheckedChange(CompoundButton toggle, boolean isChecked) {
    }
}
