/*
 * Handles clicks in LoginFragment's emailNotVerifiedDialog. Any click closes the dialog, and the
 * right button also refreshes the token. Every click ends by hiding the loading indicator and
 * showing the master-detail view.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.drarano.mydlinkplus.R;

import app.ui.dialog.CustomDialog;

class PanelActionListener implements CustomDialog.ViewListener {

    final LoginFragment owner;

    PanelActionListener(LoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onViewClick(View v) {
        owner.emailNotVerifiedDialog.cancel();
        if (v.getId() == R.id.buttonL) {
            // left button needs no extra action
        } else if (v.getId() == R.id.buttonR) {
            owner.refreshToken();
        }
        // These two calls run for both buttons and for any other view, and they come after
        // refreshToken returns when the right button was pressed.
        owner.dismissLoading();
        owner.showMasterDetail();
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {

    }
}
