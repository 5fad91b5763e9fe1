/*
 * Opens the router notification settings screen under the tag "RTNotifySettingFgmt" only after the
 * router settings have loaded and checkInternet passes; otherwise the click is ignored.
 */
package app.router.status;

import android.view.View;

class NotifySettingClickListener2 implements View.OnClickListener {
    final RouterStatusFragment2 fragment;

    NotifySettingClickListener2(RouterStatusFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.settingsLoaded && this.fragment.checkInternet()) {
            this.fragment.replaceFragment(new RouterNotificationFragment(), "RTNotifySettingFgmt");
        }
    }
}
