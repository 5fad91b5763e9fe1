package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

/**
 * Closes the verification dialog so the e-mail address can be typed again.
 */
class RetypeEmailListener implements CustomDialog.ViewListener {
    final GdprEnableAccountFragment owner;
    RetypeEmailListener(GdprEnableAccountFragment _owner) {
        owner = _owner;
    }
    @Override
    public void onViewClick(View v) {
        owner.verificationDialog.cancel();
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View v, int i, long l) {
    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }
}
