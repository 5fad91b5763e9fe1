/*
 * Button handler for the connection-failure dialog, offering manual input or a retry.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import app.ui.dialog.CustomDialog;

class WizardNavListener implements CustomDialog.ViewListener {
    final SetupStepFragment wizard;


    WizardNavListener(SetupStepFragment wizard) {
        this.wizard = wizard;
    }

    @Override
    public void onViewClick(View v) {
        // Every click first cancels connectFailDialogB. The tag must then be an Integer.
        wizard.connectFailDialogB.cancel();
        int tag = (Integer) v.getTag();

        if (tag == CustomDialog.secondViewId) {
            if (wizard.progressDialog != null)
                wizard.progressDialog.dismiss();

            // Moves to step 12 and swaps in ApInputPage.
            wizard.wizardNavigator.setStep(12);
            wizard.replaceFragment(new ApInputPage(), "Wizard_ApInput");
        }

        else if (tag == CustomDialog.firstViewId) {

            // Sets the retry budget to 5 before each retry attempt.
            wizard.connectionManager.checkHandler.setRetriesLeft(5);
            // connectToDevice is called with null, null and 0. A false result with a progress
            // dialog present dismisses it and returns early.
            if (!wizard.connectionManager.connectToDevice(null, null, 0)) {
                if (wizard.progressDialog != null) {
                    wizard.progressDialog.dismiss();
                    return;
                }
            }
            // Reached after a successful connection call, where the progress dialog is shown.
            wizard.progressDialog.show();
        }
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {

    }
}
