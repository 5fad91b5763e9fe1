/*
 * Runs playback-control visibility changes on the handler's thread: message code 0 hides the
 * owner's controls, 1 shows them, and any other code is ignored.
 */
package com.drarano.mydlink.playback;

import android.os.Handler;
import android.os.Message;

class ControlsHandler extends Handler {

    final PlaybackVideoFragment owner;

    ControlsHandler(PlaybackVideoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                owner.hideControls();
                break;
            case 1:
                owner.showControls();
                break;
        }
    }
}
