/*
 * Button handler for the router-connect dialog: it closes that dialog, then may connect Wi-Fi.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import app.ui.dialog.CustomDialog;

class WizardBackListener implements CustomDialog.ViewListener {
    final SetupStepFragment wizard;


    WizardBackListener(SetupStepFragment wizard) {
        this.wizard = wizard;
    }

    @Override
    public void onViewClick(View v) {
        // Cancelled before the tag is read, so every click closes the dialog. A tag matching
        // neither id does nothing more.
        wizard.routerConnectDialog.cancel();
        // Each view passed in must carry an Integer tag, because unboxing needs one.
        int tag = (Integer) v.getTag();

        if (tag == CustomDialog.secondViewId) {
            // the second button only closes the dialog
        } else if (tag == CustomDialog.firstViewId) {
            // The first button goes on to send the Wi-Fi info and connect.
            wizard.setWifiInfoToObteVelAndConnectWifi();
        }
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {

    }
}
