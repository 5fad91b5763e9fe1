/*
 * Opens the host's security dialog for the 2.4 GHz band when the 2.4 GHz security row is clicked.
 */
package app.router.status;

import android.view.View;

import app.router.control.RouterController;

class WifiSecurityClickListener implements View.OnClickListener {
	final RouterSettingFragment host;

	WifiSecurityClickListener(RouterSettingFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View view) {
		host.showSecurityDialog(RouterController.TYPE_WIRELESS);
	}
}
