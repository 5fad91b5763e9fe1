/*
 * Puts the text of the picked authModes entry into the owner's cipherText field and closes the
 * list dialog.
 */
package com.drarano.mydlink.litewizard;

import android.content.DialogInterface;

class FirstListClickListener implements DialogInterface.OnClickListener {
    final ConnectToWifiFragment owner;

    FirstListClickListener(ConnectToWifiFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Out-of-range indexes, such as the negative codes of dialog buttons, leave the text and
        // the dialog unchanged.
        if (which >= 0 && which < owner.authModes.length) {
            String itemText = owner.authModes[which] + "";
            owner.cipherText.setText(itemText);
            dialog.dismiss();
        }
    }
}
