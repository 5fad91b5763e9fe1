/*
 * Click handler that replaces the current fragment with a new RouterWanFragment tagged
 * "RTWanFgmt", only once settings are loaded and checkInternet passes.
 */
package app.router.status;

import android.view.View;

class WanNavigateListener implements View.OnClickListener {
    final RouterStatusFragment2 fragment;

    WanNavigateListener(RouterStatusFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.settingsLoaded && this.fragment.checkInternet()) {
            RouterWanFragment f1 = new RouterWanFragment();
            this.fragment.replaceFragment(f1, "RTWanFgmt");
        }
    }
}
