/*
 * Closes the dialog held by an AlertDialogHelper when its done button is clicked. Item and
 * checkbox events from the same custom dialog do nothing.
 */
package app.camera.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.drarano.mydlinkplus.R;

import app.ui.dialog.CustomDialog.ViewListener;

class DoneClickListener implements ViewListener {

    final AlertDialogHelper dialogHolder;

    DoneClickListener(final AlertDialogHelper dialogHolder)
    {
        this.dialogHolder = dialogHolder;
    }
    @Override
    public void onItemClick2(AdapterView<?> parent, View view,
            int position, long id) {

    }
    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.buttonDone) {
            Dialog dialog = this.dialogHolder.dialog;
            // The helper may not hold a dialog yet, so a null dialog is skipped rather than
            // dismissed.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {

    }
}
