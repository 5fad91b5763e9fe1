/*
 * Handler that redraws the owner's clip list when it receives message code 100; any other message
 * code is ignored.
 */
package com.drarano.mydlink.playback;

import android.os.Handler;
import android.os.Message;

class ListRefreshHandler extends Handler {

    final PlaybackClipListFragment owner;

    ListRefreshHandler(PlaybackClipListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 100) {
            // Runs on the handler's looper thread, so work elsewhere can post code 100 to have the
            // adapter refresh there.
            owner.clipAdapter.notifyDataSetChanged();
        }
    }
}
