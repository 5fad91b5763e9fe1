/*
 * Applies a choice from a security-mode picker to a ConnectToWifiFragment: it shows the chosen
 * label, toggles the password and cipher rows, records securityIndex, then closes the dialog.
 */
package com.drarano.mydlink.litewizard;

import android.content.DialogInterface;
import android.view.View;

class SecurityPickerListener implements DialogInterface.OnClickListener {
    final ConnectToWifiFragment owner;

    SecurityPickerListener(ConnectToWifiFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Positions out of range, such as the negative values DialogInterface uses for its
        // buttons, are ignored and leave the dialog open.
        if (which >= 0 && which < owner.securityModes.length) {
            String mode = "" + owner.securityModes[which];
            owner.securityText.setText(mode);
            // Case-insensitive, so "NONE" also hides both rows and sets index 0.
            if (mode.compareToIgnoreCase("none") == 0) {
                owner.passwordLayout.setVisibility(View.INVISIBLE);
                owner.cipherLayout.setVisibility(View.INVISIBLE);
                owner.securityIndex = 0;
            } else if (mode.compareToIgnoreCase("WEP") == 0) {
                owner.passwordLayout.setVisibility(View.VISIBLE);
                owner.cipherLayout.setVisibility(View.VISIBLE);
                owner.cipherText.setText("Open");
                owner.securityIndex = 1;
            } else {
                owner.passwordLayout.setVisibility(View.VISIBLE);
                owner.cipherLayout.setVisibility(View.VISIBLE);
                owner.cipherText.setText("AES");
                owner.securityIndex = 3;
            }
            dialog.dismiss();
        }
    }
}
