/*
 * Opens the host's 5 GHz password dialog with a security index. The index is the pending 5 GHz
 * choice in savedSecurity5g when one is set; otherwise the host derives it from the stored
 * F_AUTHENTICATION value.
 */
package app.router.status;

import android.view.View;

import app.router.control.RouterController;
import app.router.control.RouterSettings;

class Wifi5gPasswordClickListener implements View.OnClickListener {
	final RouterSettingFragment host;

	Wifi5gPasswordClickListener(RouterSettingFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View view) {
		int securityIdx = host.savedSecurity5g;
		// No security chosen yet: derive it from the stored authentication
		if (securityIdx < 0) {
			String authen = RouterSettings.getInstance().getWireless5gField(RouterSettings.Wireless5gField.F_AUTHENTICATION);
			securityIdx = host.securityIndexOf(authen);
		}
		
		host.showPasswordDialog(RouterController.TYPE_WIRELESS_5G, securityIdx);
	}
}
