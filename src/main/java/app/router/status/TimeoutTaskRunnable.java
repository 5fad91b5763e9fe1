/*
 * When run, sends a message whose what is the fragment's COMMAND_CHECK_TIMEOUT to its
 * timerHandler, so the timeout is handled on that handler's thread.
 */
package app.router.status;

import android.os.Message;

class TimeoutTaskRunnable implements Runnable {
    final RouterStatusFragment2 fragment;

    TimeoutTaskRunnable(RouterStatusFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Message m = Message.obtain();
        m.what = this.fragment.COMMAND_CHECK_TIMEOUT;
        this.fragment.timerHandler.sendMessage(m);
    }
}
