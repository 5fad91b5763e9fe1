package app.router.status;

import app.logging.Logger;

/**
 * Runs sendTestMail off the main thread and sends the result back as what 300.
 */
class EmailTestThread extends Thread {
    final EmailSettingFragment fragment;

    EmailTestThread(EmailSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            String result = this.fragment.routerCtrl.sendTestMail();
            Logger.info(this.fragment.logTag, "sendTestMail", "Trace: Test result = " + result);
            this.fragment.mHandler.sendMessage(this.fragment.mHandler.obtainMessage(300, result));
        } catch (Exception e) {
            // On failure message 300 is sent with an empty result so the handler reports a failed
            // test, and the progress dialog is closed from this worker thread.
            this.fragment.mHandler.sendMessage(this.fragment.mHandler.obtainMessage(300, ""));
            this.fragment.dismissProgress();
            e.printStackTrace();
        }

    }
}
