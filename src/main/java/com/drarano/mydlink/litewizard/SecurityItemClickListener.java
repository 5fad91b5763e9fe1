/*
 * Handles a pick in ConnectToWifiFragment2's encryptionModes list: a valid index writes that label
 * into cipherText and closes the dialog, and any other index is ignored.
 */
package com.drarano.mydlink.litewizard;

import android.content.DialogInterface;

class SecurityItemClickListener implements DialogInterface.OnClickListener {
    final ConnectToWifiFragment2 owner;

    SecurityItemClickListener(ConnectToWifiFragment2 pa) {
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
