/*
 * Closes the email test result dialog, which the fragment keeps in mTestResultDialog, on any view
 * click without checking which button was pressed; list item and checkbox callbacks from the
 * dialog do nothing.
 */
package app.router.status;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class CloseDialogListener2 implements CustomDialog.ViewListener {
    final EmailSettingFragment fragment;

    CloseDialogListener2(EmailSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewClick(View view) {
        this.fragment.mTestResultDialog.dismiss();
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onCheckedChange(CompoundButton button, boolean checked) {
    }
}
