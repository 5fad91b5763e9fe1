/*
 * Opens RouterWanFragment, tagged RTWanFgmt, when the remote access row of the settings page is
 * clicked.
 */
package app.router.status;

import android.view.View;

class WanClickListener implements View.OnClickListener {

	final RouterSettingFragment host;
	
	WanClickListener(RouterSettingFragment host) {
		this.host = host;
	}
	
	@Override
	public void onClick(View view) {
		host.replaceFragment(new RouterWanFragment(), "RTWanFgmt");
	}
}
