/*
 * Reacts to a failed connection for the landscape playback fragment: it stops and cancels any
 * running list download, restarts thumbnail loading, hides the wait view and shows a long toast.
 */
package com.drarano.mydlink.playback;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.res.drawable.StringResources;
import com.drarano.mydlink.common.WaitViewManager;

class ConnectFailHandler extends Handler {
    final PlaybackMainLandFragment fragment;

    ConnectFailHandler(PlaybackMainLandFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // The list task may never have been started, so it is only stopped and cancelled when
        // present.
        if (fragment.listTask != null) {
            fragment.listTask.stopDownload();
            fragment.listTask.cancel(true);
        }
        fragment.startThumbnailLoader();
        WaitViewManager.showWaitView(fragment.getActivity(), false, "");
        // The message code is appended in parentheses, so a message with what 3 shows the failure
        // text followed by "(3)".
        String msgtext = fragment.getString(StringResources.toast_connection_failed) + "(" + msg.what + ")";
        Toast.makeText(fragment.getActivity(), msgtext, Toast.LENGTH_LONG).show();
    }
}
