package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

/**
 * The verification dialog: OK signs up with the address shown; retype closes it and brings the
 * keyboard back for the e-mail field.
 */
class RetypeEmailListener implements CustomDialog.ViewListener {
    final GdprEnableAccountFragment owner;
    RetypeEmailListener(GdprEnableAccountFragment _owner) {
        owner = _owner;
    }
    @Override
    public void onViewClick(View v) {
        owner.verificationDialog.cancel();
        if (((Integer) v.getTag()).intValue() == CustomDialog.firstViewId) {
            owner.doSignUp();
        } else if (((Integer) v.getTag()).intValue() == CustomDialog.secondViewId) {
            owner.shouldUseWeightLayout();
        }
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }
}
