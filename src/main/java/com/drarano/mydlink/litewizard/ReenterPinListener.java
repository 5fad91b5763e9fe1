package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;
/**
 * Closes the wrong-PIN dialog so the PIN can be typed again.
 */
class ReenterPinListener implements CustomDialog.ViewListener {
    final BleSetupFragment owner;
    ReenterPinListener(BleSetupFragment _owner) {
        owner = _owner;
    }
    @Override
    public void onViewClick(View v) {
        owner.pinErrorDialog.cancel();
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }
}
