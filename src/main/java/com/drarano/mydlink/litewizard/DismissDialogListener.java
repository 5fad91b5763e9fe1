/*
 * Button listener for the owner's sign-up-failed dialog. Any button click cancels that dialog and
 * does nothing else; the item and checkbox callbacks are empty.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class DismissDialogListener implements CustomDialog.ViewListener {
    final GdprEnableAccountFragment owner;
    DismissDialogListener(GdprEnableAccountFragment _owner) {
        owner = _owner;
    }
    @Override
    public void onViewClick(View v) {
        owner.signUpFailedDialog.cancel();
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {

    }
}
