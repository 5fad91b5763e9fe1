package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

/**
 * Closes the account-exists dialog; the form stays filled for another address.
 */
class AccountExistsListener implements CustomDialog.ViewListener {
    final GdprEnableAccountFragment owner;
    AccountExistsListener(GdprEnableAccountFragment _owner) {
        owner = _owner;
    }
    @Override
    public void onViewClick(View v) {
        owner.accountExistsDialog.cancel();
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }
}
