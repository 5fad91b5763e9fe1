/*
 * Enables the fragment's OK button when the tracked text is exactly six characters long, and
 * disables it otherwise; the check runs after every edit.
 */
package com.drarano.mydlink.litewizard;

import android.text.Editable;
import android.text.TextWatcher;

class PinLengthWatcher implements TextWatcher {
    final BleSetupFragment fragment;
    private CharSequence lastText;

    PinLengthWatcher(BleSetupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if(this.lastText.length() == 6) {
            this.fragment.setOkEnabled(true);
        }
        else {
            this.fragment.setOkEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Keeps the CharSequence reference given before the edit; afterTextChanged reads its
        // length.
        this.lastText = s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
