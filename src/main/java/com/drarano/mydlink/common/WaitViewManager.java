/*
 * Shows, updates and hides a single shared wait dialog held in static state. Most entry points
 * forward to showWaitViewWithCallback: on creates the dialog through the BaseActivity context if
 * none exists, or else updates its message, and shows it; off dismisses it and clears the
 * reference. The four-argument showWaitViewWithTimeout first discards any current dialog so the
 * new message and time-out take effect, and passes a TimeoutCallback that replaces it with a
 * time-out alert. Both dialog references are shared with TimeoutCallback and DismissClickListener
 * in this package.
 */
package com.drarano.mydlink.common;

import android.app.Dialog;
import android.content.Context;

import app.ui.base.BaseActivity;
import app.ui.dialog.DialogController;
import app.ui.dialog.LoadingDialogHelper;
import app.logging.Logger;

public class WaitViewManager {
	private static String TAG = "MyDialog";
	
    /**
     * Holds the one wait dialog; null means none is showing or the next "on" call must create one.
     */
    static DialogController waitDialog = null;
    public static int DEFAULT_TIMEOUT = 180000;
	/**
	 * Set by TimeoutCallback and dismissed by DismissClickListener.
	 */
	static Dialog timeoutDialog = null;
	
	public static void showWaitView(Context context, boolean onOff, String message) {
		showWaitViewWithTimeout(context, onOff, message, 0);
    }
	
	public static void showWaitViewWithTimeout(Context context, boolean onOff, String message, int timeout) {
		// An existing dialog is dropped because an update would only change its message, keeping
		// its old time-out and callback.
		if(waitDialog!=null)
		{
			if(waitDialog.isActive())
				waitDialog.dismiss();
			waitDialog = null;
		}
		showWaitViewWithCallback(context, onOff, message, timeout, new TimeoutCallback(context));
	}
	
	public static void showWaitView(Context context, boolean onOff, String message, int timeout, LoadingDialogHelper.Callback callback) {
		showWaitViewWithCallback(context, onOff, message, timeout, callback);
	}

	public static void showWaitViewWithTimeout(Context context, boolean onOff, String message, int timeout, LoadingDialogHelper.Callback callback) {
		showWaitViewWithCallback(context, onOff, message, timeout, callback);
	}

	public static void showWaitViewWithTimeoutListener(Context context, boolean onOff, String message, int timeout, LoadingDialogHelper.Callback callback) {
		showWaitViewWithCallback(context, onOff, message, timeout, callback);
	}

	public static void setWaitView(Context context, boolean onOff, String message, int timeout, LoadingDialogHelper.Callback callback) {
		showWaitViewWithCallback(context, onOff, message, timeout, callback);
	}

	public static void setVisible(Context context, boolean onOff, String message, int timeout, LoadingDialogHelper.Callback callback) {
		showWaitViewWithCallback(context, onOff, message, timeout, callback);
	}

	public static void showWaitViewWithCallback(Context context, boolean onOff, String message, int timeout, LoadingDialogHelper.Callback callback) {
		try {
	        if (onOff == true) {
	        	// Time-out and callback are used only when the dialog is created; later calls with
	        	// a dialog present change just the message, with null shown as empty text.
	        	if (waitDialog == null) {
	        		waitDialog = ((BaseActivity)context).createSectionByIndex(message, timeout, callback);
	        	}
	        	else {
	        		waitDialog.setMessage((null == message) ? "" : message);
	        	}

	        	if (!waitDialog.isActive()) {
	        		waitDialog.show();
	        	}
	        }
	        else if (waitDialog != null) {
	        	if (waitDialog.isActive()) {
	        		waitDialog.dismiss();
	        	}
	        	
	        	waitDialog = null;
	        }
		} catch (Exception e) {
			Logger.error(TAG, "showWaitView", "Exception: " + e.getMessage());
			// After any failure the reference is dropped, so the next call starts with a new
			// dialog.
			waitDialog = null;
			e.printStackTrace();
		}
    }
}
