/*
 * Opens the LAN settings fragment from the status screen, but only once settings have loaded and
 * the host's internet check passes.
 */
package app.router.status;

import android.view.View;

class RouterLanClickListener implements View.OnClickListener {

	final RouterStatusFragment2 host;
	
	RouterLanClickListener(RouterStatusFragment2 host) {
		this.host = host;
	}
	
	@Override
	public void onClick(View view) {
		if (!host.settingsLoaded || !host.checkInternet()) return;
		host.replaceFragment(new BaseRouterSettingFragment(), "RTLanFgmt");
	}
}
