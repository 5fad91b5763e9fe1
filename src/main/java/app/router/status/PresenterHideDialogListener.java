/*
 * Click handler that hides its dialog by dismissing it; nothing in the status fragment or the
 * router settings is changed.
 */
package app.router.status;

import android.app.Dialog;
import android.view.View;

class PresenterHideDialogListener implements View.OnClickListener {

    final RouterStatusFragment presenter;
    final Dialog dialog;

    PresenterHideDialogListener(RouterStatusFragment routerStatusFragment, Dialog dialog) {
        this.presenter = routerStatusFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
