/*
 * Handles ChangePasswordFragment's confirmation dialog by the Integer tag on the clicked view. The
 * second button only closes the dialog, while the first closes it and then has the fragment
 * validate the inputs.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class FragmentDialogListener implements CustomDialog.ViewListener {

    final ChangePasswordFragment owner;

    FragmentDialogListener(ChangePasswordFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onViewClick(View v) {
        if ((Integer) v.getTag() == CustomDialog.secondViewId) {
            owner.confirmDialog.dismiss();
        } else if ((Integer) v.getTag() == CustomDialog.firstViewId) {
            // In both branches the dialog is dismissed first, so it is already gone whatever
            // validateInputs goes on to do.
            owner.confirmDialog.dismiss();
            owner.validateInputs();
        }
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {

    }
}
