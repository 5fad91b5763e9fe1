/*
 * Click handler that asks the status fragment to refresh router status, but only once settings
 * have loaded and an internet check passes.
 */
package app.router.status;

import android.view.View;

class ConnectClickListener implements View.OnClickListener {
    final RouterStatusFragment presenter;

    ConnectClickListener(RouterStatusFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        // The && short-circuits, so checkInternet is not called at all while settingsLoaded is
        // still false.
        if (this.presenter.settingsLoaded && this.presenter.checkInternet()) {
            this.presenter.refreshStatus();
        }
    }
}
