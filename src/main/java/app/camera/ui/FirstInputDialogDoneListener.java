/*
 * On a click of the view whose id is buttonDone, LocalDeviceFragment's handleDone is called with
 * an empty string and the first input dialog is then cancelled.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

import com.drarano.mydlinkplus.R;

class FirstInputDialogDoneListener implements CustomDialog.ViewListener {
    final LocalDeviceFragment owner;

    FirstInputDialogDoneListener(LocalDeviceFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onViewClick(View view) {
        // Matches by view id, not by tag as the other dialog listeners do, and calls handleDone
        // before cancel; clicks on other views are ignored.
        if (view.getId() == R.id.buttonDone) {
            owner.handleDone("");
            owner.firstInputDialog.cancel();
        }
    }
}
