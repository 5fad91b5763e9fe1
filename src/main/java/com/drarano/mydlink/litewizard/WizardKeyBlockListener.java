/*
 * Key listener for a BLE Wi-Fi fragment dialog; it returns true for every key, Back included, so
 * key presses never reach or dismiss the dialog.
 */
package com.drarano.mydlink.litewizard;

import android.content.DialogInterface;
import android.view.KeyEvent;

class WizardKeyBlockListener
        implements DialogInterface.OnKeyListener
{
    final BleSelectWifiFragment host;

    WizardKeyBlockListener(BleSelectWifiFragment host)
    {
        this.host = host;
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        return true;
    }
}
