/*
 * Handles the buttons of SetDevicePasswordFragment's failure dialog: the first button retries the
 * account login with the typed password, and the second returns to the wizard device list.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.dcp.device.DcpController;
import app.ui.base.BaseActivity;
import app.ui.dialog.CustomDialog;

class SetPasswordSubmitListener implements CustomDialog.ViewListener {
    final SetDevicePasswordFragment fragment;

    SetPasswordSubmitListener(SetDevicePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewClick(View view) {
        fragment.mydlinkFailDialog.cancel();
        if (((Integer) view.getTag()).intValue() == CustomDialog.firstViewId) {
            // Loading is shown before the login starts; the result goes to a PasswordListener, an
            // inner-class instance bound to this fragment.
            fragment.progressDialogControl.showLoading();
            String password = fragment.passwordEditText.getText().toString();
            DcpController.getInstance(fragment.getActivity()).startAccountLogin(password, fragment.new PasswordListener());
            // Returns here so the second tag check is skipped.
            return;
        }
        if (((Integer) view.getTag()).intValue() == CustomDialog.secondViewId) {
            ((BaseActivity) fragment.getActivity()).sendData("WizardDeviceList", null);
        }
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {}

    @Override
    public void onCheckedChange(CompoundButton button, boolean checked) {
    }
}
