/*
 * Follows the download of one clip. When the download finishes, the saved file opens in a
 * PlaybackVideoFragment in landscape. Codes 307, 401 and -1 start a DownloadRetryRunnable on a new
 * thread, and every other code goes to the fragment's handler2.
 */
package com.drarano.mydlink.playback;

import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;

import app.logging.Logger;
import com.drarano.mydlink.common.WaitViewManager;

import java.io.File;

class PlaybackFileCallback2 implements PlaybackCallback {
  final PlaybackItemClickListener2 clickListener;
  final String remoteUrl;
  final String localPath;

  PlaybackFileCallback2(PlaybackItemClickListener2 listener, String remoteUrl, String localPath) {
    this.clickListener = listener;
    this.remoteUrl = remoteUrl;
    this.localPath = localPath;
  }

  public void onDone() {
    WaitViewManager.showWaitView(this.clickListener.playback.getActivity(), false, "");
    Fragment fragment = new PlaybackVideoFragment();
    Bundle arguments = new Bundle();
    File file = new File(this.localPath);
    String path = this.localPath;
    // The video fragment gets a file URI when the local file exists, for example "/d/a.mp4"
    // becomes "file:/d/a.mp4", and the raw path otherwise.
    if(file.exists()) {
      path = file.toURI().toString();
    }

    arguments.putString("file", path);
    fragment.setArguments(arguments);
    Logger.debug(this.clickListener.playback.logTag, "onFinish", "Trace: Playing  >>>>>  " + path);
    this.clickListener.playback.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    this.clickListener.playback.replaceFragment(fragment, "PlaybackVideopage");
  }

  public void onProgress(int code) {
    // 307, 401 and -1 are handled on a background thread
    if(code == 307 || code == 401 || code == -1) {
      (new Thread(new DownloadRetryRunnable(this))).start();
    } else {
      // Every other code is forwarded unchanged as the what of a handler2 message.
      this.clickListener.playback.handler2.sendMessage(Message.obtain(this.clickListener.playback.handler2, code));
    }

  }
}
