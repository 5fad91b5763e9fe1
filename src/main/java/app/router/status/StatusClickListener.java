/*
 * Returns from the settings page to the fragment tagged RTStatusFgmtLand when the status button is
 * clicked.
 */
package app.router.status;

import android.view.View;

class StatusClickListener implements View.OnClickListener {

	final RouterSettingFragment host;

	StatusClickListener(RouterSettingFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View view) {
		host.popToFragment("RTStatusFgmtLand");
	}

}
