/*
 * Runs a loading dialog's countdown. Each tick rewrites the progress text with the seconds left,
 * and on expiry it dismisses the dialog and reports a timeout.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.widget.TextView;

class CountdownTick extends CountDownTimer {
    final LoadingDialogHelper.LoadingDialog.DialogTimerListener timerListener;
    final DialogInterface dialog;

    CountdownTick(LoadingDialogHelper.LoadingDialog.DialogTimerListener timerListener, long millisInFuture,
            long countDownInterval, DialogInterface dialog) {
        super(millisInFuture, countDownInterval);
        this.timerListener = timerListener;
        this.dialog = dialog;
    }

    @Override
    public void onFinish() {
        this.dialog.dismiss();
        // onShow sets activeCallback and cancelTimer clears it, so a cancelled timer reports
        // nothing.
        LoadingDialogHelper.Callback callback = this.timerListener.activeCallback;
        if (callback != null) {
            callback.onTimeout();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        TextView textView = this.timerListener.progressText;
        if (textView != null && this.timerListener.prefix != null && this.timerListener.suffix != null) {
            // Integer division floors, so 59500 ms shows 59. A null suffix skips the update, so
            // showLoadingDialog's title stays fixed.
            textView.setText(this.timerListener.prefix + (millisUntilFinished / 1000) + this.timerListener.suffix);
        }
    }
}
