/*
 * Dialog view listener that cancels the sign-in fragment's login-failed dialog on a view click,
 * with empty item and checked-change callbacks.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import app.ui.dialog.CustomDialog;

class CancelLoginFailedDialogListener implements CustomDialog.ViewListener {
    final SignInAccountFragment fragment;

    CancelLoginFailedDialogListener(SignInAccountFragment signInAccountFragment) {
        this.fragment = signInAccountFragment;
    }

    @Override // app.ui.dialog.CustomDialog.ViewListener
    public void onViewClick(View view) {
        // Cancels through the fragment's field at click time, the same dialog LoginClickListener
        // shows when its layout check fails.
        this.fragment.loginFailedDialog.cancel();
    }

    /**
     * No-op: list item clicks in this dialog are ignored.
     */
    @Override // app.ui.dialog.CustomDialog.ViewListener
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override // app.ui.dialog.CustomDialog.ViewListener
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }
}
