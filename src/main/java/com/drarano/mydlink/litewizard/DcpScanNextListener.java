/*
 * Handles the router connect dialog. Every click closes it, and only the first view goes on to the
 * owner's onDeviceWifiSuccess; the second view only closes it.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import app.ui.dialog.CustomDialog;

class DcpScanNextListener implements CustomDialog.ViewListener{
    final WizardBaseExFragment owner;

    DcpScanNextListener(WizardBaseExFragment base) {
        super();
        owner = base;
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) { }

    @Override
    public void onViewClick(View v) {
        owner.routerConnectDialog.cancel();

        // The tag is unboxed from Integer, so each view in the dialog needs an Integer tag or this
        // line throws.
        if( (Integer)v.getTag() == CustomDialog.secondViewId) {
        } else if( (Integer) v.getTag() == CustomDialog.firstViewId) {
            owner.onDeviceWifiSuccess();
        }
    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }
}
