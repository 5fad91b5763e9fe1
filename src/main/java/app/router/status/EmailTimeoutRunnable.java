/*
 * When run, posts message 99 to the fragment's handler, which EmailTestHandler treats as an email
 * test timeout.
 */
package app.router.status;

import android.os.Message;

class EmailTimeoutRunnable implements Runnable {
    final EmailSettingFragment fragment;

    EmailTimeoutRunnable(EmailSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Message message = Message.obtain();
        message.what = 99;
        this.fragment.mHandler.sendMessage(message);
    }
}
