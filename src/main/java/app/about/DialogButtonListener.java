/*
 * Handles taps on the confirmation dialog of ChangeEmailFragment: every tap closes the dialog, and
 * only the first button goes on to submit the email change.
 */
package app.about;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class DialogButtonListener implements CustomDialog.ViewListener {

    final ChangeEmailFragment dialog;

    DialogButtonListener(ChangeEmailFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChange(CompoundButton compoundButton, boolean isChecked) {

    }

    @Override
    public void onItemClick2(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void onViewClick(View v) {

        // The dialog is dismissed before the tag is checked, so it closes whichever button was
        // pressed.
        dialog.confirmDialog.dismiss();
        // Buttons are told apart by the Integer tag on each view; the second button only cancels.
        if (((Integer) v.getTag()) == CustomDialog.secondViewId)  {
            // nothing to do
        } else if (((Integer) v.getTag()) == CustomDialog.firstViewId) {
            dialog.submitEmailChange();
        }
    }
}
