/*
 * Click handler that just dismisses the dialog it holds, with no effect on the fragment, its
 * device lists or the router settings.
 */
package app.router.status;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final RouterDevicesFragment fragment;
    final Dialog dialog;

    DismissDialogListener(RouterDevicesFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
