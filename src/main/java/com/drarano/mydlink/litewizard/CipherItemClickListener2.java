package com.drarano.mydlink.litewizard;

import android.content.DialogInterface;

/**
 * Fills cipherText from owner.authModes. Ids outside the array are ignored and leave the dialog
 * open.
 */
class CipherItemClickListener2 implements DialogInterface.OnClickListener {
    final ConnectToWifiFragment owner;

    CipherItemClickListener2(ConnectToWifiFragment pa) {
        owner = pa;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        if (id >= 0 && id < owner.authModes.length) {
            String secType = "" + owner.authModes[id];
            owner.cipherText.setText(secType);
            dialog.dismiss();
        }
    }
}
