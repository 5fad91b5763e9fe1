package com.drarano.mydlink.lite20;

import com.drarano.mydlink.fcm.TokenListener;

import app.logging.Logger;

/**
 * Receives the push token fetched at launch; the launch then goes on as after the other
 * Play-services outcomes.
 */
class SignUtils implements TokenListener {
	final LaunchActivity activity;

	SignUtils(LaunchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onToken(String token) {
		Logger.debug("LaunchActivity", "onToken", "token=" + token);
		activity.checkPermissionsAndContinue();
	}

	@Override
	public void onResult(boolean success) {
	}
}
