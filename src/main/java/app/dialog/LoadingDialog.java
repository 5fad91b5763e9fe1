/*
 * Wraps a non-cancelable loading dialog that runs a timeout countdown while shown. Each
 * setupCountdown call installs a fresh CountdownListener as the dialog's show, dismiss and cancel
 * listener. onShow starts a DialogCountdownTimer that ticks once a second and, when time runs out,
 * dismisses the dialog and calls onTimeout, while dismiss or cancel stops the timer and disarms
 * the callback. The running timer sits in a field of the dialog shared by all its listeners, and
 * new countdown text settings take effect on the next show.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.widget.TextView;

import app.ui.dialog.CustomDialog;
import app.ui.dialog.CustomDialog.DialogConfig;
import app.ui.dialog.DialogController;
import app.ui.dialog.LoadingDialogHelper;

import com.drarano.mydlinkplus.R;

public class LoadingDialog implements DialogController{
    CountdownDialog dialog;
    LoadingDialogHelper.Callback callback;
    TextView messageText;

    int timeout = 0;
    Context context;

    /**
     * Fields are set before createDialog runs, because it reads context, callback and timeout.
     */
    public LoadingDialog(Context context, LoadingDialogHelper.Callback callback, int timeoutMS ){
        this.context = context;
        this.callback = callback;
        this.timeout = timeoutMS;
        createDialog();
    }

    private CustomDialog createDialog( ){
        DialogConfig config = new CustomDialog.DialogConfig();
        config.setLayoutId( R.layout.loading_dialog_view2 );
        if ( dialog != null && dialog.isShowing() )
            dialog.dismiss();
        dialog = new CountdownDialog(context, config );

        // Not cancelable, and back and search keys are consumed by KeyEventBlocker.
        dialog.setCancelable( false );
        dialog.setOnKeyListener( new KeyEventBlocker( this ) );
        messageText = (TextView) ( dialog.findViewById( R.id.loading_progress_text ) );
        // First countdown has no prefix, suffix or view: the timeout still runs on show, but no
        // seconds are written.
        dialog.setupCountdown( timeout, null, null, callback, null);
        return dialog;
    }

    @Override
    public void setMessage(String title) {
        this.messageText.setText(title);
        // The null suffix keeps onTick from overwriting the message just set.
        updateProgress(title, null);
    }

    @Override
    public void show() {
        if( dialog==null )
            return;
        this.dialog.show();
    }

    @Override
    public void dismiss() {
        if( dialog==null )
            return;
        // Exceptions from dismiss are printed and swallowed rather than passed to the caller.
        try{
            this.dialog.dismiss();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void updateProgress( String progressTitle, String progressContent ) {
        // Does nothing until createDialog has found the text view; the new listener replaces the
        // old one, and a timer already running keeps the listener it started with.
        if (  this.dialog != null &&  this.messageText != null )
            this.dialog.setupCountdown( timeout, progressTitle, progressContent, callback, messageText);
    }

    @Override
    public boolean isActive() {
        return dialog!=null? dialog.isShowing(): false;
    }

    class CountdownDialog extends CustomDialog{
        /**
         * The single running timer, shared by every listener this dialog has had, so any
         * listener's cancelCountdown stops it.
         */
        private CountDownTimer countdownTimer;
        public CountdownDialog(Context context, DialogConfig config) {
            super(context, config);
        }

        public void setupCountdown(int countdownMS, String prefix, String suffix, LoadingDialogHelper.Callback finishCallback, TextView countdownView) {
            CountdownListener listener = new CountdownListener(countdownMS, prefix, suffix, finishCallback, countdownView);
            this.setOnShowListener(listener);
            this.setOnDismissListener(listener);
            this.setOnCancelListener(listener);
        }

        class CountdownListener implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
            /**
             * These defaults are overwritten by the constructor, so prefix and suffix may end up
             * null.
             */
            int timeoutMs = 180000;
            String suffix = "";
            String prefix = "";
            LoadingDialogHelper.Callback finishCallback = null;
            LoadingDialogHelper.Callback callback = null;
            TextView countdownView = null;

            public CountdownListener(int countdownMS, String prefix, String suffix, LoadingDialogHelper.Callback finishCallback, TextView countdownView) {
                // Zero or negative countdowns fall back to 180000 ms, three minutes.
                this.timeoutMs = countdownMS > 0 ? countdownMS : 180000;
                this.prefix = prefix;
                this.suffix = suffix;
                // The callback is parked here; finishCallback stays null until onShow arms it.
                this.callback = finishCallback;
                this.countdownView = countdownView;
            }

            public void cancelCountdown() {
                if (countdownTimer != null) {
                    try {
                        countdownTimer.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Clearing it keeps a later onFinish of this listener's timer from calling
                // onTimeout.
                this.finishCallback = null;
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                cancelCountdown();
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelCountdown();
            }

            @Override
            public void onShow(final DialogInterface dialog) {
                // Stops any timer from an earlier show before starting the new one. Example:
                // timeoutMs 30000 ticks about every 1000 ms and finishes after 30 s.
                cancelCountdown();
                this.finishCallback = this.callback;
                countdownTimer = new DialogCountdownTimer(this, timeoutMs, 1000l, dialog).start();
            }
        }
    }
}
