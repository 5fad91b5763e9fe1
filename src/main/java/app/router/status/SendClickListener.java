/*
 * Click handler that shows the fragment's reboot alert only when checkInternet returns true;
 * otherwise the click is ignored.
 */
package app.router.status;

import android.view.View;

class SendClickListener implements View.OnClickListener {
    final RouterStatusFragment2 fragment;

    SendClickListener(RouterStatusFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.checkInternet()) {
            this.fragment.showRebootAlert();
        }
    }
}
