/*
 * Dialog view listener for the camera settings fragment whose three callbacks all have empty
 * bodies. Any click, checked change or list item event in a dialog using it therefore has no
 * effect here.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class NoOpDialogListener implements CustomDialog.ViewListener {
    final CameraSettingsFragment outer;

    NoOpDialogListener(CameraSettingsFragment cameraSettingsFragment) {
        this.outer = cameraSettingsFragment;
    }

    @Override
    public void onItemClick2(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public void onViewClick(View e) {
    }

    @Override
    public void onCheckedChange(CompoundButton button, boolean isChecked) {
    }
}
