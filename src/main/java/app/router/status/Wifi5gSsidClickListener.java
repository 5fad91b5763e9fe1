/*
 * Opens the host's SSID dialog for the 5 GHz band when the 5 GHz SSID row is clicked.
 */
package app.router.status;

import android.view.View;

import app.router.control.RouterController;

class Wifi5gSsidClickListener implements View.OnClickListener {
	final RouterSettingFragment host;

	Wifi5gSsidClickListener(RouterSettingFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View view) {
		host.showSsidDialog(RouterController.TYPE_WIRELESS_5G);
	}
}
