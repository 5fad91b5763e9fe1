/*
 * Counts down a loading dialog's timeout: each tick writes the remaining whole seconds between the
 * listener's prefix and suffix into its countdown view, and on finish the dialog is dismissed and
 * the listener's finish callback, if still set, gets onTimeout.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.widget.TextView;

import app.dialog.LoadingDialog.CountdownDialog.CountdownListener;

class DialogCountdownTimer extends CountDownTimer {
    final CountdownListener listener;
    final DialogInterface dialog;

    DialogCountdownTimer(CountdownListener listener, long millisInFuture, long countDownInterval, DialogInterface dialog ) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override public void
    onFinish() {
        dialog.dismiss();
        if ( this.listener.finishCallback != null )
            this.listener.finishCallback.onTimeout();
    }

    @Override public void
    onTick(long millisUntilFinished) {
        TextView countdownView = this.listener.countdownView;
        // Integer division truncates, so 4999 ms left shows as 4.
        if ( countdownView != null && this.listener.prefix != null && this.listener.suffix != null )
            countdownView.setText( this.listener.prefix + (millisUntilFinished / 1000) + this.listener.suffix );
    }
}
