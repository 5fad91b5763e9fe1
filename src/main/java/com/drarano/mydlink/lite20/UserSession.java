package com.drarano.mydlink.lite20;

import com.drarano.mydlink.lite20.a.LiteConfig;

/**
 * Runs 3 s after the permissions are settled: opens the main screen once a local config has been
 * loaded, otherwise starts loading the device config.
 */
class UserSession implements Runnable {
	final LaunchActivity activity;

	UserSession(LaunchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isFinishing()) {
			return;
		}
		if (LiteConfig.getInstance().isReady()) {
			activity.openMainActivity();
		} else {
			activity.startConfigTask();
		}
	}
}
