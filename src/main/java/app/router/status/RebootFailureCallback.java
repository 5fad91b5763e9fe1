/*
 * Leaves the router status screen once the rebooting countdown started by
 * RebootConfirmDialogListener after a save-and-reboot reaches its timeout.
 */
package app.router.status;

import app.ui.dialog.LoadingDialogHelper;

class RebootFailureCallback implements LoadingDialogHelper.Callback {
    final RebootConfirmDialogListener listener;

    RebootFailureCallback(RebootConfirmDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTimeout() {
        this.listener.fragment.goBack();
    }
}
