/*
 * Enables the owner's right button once the text reaches eight characters, or at any length when
 * upperCapabilities is exactly "[ESS]"; otherwise only the left button is enabled. The length
 * comes from the sequence kept by beforeTextChanged.
 */
package com.drarano.mydlink.litewizard;

import android.text.Editable;
import android.text.TextWatcher;

class PinTextWatcher implements TextWatcher {
    private CharSequence text;

    final BleWifiPasswordFragment owner;

    PinTextWatcher(final BleWifiPasswordFragment _owner) {
        owner = _owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (this.text.length() >= 8) {
            owner.setLeftRightEnabled(true, true);
        }
        else if (owner.upperCapabilities.equals("[ESS]")) {
            owner.setLeftRightEnabled(true, true);
        }
        else {
            owner.setLeftRightEnabled(true, false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Kept for afterTextChanged, which reads its length; this must have run at least once
        // before then.
        this.text = s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
