/*
 * Button listener for the owner's skip dialog. Any click cancels the dialog; the second button
 * also sends "WizardDeviceList" with null data to the hosting BaseActivity, while the first only
 * closes it. The list-item and checkbox callbacks are empty.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.base.BaseActivity;
import app.ui.dialog.CustomDialog;

class CancelDialogListener2 implements CustomDialog.ViewListener {
    final GdprEnableAccountFragment owner;
    CancelDialogListener2(GdprEnableAccountFragment _owner) {
        owner = _owner;
    }
    @Override
    public void onViewClick(View v) {
        owner.skipDialog.cancel();
        if ((Integer) v.getTag() == CustomDialog.secondViewId) {
            ((BaseActivity) owner.getActivity()).sendData("WizardDeviceList", null);
        }
        else if ((Integer) v.getTag() == CustomDialog.firstViewId) {
        }
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {

    }
}
