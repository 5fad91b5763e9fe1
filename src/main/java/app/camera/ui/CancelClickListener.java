/*
 * Handles the custom dialog's button clicks for the password-change screen. Only a click on the
 * done button acts, cancelling the owner's timeout dialog; item and checkbox events are ignored.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.res.drawable.ViewIds;
import app.ui.dialog.CustomDialog.ViewListener;

class CancelClickListener implements ViewListener {

    final ChangePasswordFragment owner;

    CancelClickListener(ChangePasswordFragment owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position,
            long id) {

    }
    @Override
    public void onViewClick(View v) {

        // A click from any other view id falls through with no effect.
        if (v.getId() == ViewIds.buttonDone) {
            this.owner.timeoutDialog.cancel();
        }
    }
    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }
}
