/*
 * Handles clicks in the dialog that LoginFragment keeps as emailVerifyExpiredDialog. Any click
 * closes the dialog and hides the loading indicator. Only the right button also asks the fragment
 * to refresh its token.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.drarano.mydlinkplus.R;

import app.ui.dialog.CustomDialog;

class ButtonBarListener implements CustomDialog.ViewListener {

    final LoginFragment owner;

    ButtonBarListener(LoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onViewClick(View v) {
        // The dialog is cancelled before the id check, so a click on a view that is neither button
        // still closes it.
        owner.emailVerifyExpiredDialog.cancel();
        if (v.getId() == R.id.buttonL) {
            // left button needs no extra action
        } else if (v.getId() == R.id.buttonR) {
            owner.refreshToken();
        }
        owner.dismissLoading();
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {

    }
}
