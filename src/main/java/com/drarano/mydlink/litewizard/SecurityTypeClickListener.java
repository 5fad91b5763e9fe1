/*
 * Handles a pick in the security-mode dialog by showing the chosen entry of parent.securityModes
 * and matching it case-insensitively. "none" hides the password and cipher rows and gives
 * securityIndex 0. "WEP" shows them with cipher "Open" and index 1. Any other mode shows them with
 * "AES" and index 3. An out-of-range index leaves the dialog open.
 */
package com.drarano.mydlink.litewizard;

import android.content.DialogInterface;
import android.view.View;

class SecurityTypeClickListener implements DialogInterface.OnClickListener {
	final ConnectToWifiFragment2 parent;

	SecurityTypeClickListener(ConnectToWifiFragment2 parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which >= 0 && which < parent.securityModes.length) {
			String s = "" + parent.securityModes[which];
			parent.securityText.setText(s);
			if (s.compareToIgnoreCase("none") == 0) {
				parent.passwordLayout.setVisibility(View.INVISIBLE);
				parent.cipherLayout.setVisibility(View.INVISIBLE);
				parent.securityIndex = 0;
			} else if (s.compareToIgnoreCase("WEP") == 0) {
				parent.passwordLayout.setVisibility(View.VISIBLE);
				parent.cipherLayout.setVisibility(View.VISIBLE);
				parent.cipherText.setText("Open");
				parent.securityIndex = 1;
			} else {
				parent.passwordLayout.setVisibility(View.VISIBLE);
				parent.cipherLayout.setVisibility(View.VISIBLE);
				parent.cipherText.setText("AES");
				parent.securityIndex = 3;
			}
			dialog.dismiss();
		}
	}
}
