/*
 * Retry action for SetDevicePasswordFragment: closes timezoneSuccDialog, shows the progress dialog
 * again, resets accountRetryCount to zero and, when needsAccountFetch returns false, restarts
 * checkInternetConnection; the other two callbacks are empty.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class RetryButtonListener implements CustomDialog.ViewListener {
    final SetDevicePasswordFragment wizard;

    RetryButtonListener(SetDevicePasswordFragment tb) {
        wizard = tb;
    }

    @Override
    public void onViewClick(View v) {
        wizard.timezoneSuccDialog.cancel();
        wizard.progressDialogControl.show();
        wizard.accountRetryCount = 0;
        if (!wizard.needsAccountFetch()) {
            wizard.checkInternetConnection();
        }
    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int pos, long id) {
    }
}
