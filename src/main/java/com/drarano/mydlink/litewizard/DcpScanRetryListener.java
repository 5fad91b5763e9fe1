/*
 * Handles the scan failure dialog. Every click closes it; the first view then shows a long toast
 * reading dcp scan again, and the second view only closes it.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Toast;
import app.ui.dialog.CustomDialog;

class DcpScanRetryListener implements CustomDialog.ViewListener{
    final WizardBaseExFragment owner;

    DcpScanRetryListener(WizardBaseExFragment base) {
        super();
        owner = base;
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) { }

    @Override
    public void onViewClick(View v) {
        owner.dcpScanFailDialog.cancel();

        // The tag is unboxed from Integer, so each view in the dialog needs an Integer tag.
        if( (Integer)v.getTag() == CustomDialog.secondViewId) {
        } else if( (Integer) v.getTag() == CustomDialog.firstViewId) {
            // The toast takes its context from getActivity, so the owner must still be attached to
            // an activity.
            Toast.makeText(owner.getActivity().getBaseContext()
                    , "dcp scan again", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }
}
