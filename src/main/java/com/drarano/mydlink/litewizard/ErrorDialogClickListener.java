/*
 * Handles the buttons of SetDevicePasswordFragment's account-bind dialog, closing that dialog
 * before acting on which button was pressed.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class ErrorDialogClickListener implements CustomDialog.ViewListener {
    final SetDevicePasswordFragment fragment;

    ErrorDialogClickListener(SetDevicePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewClick(View view) {
        // The dialog is cancelled before any tag check, so even an unknown tag closes it. Each
        // clicked view must carry an Integer tag, because a null tag fails when unboxed.
        fragment.accountBindDialog.cancel();
        // secondViewId opens the skip dialog only if it exists. firstViewId binds the camera
        // to the account.
        if (((Integer) view.getTag()).intValue() == CustomDialog.secondViewId) {
            if (fragment.skipAccountBindDialog != null) {
                fragment.skipAccountBindDialog.show();
            }
        } else if (((Integer) view.getTag()).intValue() == CustomDialog.firstViewId) {
            fragment.navigateAccountFlow();
        }
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {}

    @Override
    public void onCheckedChange(CompoundButton button, boolean checked) {
    }
}
