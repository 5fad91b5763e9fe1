/*
 * Blocks typing while the fragment's scanDevices list exists but is empty: returning an empty
 * string drops the typed characters, while returning null keeps them.
 */
package com.drarano.mydlink.litewizard;

import android.text.InputFilter;
import android.text.Spanned;

class EmptyListInputFilter implements InputFilter {
    final BleSetupFragment fragment;

    EmptyListInputFilter(BleSetupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if(this.fragment.scanDevices == null || this.fragment.scanDevices.size() != 0) {
           return null;
        }

        return "";
    }
}
