/*
 * Called when a wait dialog times out: it drops WaitViewManager's wait-dialog reference and shows
 * a time-out alert whose button closes it through DismissClickListener.
 */
package com.drarano.mydlink.common;

import android.content.Context;

import app.res.drawable.StringResources;
import app.ui.base.BaseActivity;
import app.ui.dialog.LoadingDialogHelper;

final class TimeoutCallback implements LoadingDialogHelper.Callback {
	
	final Context context;
	
	TimeoutCallback(Context context) {
		this.context = context;
	}
	
	@Override
	public void onTimeout() {
		// Clearing the reference makes the next showWaitViewWithCallback build a fresh dialog.
		WaitViewManager.waitDialog = null;
		// The context must be a BaseActivity. The time-out string is passed twice, and the dialog
		// is stored where DismissClickListener finds it.
		WaitViewManager.timeoutDialog =((BaseActivity)context).createItem(context.getString(StringResources.alert_button_ok), context.getString(StringResources.TimeOut),  context.getString(StringResources.TimeOut),
				new DismissClickListener(this), false);
		WaitViewManager.timeoutDialog.show();
	}
}
