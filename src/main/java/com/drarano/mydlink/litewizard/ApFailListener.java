package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;
/**
 * Closes the dialog shown when the camera cannot read the router list.
 */
class ApFailListener implements CustomDialog.ViewListener {
    final BleSetupFragment owner;
    ApFailListener(BleSetupFragment _owner) {
        owner = _owner;
    }
    @Override
    public void onViewClick(View v) {
        owner.apFailDialog.cancel();
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }
}
