/*
 * Handles the two buttons of a TemperatureDetectionFragment dialog and tells them apart by the
 * Integer tag on the clicked view.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.base.BottomBarFragment;
import app.ui.dialog.CustomDialog;

class DialogButtonListener implements CustomDialog.ViewListener {
    final TemperatureDetectionFragment owner;

    DialogButtonListener(TemperatureDetectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onViewClick(View v) {
        // The second button clears resetPending and closes the dialog. The first button drops the
        // bottom-bar listener, applies the settings, rebuilds the items into the adapter, closes
        // the dialog, and goes back only if resetPending is set. Other tags do nothing.
        if (((Integer)v.getTag()).intValue() == CustomDialog.secondViewId) {
            owner.resetPending = false;
            owner.dialog.dismiss();
        } else if (((Integer)v.getTag()).intValue() == CustomDialog.firstViewId) {
            owner.setTabListener((BottomBarFragment.BottomBarConfig)null);
            owner.applySettings();
            owner.rebuildItems();
            owner.adapter.setItems(owner.items);
            owner.dialog.dismiss();
            if (owner.resetPending) {
                owner.goBack();
            }
        }
    }
}
