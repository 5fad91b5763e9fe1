/*
 * Dialog view listener that cancels the host setup fragment's BLE-not-supported dialog on a view
 * click, while its item and checked-change callbacks do nothing.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import app.ui.dialog.CustomDialog;

class CancelBleNotSupportDialogListener implements CustomDialog.ViewListener {
    final SetupStepFragment host;

    CancelBleNotSupportDialogListener(SetupStepFragment setupStepFragment) {
        this.host = setupStepFragment;
    }

    @Override // app.ui.dialog.CustomDialog.ViewListener
    public void onViewClick(View view) {
        // Reads the host's dialog field at click time, so the field must be set before the dialog
        // can deliver a click.
        this.host.bleNotSupportDialog.cancel();
    }

    /**
     * Deliberately empty: list item events from this dialog are ignored.
     */
    @Override // app.ui.dialog.CustomDialog.ViewListener
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override // app.ui.dialog.CustomDialog.ViewListener
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }
}
