package com.drarano.mydlink.litewizard;

import android.text.Editable;
import android.text.TextWatcher;
/**
 * The device password page's OK button is enabled once a password has been typed.
 */
class PasswordInputWatcher implements TextWatcher {
    final SetDevicePasswordFragment owner;
    PasswordInputWatcher(SetDevicePasswordFragment _owner) {
        owner = _owner;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    @Override
    public void afterTextChanged(Editable s) {
        owner.setOkEnabled(s.length() > 0);
    }
}
