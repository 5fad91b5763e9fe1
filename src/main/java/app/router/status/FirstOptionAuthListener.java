/*
 * Opens the fragment's password dialog for TYPE_WIRELESS. It passes savedSecurity2g when that is
 * zero or more; otherwise, e.g. for -1, it passes the index securityIndexOf gives for the stored
 * 24g F_AUTHENTICATION value.
 */
package app.router.status;

import android.view.View;

import app.router.control.RouterController;
import app.router.control.RouterSettings;

class FirstOptionAuthListener implements View.OnClickListener {
    final BaseRouterSettingFragment target;

    FirstOptionAuthListener(BaseRouterSettingFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        int t = this.target.savedSecurity2g;
        if (t < 0) {
            t = this.target
                    .securityIndexOf(RouterSettings.getInstance().getWireless24gField(
                            RouterSettings.Wireless24gField.F_AUTHENTICATION));
        }
        this.target.showPasswordDialog(RouterController.TYPE_WIRELESS.intValue(), t);
    }
}
