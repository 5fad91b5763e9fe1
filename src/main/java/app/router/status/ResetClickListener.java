/*
 * Refreshes the fragment's status only when settingsLoaded is true and checkInternet passes;
 * checkInternet is not even called before settings load.
 */
package app.router.status;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final RouterStatusFragment2 fragment;

    ResetClickListener(RouterStatusFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.settingsLoaded && this.fragment.checkInternet()) {
            this.fragment.refreshStatus();
        }
    }
}
