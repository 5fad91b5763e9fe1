/*
 * Opens the fragment's password dialog for TYPE_WIRELESS_5G. It passes savedSecurity5g when that
 * is zero or more; otherwise, e.g. for -1, it passes the index securityIndexOf gives for the
 * stored 5g F_AUTHENTICATION value.
 */
package app.router.status;

import android.view.View;

import app.router.control.RouterController;
import app.router.control.RouterSettings;

class SecondOptionAuthListener implements View.OnClickListener {
    final BaseRouterSettingFragment target;

    SecondOptionAuthListener(BaseRouterSettingFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        int t = this.target.savedSecurity5g;
        if (t < 0) {
            t = this.target
                    .securityIndexOf(RouterSettings.getInstance().getWireless5gField(
                            RouterSettings.Wireless5gField.F_AUTHENTICATION));
        }
        this.target.showPasswordDialog(RouterController.TYPE_WIRELESS_5G.intValue(), t);
    }
}
