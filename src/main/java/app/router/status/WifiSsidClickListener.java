/*
 * Opens the host's SSID dialog for the 2.4 GHz band when the 2.4 GHz SSID row is clicked.
 */
package app.router.status;

import android.view.View;

import app.router.control.RouterController;

class WifiSsidClickListener implements View.OnClickListener {
	final RouterSettingFragment host;

	WifiSsidClickListener(RouterSettingFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View view) {
		host.showSsidDialog(RouterController.TYPE_WIRELESS);
	}
}
