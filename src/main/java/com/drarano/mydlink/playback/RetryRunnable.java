package com.drarano.mydlink.playback;

import android.os.Message;

import app.logging.Logger;
import app.tunnel.config.TunnelConfig;

/**
 * Downloads the clip again from the stream URL after a 307, 401 or -1, answering the camera's
 * challenge with its own password in place of the tunnel token. A failure goes to retryHandler as its code.
 */
class RetryRunnable implements Runnable {
	final DownloadCallback callback;

	RetryRunnable(DownloadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		PlaybackMainLandFragment owner = callback.parent.owner;
		TunnelConfig device = new TunnelConfig();
		device.setToken(owner.deviceInfo.getPassword());
		DownloadTask retry = new DownloadTask(device, callback.streamUrl, callback.localPath);
		try {
			retry.downloadWithCredentials();
		} catch (Exception e) {
			Logger.error(owner.TAG, "retryDownload", e.getMessage());
			owner.retryHandler.sendMessage(Message.obtain(owner.retryHandler, -1));
		}
	}
}
