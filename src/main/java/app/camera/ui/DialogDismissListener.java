/*
 * Closes CamTimezoneFragment's dialog when the view tagged thirdViewId is clicked, and ignores
 * clicks on any other tagged view.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class DialogDismissListener implements CustomDialog.ViewListener {

    final CamTimezoneFragment owner;

    DialogDismissListener(CamTimezoneFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onViewClick(View v) {
        // The cast to int unboxes the tag, so each clicked view needs an Integer tag set on it.
        int tag = (int) v.getTag();
        if (tag == CustomDialog.thirdViewId) {
            owner.dialog.dismiss();
        }
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {

    }
}
