/*
 * Closes the Wi-Fi page's alert dialog when its done button is clicked.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import app.ui.dialog.CustomDialog;

class DoneButtonListener implements CustomDialog.ViewListener{
    final SelectWifiFragment owner;

    DoneButtonListener(SelectWifiFragment fragm) {
        super();
        owner = fragm;
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) { }

    @Override
    public void onViewClick(View v) {
        // Views with any other id are ignored and leave the dialog open; list item and checkbox
        // events also do nothing.
        if (v.getId() == ViewIds.buttonDone) {
            owner.alertDialog.cancel();
        }
    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }
}
