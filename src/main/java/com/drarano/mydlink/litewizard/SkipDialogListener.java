package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.base.BaseActivity;
import app.ui.dialog.CustomDialog;
/**
 * Skip leaves the wizard for the device list; the other button asks again to bind the camera.
 */
class SkipDialogListener implements CustomDialog.ViewListener {
    final SetDevicePasswordFragment owner;
    SkipDialogListener(SetDevicePasswordFragment _owner) {
        owner = _owner;
    }
    @Override
    public void onViewClick(View v) {
        owner.skipAccountBindDialog.cancel();
        if (((Integer) v.getTag()).intValue() == CustomDialog.secondViewId) {
            ((BaseActivity) owner.getActivity()).sendData("WizardDeviceList", null);
        } else if (((Integer) v.getTag()).intValue() == CustomDialog.firstViewId) {
            owner.accountBindDialog.show();
        }
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }
}
