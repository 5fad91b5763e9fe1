/*
 * Opens the host's security dialog for the 5 GHz band when the 5 GHz security row is clicked.
 */
package app.router.status;

import android.view.View;

import app.router.control.RouterController;

class Wifi5gSecurityClickListener implements View.OnClickListener {
	final RouterSettingFragment host;

	Wifi5gSecurityClickListener(RouterSettingFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View view) {
		host.showSecurityDialog(RouterController.TYPE_WIRELESS_5G);
	}
}
