/*
 * Runs on the UI thread for each poll tick and picks the refresh by view mode. Quad view refreshes
 * only the status, and every other mode updates the full info.
 */
package com.drarano.mydlink.fragment.view;

import app.camera.model.PlayerSession;

class PollTask implements Runnable {
    final PollLoop poller;

    PollTask(PollLoop p) {
        this.poller = p;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.poller.info.ipcamMode == PlayerSession.ViewMode.Quad) {
            this.poller.info.refreshStatus();
        } else {
            this.poller.info.updateInfo();
        }
    }
}
