/*
 * Dialog view listener for SetDevicePasswordFragment: a click cancels the fragment's
 * connection-failure dialog, and the checked-change and item-click callbacks do nothing.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class CancelButtonListener2 implements CustomDialog.ViewListener {
    final SetDevicePasswordFragment wizard;

    CancelButtonListener2(SetDevicePasswordFragment tb) {
        wizard = tb;
    }

    @Override
    public void onViewClick(View v) {
        wizard.connectionFailDialog.cancel();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
    }
}
