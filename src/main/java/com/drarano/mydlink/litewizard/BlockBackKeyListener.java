/*
 * Key listener for a dialog that returns true for every key, so each key event, back included,
 * counts as consumed and never reaches the dialog's default handling.
 */
package com.drarano.mydlink.litewizard;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 拦截对话框的所有按键
 */
class BlockBackKeyListener implements android.content.DialogInterface.OnKeyListener {

    final BleSetupFragment owner;

    BlockBackKeyListener(BleSetupFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent keyevent) {
        return true;
    }
}
