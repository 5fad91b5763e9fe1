/*
 * Listens to LoginFragment's network error dialog and cancels it when the view with id buttonDone
 * is clicked. Every other click is ignored, and so are the list and checkbox callbacks.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.drarano.mydlinkplus.R;

import app.ui.dialog.CustomDialog;

class DoneButtonListener2 implements CustomDialog.ViewListener {

    final LoginFragment owner;

    DoneButtonListener2(LoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.buttonDone) {
            owner.networkErrorDialog.cancel();
        }
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {

    }
}
