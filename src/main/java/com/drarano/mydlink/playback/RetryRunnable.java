package com.drarano.mydlink.playback;

import android.os.Message;

import app.logging.Logger;

/**
 * Downloads the clip again from the stream URL after a 307, 401 or -1, with the camera's
 * credentials answered to its challenge. A failure goes to retryHandler as its code.
 */
class RetryRunnable implements Runnable {
	final DownloadCallback callback;

	RetryRunnable(DownloadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		PlaybackMainLandFragment owner = callback.parent.owner;
		DownloadTask retry = new DownloadTask(owner.cameraData.getTunnelConfig(), callback.streamUrl, callback.localPath);
		try {
			retry.downloadWithCredentials();
		} catch (Exception e) {
			Logger.error(owner.TAG, "retryDownload", e.getMessage());
			owner.retryHandler.sendMessage(Message.obtain(owner.retryHandler, -1));
		}
	}
}
