/*
 * Receives the outcome of the email test on the handler's thread and turns it into a result
 * dialog.
 */
package app.router.status;

import android.os.Handler;
import android.os.Message;

import app.logging.Logger;

class EmailTestHandler extends Handler {
    final EmailSettingFragment fragment;

    EmailTestHandler(EmailSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
        // Message 99 is the timeout posted by EmailTimeoutRunnable; it acts only while the
        // progress dialog is still active, so a timeout that arrives after the result does
        // nothing.
        case 99:
            if (this.fragment.progressDialog != null && this.fragment.progressDialog.isActive()) {
                this.fragment.mHandler.removeCallbacks(this.fragment.mrefreshRouterSettingsTimeOutRun);
                this.fragment.dismissProgress();
                this.fragment.showTestResult(false);
                Logger.debug(this.fragment.logTag, "handleMessage", "Trace: Email test timeout.");
            }
            break;
        // Message 300 carries the string from sendTestMail, and the test counts as passed only if
        // it contains "test ok", so the empty string sent on failure shows a failed result.
        case 300:
            String result = (String)message.obj;
            this.fragment.dismissProgress();
            if (result.contains("test ok")) {
                this.fragment.showTestResult(true);
            } else {
                this.fragment.showTestResult(false);
            }
        }

    }
}
