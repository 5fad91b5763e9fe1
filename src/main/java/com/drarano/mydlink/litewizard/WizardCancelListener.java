/*
 * Handles button taps in the router-connect dialog of ApInputPage, cancelling the dialog before
 * acting on the tap.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class WizardCancelListener implements CustomDialog.ViewListener {
    final ApInputPage owner;

    WizardCancelListener(ApInputPage apInputPage) {
        owner = apInputPage;
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onViewClick(View v) {
        owner.routerConnectDialog.cancel();
        // Only a tag equal to CustomDialog.firstViewId goes on to set the Wi-Fi info and connect;
        // any other tag just closes the dialog.
        if (((Integer) v.getTag()).intValue() != CustomDialog.secondViewId && ((Integer) v.getTag()).intValue() == CustomDialog.firstViewId) {
            owner.setWifiInfoToObteVelAndConnectWifi();
        }
    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }
}
