/*
 * Opens the host's 2.4 GHz password dialog with a security index. The index is the pending 2.4 GHz
 * choice in savedSecurity2g when one is set; otherwise the host derives it from the stored
 * F_AUTHENTICATION value.
 */
package app.router.status;

import android.view.View;

import app.router.control.RouterController;
import app.router.control.RouterSettings;

class WifiPasswordClickListener implements View.OnClickListener {
	final RouterSettingFragment host;

	WifiPasswordClickListener(RouterSettingFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View view) {
		int securityIdx = host.savedSecurity2g;
		// No security chosen yet: derive it from the stored authentication
		if (securityIdx < 0) {
			String authen = RouterSettings.getInstance().getWireless24gField(RouterSettings.Wireless24gField.F_AUTHENTICATION);
			securityIdx = host.securityIndexOf(authen);
		}

		host.showPasswordDialog(RouterController.TYPE_WIRELESS, securityIdx);
	}
}
