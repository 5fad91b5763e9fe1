package com.drarano.mydlink.litewizard;

import android.content.DialogInterface;
import android.view.KeyEvent;

class WizardKeyBlockListener2 implements DialogInterface.OnKeyListener
{
    final QrcodeRemindingFragment host;

    WizardKeyBlockListener2(QrcodeRemindingFragment paramQrcodeRemindingFragment)
    {
        this.host = paramQrcodeRemindingFragment;
    }

    @Override
    public boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
    {
        // Consuming every key, Back included, means keys can never dismiss the dialog.
        return true;
    }
}
