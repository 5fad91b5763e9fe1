/*
 * Handles the firmware alert dialog on the BLE Wi-Fi fragment. The left button dismisses the alert
 * and posts a null value under WizardDeviceList; the right button does the same and then opens the
 * stored URL with a VIEW intent. Clicks on any other view do nothing.
 */
package com.drarano.mydlink.litewizard;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class WizardLinkClickListener implements CustomDialog.ViewListener
{
    final BleSelectWifiFragment host;
    final String url;

    WizardLinkClickListener(BleSelectWifiFragment host, String url)
    {
        this.host = host;
        this.url = url;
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
        if (v.getId() == ViewIds.buttonL) {
            this.host.firmwareAlertDialog.dismiss();
            this.host.putData("WizardDeviceList", null);
        } else if (v.getId() == ViewIds.buttonR) {
            try
            {
                this.host.firmwareAlertDialog.dismiss();
                this.host.putData("WizardDeviceList", null);
                // If no app can handle the URL, startActivity throws; the exception is only
                // printed, after the alert is already dismissed and the data posted.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.url));
                this.host.startActivity(intent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
