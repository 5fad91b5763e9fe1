package com.drarano.mydlink.playback;

import android.os.Message;

import app.logging.Logger;

/**
 * Downloads the clip again from the remote URL after a 307, 401 or -1, with the camera's
 * credentials answered to its challenge. A failure goes to the list's handler as its code.
 */
class DownloadRetryRunnable implements Runnable {
  final PlaybackFileCallback2 callback;

  DownloadRetryRunnable(PlaybackFileCallback2 callback) {
    this.callback = callback;
  }

  public void run() {
    PlaybackClipListFragment playback = this.callback.clickListener.playback;
    DownloadTask retry = new DownloadTask(playback.cameraData.getTunnelConfig(), this.callback.remoteUrl, this.callback.localPath);
    try {
      retry.downloadWithCredentials();
    } catch (Exception e) {
      Logger.error(playback.logTag, "retryDownload", e.getMessage());
      playback.handler2.sendMessage(Message.obtain(playback.handler2, -1));
    }
  }
}
