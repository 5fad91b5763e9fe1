/*
 * Closes the given dialog on click and changes nothing else, so the device list and router
 * settings stay as they were.
 */
package app.router.status;

import android.app.Dialog;
import android.view.View;

class CancelUnblockListener implements View.OnClickListener {
    final RouterStatusFragment owner;
    final Dialog dialog;

    CancelUnblockListener(RouterStatusFragment owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
