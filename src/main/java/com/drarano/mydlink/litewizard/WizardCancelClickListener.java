/*
 * Click listener for the BLE Wi-Fi fragment's failDialog: a click on any of the dialog's views
 * only cancels it, with no navigation or retry, and the item and checkbox callbacks are empty.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class WizardCancelClickListener implements CustomDialog.ViewListener
{
    final BleSelectWifiFragment host;

    WizardCancelClickListener(BleSelectWifiFragment host)
    {
        this.host = host;
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id)
    {
    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked)
    {
    }

    @Override
    public void onViewClick(View v)
    {
        this.host.failDialog.cancel();
    }
}
