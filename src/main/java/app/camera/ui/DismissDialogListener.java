/*
 * Closes TemperatureDetectionFragment's dialog only when the clicked view's Integer tag equals
 * CustomDialog.thirdViewId; every other click is ignored.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class DismissDialogListener implements CustomDialog.ViewListener {
    final TemperatureDetectionFragment owner;

    DismissDialogListener(TemperatureDetectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onViewClick(View v) {
        if (((Integer)v.getTag()).intValue() == CustomDialog.thirdViewId) {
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
