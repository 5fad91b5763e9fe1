package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;
import com.drarano.mydlinkplus.R;

/**
 * Cancel login fail dialog.
 * Called when login fail dialog is shown and user clicks Done button
 */
class DoneButtonListener3 implements CustomDialog.ViewListener {
    final LoginFragment outer;

    DoneButtonListener3(LoginFragment parent) {
        this.outer = parent;
    }

    @Override
    public void onViewClick(View e) {
        if (e.getId() == R.id.buttonDone) {
            // cancel rather than dismiss, so a cancel listener on the dialog also runs; clicks on
            // other views are ignored.
            this.outer.loginFailDialog.cancel();
        }
    }

    @Override
    public void onCheckedChange(CompoundButton button, boolean isChecked) {
    }

    @Override
    public void onItemClick2(AdapterView<?> adapterView, View view, int position, long id) {
    }
}
