/*
 * Dialog view listener for the camera settings fragment's alert dialog. Only a click on a view
 * whose tag equals CustomDialog.thirdViewId dismisses it; item-click and checked-change events are
 * ignored.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

/**
 * Click listener for button has tag
 */
class TaggedButtonDismissListener implements CustomDialog.ViewListener {
    final CameraSettingsFragment outer;

    TaggedButtonDismissListener(CameraSettingsFragment parent) {
        this.outer = parent;
    }

    @Override
    public void onViewClick(View e) {
        // Every clicked view must carry an Integer tag. A null tag throws NullPointerException on
        // unboxing, and a tag of another type throws ClassCastException.
        if (((Integer) e.getTag()).intValue() == CustomDialog.thirdViewId) {
            this.outer.alertDialog.dismiss();
        }
    }

    @Override
    public void onCheckedChange(CompoundButton button, boolean isChecked) {
    }

    @Override
    public void onItemClick2(AdapterView<?> adapterView, View view, int position, long id) {
    }
}
