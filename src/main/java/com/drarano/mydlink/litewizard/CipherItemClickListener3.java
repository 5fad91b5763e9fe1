package com.drarano.mydlink.litewizard;

import android.content.DialogInterface;

/**
 * Fills cipherText from owner.encryptionModes. Ids outside the array are ignored and leave the dialog
 * open.
 */
class CipherItemClickListener3 implements DialogInterface.OnClickListener {
    final ConnectToWifiFragment owner;

    CipherItemClickListener3(ConnectToWifiFragment pa) {
        owner = pa;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        if (id >= 0 && id < owner.encryptionModes.length) {
            String secType = "" + owner.encryptionModes[id];
            owner.cipherText.setText(secType);
            dialog.dismiss();
        }
    }
}
