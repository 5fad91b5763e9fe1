/*
 * Dialog view listener that cancels the host setup fragment's bleOsDialog when a view is clicked,
 * and ignores item and checked-change events.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import app.ui.dialog.CustomDialog;

class CancelBleOsDialogListener implements CustomDialog.ViewListener {
    final SetupStepFragment host;

    CancelBleOsDialogListener(SetupStepFragment setupStepFragment) {
        this.host = setupStepFragment;
    }

    @Override // app.ui.dialog.CustomDialog.ViewListener
    public void onViewClick(View view) {
        // Looks up the dialog through the host when clicked, so it acts on whatever bleOsDialog
        // holds at that moment.
        this.host.bleOsDialog.cancel();
    }

    @Override // app.ui.dialog.CustomDialog.ViewListener
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Empty on purpose: checkbox changes in this dialog have no effect.
     */
    @Override // app.ui.dialog.CustomDialog.ViewListener
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }
}
