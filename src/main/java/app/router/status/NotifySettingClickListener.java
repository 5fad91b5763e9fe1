/*
 * Opens the router notification settings screen, tagged RTNotifySettingFgmt, when the settings
 * page's notification row is clicked.
 */
package app.router.status;

import android.view.View;

class NotifySettingClickListener implements View.OnClickListener {
	final RouterSettingFragment host;

	NotifySettingClickListener(RouterSettingFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View view) {
		host.replaceFragment(new RouterNotificationFragment(), "RTNotifySettingFgmt");
	}
}
