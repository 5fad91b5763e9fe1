/*
 * Redraws the landscape fragment's clip list on this Handler's thread when a message with what 100
 * arrives; every other message code is ignored.
 */
package com.drarano.mydlink.playback;

import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

class AdapterRefreshHandler extends Handler {
    final PlaybackMainLandFragment fragment;

    AdapterRefreshHandler(PlaybackMainLandFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 100) {
            BaseAdapter adapter = fragment.clipAdapter;
            // The adapter may not be set yet, so a refresh request arriving before it exists is
            // dropped.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
