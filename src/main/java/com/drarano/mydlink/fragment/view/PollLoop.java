/*
 * Background loop that keeps the camera info view refreshed by posting a PollTask to the UI thread
 * through the info's context, which must be a BaseActivity.
 */
package com.drarano.mydlink.fragment.view;

import app.ui.base.BaseActivity;
import app.logging.Logger;

class PollLoop implements Runnable {
    final MydlinkCamInfo info;

    PollLoop(MydlinkCamInfo m) {
        this.info = m;
    }

    @Override // java.lang.Runnable
    public void run() {
        // refresh on the UI thread every 2.5 seconds while the info is shown
        while (this.info.infoShown) {
            try {
                Thread.sleep(2500L);
            } catch (InterruptedException e) {
                // An interrupt is only logged; the loop goes on and still posts a refresh.
                e.printStackTrace();
                Logger.error(MydlinkCamInfo.TAG, "startThread", "Exception: " + e.getMessage());
            }
            ((BaseActivity) this.info.context).runOnUiThread(new PollTask(this));
        }
    }
}
