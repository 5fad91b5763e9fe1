/*
 * Handles a connection failure on the clip list. It stops the download of any running load task
 * and cancels that task, then restarts thumbnail loading and hides the wait view. Finally it shows
 * a long toast whose text ends with the message's what code.
 */
package com.drarano.mydlink.playback;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.res.drawable.StringResources;

import com.drarano.mydlink.common.WaitViewManager;

class ConnectFailHandler2 extends Handler
{
    final PlaybackClipListFragment fragment;

    ConnectFailHandler2(PlaybackClipListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (this.fragment.loadTask != null)
        {
            this.fragment.loadTask.stopDownload();
            this.fragment.loadTask.cancel(true);
        }
        // Thumbnail loading restarts whether or not a load task was running.
        this.fragment.startThumbnailTask();
        WaitViewManager.showWaitView(this.fragment.getActivity(), false, "");
        // The code is appended in parentheses, for example a what of 5 gives "<text>(5)".
        Toast.makeText(this.fragment.getActivity(), (new StringBuilder()).append(this.fragment.getString(StringResources.toast_connection_failed)).append("(").append(msg.what).append(")").toString(), Toast.LENGTH_LONG).show();
    }
}
