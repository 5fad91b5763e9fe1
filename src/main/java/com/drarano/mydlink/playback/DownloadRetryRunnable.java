package com.drarano.mydlink.playback;

import android.os.Message;

import app.logging.Logger;
import app.tunnel.config.TunnelConfig;

/**
 * Downloads the clip again from the remote URL after a 307, 401 or -1, answering the camera's
 * challenge with its own password in place of the tunnel token. A failure goes to the list's handler as its code;
 * a success opens the video page.
 */
class DownloadRetryRunnable implements Runnable {
  final PlaybackFileCallback2 callback;

  DownloadRetryRunnable(PlaybackFileCallback2 callback) {
    this.callback = callback;
  }

  public void run() {
    PlaybackClipListFragment playback = this.callback.clickListener.playback;
    TunnelConfig device = new TunnelConfig();
    device.setToken(playback.camera.getPassword());
    DownloadTask retry = new DownloadTask(device, this.callback.remoteUrl, this.callback.localPath);
    try {
      retry.downloadWithCredentials();
      // The first task left the video page to this retry; it opens unless the list was left.
      playback.handler2.post(new Runnable() {
        public void run() {
          if(playback.loadTask != null && !playback.loadTask.stopped) {
            callback.onDone();
          }
        }
      });
    } catch (Exception e) {
      Logger.error(playback.logTag, "retryDownload", e.getMessage());
      playback.handler2.sendMessage(Message.obtain(playback.handler2, -1));
    }
  }
}
