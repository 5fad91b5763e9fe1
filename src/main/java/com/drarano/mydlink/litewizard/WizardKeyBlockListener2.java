/*
 * Key listener for a QR reminding fragment dialog; it returns true for every key, Back included,
 * so key presses never reach or dismiss the dialog.
 */
package com.drarano.mydlink.litewizard;

import android.content.DialogInterface;
import android.view.KeyEvent;

class WizardKeyBlockListener2 implements DialogInterface.OnKeyListener
{
    final QrcodeRemindingFragment host;

    WizardKeyBlockListener2(QrcodeRemindingFragment host)
    {
        this.host = host;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        return true;
    }
}
