/*
 * Drives the periodic progress refresh: each tick updates the controller's progress and reposts
 * message 1 to controller.progressHandler.
 */
package com.drarano.mydlink.playback;

import android.os.Handler;
import android.os.Message;

class PlaybackTimerHandler extends Handler {
    final PlaybackPlayerController controller;

    PlaybackTimerHandler(PlaybackPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        // Example: with pos 2300 the delay is 1000 - 300 = 700 ms, so the next tick lands at 3000.
        int pos = controller.updateProgress(false);
        // schedule the next tick on the next full second
        controller.progressHandler.sendEmptyMessageDelayed(1, 1000 - (pos % 1000));
    }
}
