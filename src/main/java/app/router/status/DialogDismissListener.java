/*
 * Closes the dialog it was built with whenever the view is clicked, and does nothing else.
 */
package app.router.status;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener{

    final RouterStatusFragment owner;
    final Dialog dialog;

    DialogDismissListener(RouterStatusFragment owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
