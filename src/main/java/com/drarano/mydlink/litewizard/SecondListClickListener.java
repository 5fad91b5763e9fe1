/*
 * Puts the text of the picked encryptionModes entry into the owner's cipherText field and closes
 * the list dialog.
 */
package com.drarano.mydlink.litewizard;

import android.content.DialogInterface;

class SecondListClickListener implements DialogInterface.OnClickListener {
    final ConnectToWifiFragment owner;

    SecondListClickListener(ConnectToWifiFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Out-of-range indexes, such as the negative codes of dialog buttons, leave the text and
        // the dialog unchanged.
        if (which >= 0 && which < owner.encryptionModes.length) {
            String itemText = owner.encryptionModes[which] + "";
            owner.cipherText.setText(itemText);
            dialog.dismiss();
        }
    }
}
