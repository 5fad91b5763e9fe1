package com.drarano.mydlink.playback;

import android.os.Message;

import app.logging.Logger;
import app.tunnel.config.TunnelConfig;

/**
 * Downloads the clip again from the stream URL after a 307, 401 or -1, answering the camera's
 * challenge with its own password in place of the tunnel token. A failure goes to retryHandler as its code;
 * a success opens the video page.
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
			// The first task left the video page to this retry; it opens unless the list was left.
			owner.retryHandler.post(new Runnable() {
				@Override
				public void run() {
					if (owner.listTask != null && !owner.listTask.stopped)
						callback.onDone();
				}
			});
		} catch (Exception e) {
			Logger.error(owner.TAG, "retryDownload", e.getMessage());
			owner.retryHandler.sendMessage(Message.obtain(owner.retryHandler, -1));
		}
	}
}
