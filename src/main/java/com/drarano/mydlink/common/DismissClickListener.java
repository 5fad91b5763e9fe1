/*
 * Closes the shared time-out dialog that TimeoutCallback stores in WaitViewManager when its view
 * is clicked; the check-change and item-click callbacks do nothing.
 */
package com.drarano.mydlink.common;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog.ViewListener;

class DismissClickListener implements ViewListener {
		
	final TimeoutCallback callback;
	
	DismissClickListener(TimeoutCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onViewClick(View view) {
		// The null check covers a click before any time-out dialog was made; the static reference
		// is not cleared after dismiss.
		if (WaitViewManager.timeoutDialog != null) {
			WaitViewManager.timeoutDialog.dismiss();
		}
	}
	
	@Override
	public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
	}
	
	@Override
	public void onItemClick2(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
