/*
 * Handles clicks in a LiveViewFragment's reconnect dialog. Only the view tagged
 * CustomDialog.thirdViewId does anything: it dismisses the dialog and, when built with visible
 * true, sets the fragment's savingState and calls goBack. The check-change and item-click
 * callbacks do nothing.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class DialogClickListener implements CustomDialog.ViewListener {
    final boolean visible;
    final LiveViewFragment outer;

    DialogClickListener(LiveViewFragment outer, boolean v) {
        this.outer = outer;
        this.visible = v;
    }

    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onViewClick(View view) {
        // The clicked view's tag must be an Integer; a missing tag or a tag of another type throws
        // here.
        int id = ((Integer) view.getTag()).intValue();
        if (id == CustomDialog.thirdViewId) {
            outer.reconnectDialog.dismiss();
            if (visible) {
                outer.savingState = true;
                outer.goBack();
            }
        }
    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
    }
}
