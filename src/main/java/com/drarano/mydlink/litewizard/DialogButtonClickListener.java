/*
 * Handles taps on the owner's router connect dialog: every tap cancels the dialog, and only the
 * first button then calls connectWifiWithSettings on the ConnectToWifiFragment2 owner.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import app.ui.dialog.CustomDialog;

class DialogButtonClickListener implements CustomDialog.ViewListener {
    final ConnectToWifiFragment2 owner;

    DialogButtonClickListener(ConnectToWifiFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onViewClick(View v) {
        // Cancel runs before the tag check, so the dialog closes for every button. Each view's tag
        // must be an Integer, or the cast throws.
        owner.routerConnectDialog.cancel();
        if (((Integer) v.getTag()).intValue() == CustomDialog.secondViewId) {
            // the second button only closes the dialog
        } else if (((Integer) v.getTag()).intValue() == CustomDialog.firstViewId) {
            owner.connectWifiWithSettings();
        }
    }

    /**
     * List item and checkbox events are ignored.
     */
    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {}

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {}
}
