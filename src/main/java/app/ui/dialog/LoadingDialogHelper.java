package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.widget.TextView;

import app.logging.Logger;
import app.resources.id.CompatLayoutIds;
import app.resources.id.ViewIds;

public class LoadingDialogHelper {

	static class LoadingDialog extends CustomDialog {
		
		public LoadingDialog(Context context, DialogConfig config) {
			super(context, config);
		}
		
		private CountDownTimer countDownTimer;

		/**
		 * One listener handles show, dismiss and cancel, so every show restarts the countdown and
		 * any close stops it.
		 */
		public void bindTimerListener(int timerMillis, String prefix, String suffix, Callback callback, TextView progressText) {
			DialogTimerListener listener = new DialogTimerListener(timerMillis, prefix, suffix, callback, progressText);
			this.setOnShowListener(listener);
			
			this.setOnDismissListener(listener);
			this.setOnCancelListener(listener);
		}
		
		class DialogTimerListener implements DialogInterface.OnShowListener , 
		DialogInterface.OnDismissListener,
		DialogInterface.OnCancelListener {
			/**
			 * 3 * 60 * 1000 = 180000 ms. A zero or negative timerMillis falls back to this.
			 */
			int timeoutMillis = 3 * 60 * 1000;
			String suffix = "";
			String prefix = "";
			
			public DialogTimerListener(int timerMillis, String prefix, String suffix, Callback callback, TextView progressText) {
				if(timerMillis > 0) {
					this.timeoutMillis = timerMillis;
				}else {
					this.timeoutMillis = 3 * 60 * 1000; 
				}
				this.prefix = prefix;
				this.suffix = suffix;
				this.callback = callback;
				this.progressText = progressText;
			}
			
			
		/**
		 * Clearing activeCallback means a close before the timeout leaves no callback to call.
		 */
		public void cancelTimer() {
			if(countDownTimer != null ) {
				try{
					countDownTimer.cancel();
				}catch(Exception e) {
					Logger.error(logTag, "closeTimer", e.getMessage());
					e.printStackTrace();
				}
			}	
			activeCallback = null;
		}
			

			@Override
			public void onCancel(DialogInterface dialog) {
				this.cancelTimer();
			}

			@Override
			public void onDismiss(DialogInterface dialog) {
				this.cancelTimer();
			}

			@Override
			public void onShow(DialogInterface dialog) {
				// Any earlier timer is cancelled first, so showing the dialog again does not leave
				// two countdowns running.
				this.cancelTimer();
				this.activeCallback = this.callback;
				// A 1000 ms interval updates the text about once a second.
				CountDownTimer timer  = new CountdownTick(this, this.timeoutMillis, 1000, dialog); 
				timer.start();
				countDownTimer = timer;
			}
			
			Callback activeCallback = null;
			Callback callback = null;
			TextView progressText = null;
			
		}
		
	}
	
	/**
	 * A simpler version of the showLoadingDialogWithSubtext method below.
	 * @param context Context
	 * @param title String
	 * @param timeoutMillis int
	 * @param callback Callback
	 * @return CustomDialog
	 */
	public static CustomDialog showLoadingDialog(Context context, String title, int timeoutMillis, Callback callback) {
		// The suffix is null, so CountdownTick never updates the text and it keeps showing the
		// title.
		return showLoadingDialogWithSubtext(context, title, null, timeoutMillis, callback);
	}


	/**
	 * Call this method to display a loading dialog. While the timer runs, the text shows the
	 * title, followed by the number of seconds remaining and then subTitleSuffix, which must
	 * end with something like "secs". If no positive timeout is given, the default
	 * of 3 minutes shall be used as the timeout.
	 *
	 * @param context Context
	 * @param loadingTitle String
	 * @param subTitleSuffix String
	 * @param timeoutMillis int
	 * @param listener Callback
	 * @return CustomDialog
	 */
	public static CustomDialog showLoadingDialogWithSubtext(Context context, String loadingTitle,String subTitleSuffix, int timeoutMillis, Callback listener) {
		CustomDialog.DialogConfig config = new CustomDialog.DialogConfig();
		config.setLayoutId(CompatLayoutIds.loading_dialog_view2);
		LoadingDialog dialog = new LoadingDialog(context, config);
		TextView textView = (TextView) dialog.findViewById(ViewIds.loading_progress_text);
		// The text shows only the title until the first tick.
		textView.setText(loadingTitle);
		// Only disables touch-outside cancelling. Back and Search are consumed by BackKeyListener.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new BackKeyListener());
		dialog.bindTimerListener(timeoutMillis, loadingTitle, subTitleSuffix, listener, textView);
		// Returned unshown; the countdown starts when show() is called.
		return dialog;
	}
	
	/**
	 * This is the listener interface which can be used to receive notification when the loading dialog times out.
	 *
	 */
	public static interface Callback {
		
		/**
		 * This method is called when the loading dialog times out.
		 */
		void onTimeout();
	}


	

	public static interface WaitViewTimeoutListener extends Callback {
	}
}
