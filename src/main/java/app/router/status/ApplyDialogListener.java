/*
 * Routes clicks in the reconnect dialog by the Integer tag CustomDialog puts on each button: the
 * second button closes the dialog and the loading indicator and leaves the screen, while the first
 * closes both and reloads the settings.
 */
package app.router.status;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class ApplyDialogListener implements CustomDialog.ViewListener {
    final RouterStatusFragment2 fragment;

    ApplyDialogListener(RouterStatusFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewClick(View view) {
        // Every clicked view is expected to carry an Integer tag, since it is unboxed here.
        if (((Integer)view.getTag()).intValue() == CustomDialog.secondViewId) {
            this.fragment.reconnectDialog.dismiss();
            this.fragment.dismissLoadingDialog();
            this.fragment.goBack();
        } else if (((Integer)view.getTag()).intValue() == CustomDialog.firstViewId) {
            this.fragment.reconnectDialog.dismiss();
            this.fragment.dismissLoadingDialog();
            this.fragment.loadSettings();
        }

    }

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onCheckedChange(CompoundButton button, boolean checked) {
    }
}
