/*
 * Leaves the router status screen once the rebooting countdown dialog started by
 * RebootDialogButtonListener reaches its timeout.
 */
package app.router.status;

import app.ui.dialog.LoadingDialogHelper;

class RebootCompleteCallback implements LoadingDialogHelper.Callback {
    final RebootDialogButtonListener listener;

    RebootCompleteCallback(RebootDialogButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTimeout() {
        this.listener.fragment.goBack();
    }
}
