package com.drarano.mydlink.litewizard;

import android.content.DialogInterface;
import android.view.KeyEvent;

class WizardKeyBlockListener
        implements DialogInterface.OnKeyListener
{
    final BleSelectWifiFragment host;

    WizardKeyBlockListener(BleSelectWifiFragment paramBleSelectWifiFragment)
    {
        this.host = paramBleSelectWifiFragment;
    }


    @Override
    public boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
    {
        // Consuming every key, Back included, means keys can never dismiss the dialog.
        return true;
    }
}
