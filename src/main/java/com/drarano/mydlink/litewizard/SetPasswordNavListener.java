/*
 * Handles the buttons of SetDevicePasswordFragment's password-failure dialog: the first button
 * retries through the fragment's onOkClicked, and the second sends the host activity back to the
 * wizard device list.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.base.BaseActivity;
import app.ui.dialog.CustomDialog;

class SetPasswordNavListener implements CustomDialog.ViewListener {
    final SetDevicePasswordFragment fragment;

    SetPasswordNavListener(SetDevicePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewClick(View view) {
        // Cancelled before either action; the clicked view's tag must be an Integer.
        fragment.passwordFailDialog.cancel();
        // The device-list request is sent with null data and assumes the host is a BaseActivity.
        if (((Integer) view.getTag()).intValue() == CustomDialog.secondViewId) {
            ((BaseActivity) fragment.getActivity()).sendData("WizardDeviceList", null);
        } else if (((Integer) view.getTag()).intValue() == CustomDialog.firstViewId) {
            fragment.onOkClicked();
        }
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {}

    @Override
    public void onCheckedChange(CompoundButton button, boolean checked) {
    }
}
