package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

/**
 * Closes the connection-failed dialog so the user can sign up again.
 */
class ConnectionRetryListener implements CustomDialog.ViewListener {
    final GdprEnableAccountFragment owner;
    ConnectionRetryListener(GdprEnableAccountFragment _owner) {
        owner = _owner;
    }
    @Override
    public void onViewClick(View v) {
        owner.connectionFailedDialog.cancel();
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }
}
