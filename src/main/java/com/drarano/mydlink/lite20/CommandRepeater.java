package com.drarano.mydlink.lite20;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.logging.Logger;

/**
 * Client of the launch WebView: once the portal page has loaded, or failed to load, the launch
 * goes on with the Play-services check.
 */
class CommandRepeater extends WebViewClient {
	final LaunchActivity activity;

	CommandRepeater(LaunchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Logger.debug("LaunchActivity", "onPageFinished", url);
		activity.checkPlayServices();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		Logger.error("LaunchActivity", "onReceivedError", description);
		activity.retryOnError = false;
		activity.checkPlayServices();
	}
}
