/*
 * Dialog view listener for the login fragment's sign-in failure dialog. Only a click on the Done
 * button does anything, cancelling aclSignInFailDialog; item-click and checked-change events are
 * ignored.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;
import com.drarano.mydlinkplus.R;

class AltDoneButtonListener implements CustomDialog.ViewListener {
    final LoginFragment outer;

    AltDoneButtonListener(LoginFragment loginFragment) {
        this.outer = loginFragment;
    }

    @Override
    public void onItemClick2(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public void onViewClick(View e) {
        // A click on any other view in the dialog falls through and leaves the dialog open.
        if (e.getId() == R.id.buttonDone) {
            this.outer.aclSignInFailDialog.cancel();
        }
    }

    @Override
    public void onCheckedChange(CompoundButton button, boolean isChecked) {
    }
}
