/*
 * Each run posts an INITVIEWS message, keyed by the Action enum's ordinal, to MultiviewFragment's
 * action handler, which then handles it.
 */
package app.camera.ui;

import android.os.Message;

class InitViewsRunnable implements Runnable {
    final MultiviewFragment self;

    InitViewsRunnable(MultiviewFragment self) {

        this.self = self;
    }

    @Override
    public void run() {

        Message msg = self.mActionHandler.obtainMessage(MultiviewFragment.Action.INITVIEWS.ordinal(), null);
        self.mActionHandler.sendMessage(msg);
    }
}
