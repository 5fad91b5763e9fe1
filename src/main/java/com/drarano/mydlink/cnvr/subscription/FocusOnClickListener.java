/*
 * On click, shows the fragment's search UI and focuses its text field, unless search is already
 * visible.
 */
package com.drarano.mydlink.cnvr.subscription;

import android.view.View;

class FocusOnClickListener implements View.OnClickListener {

	final MyOrdersFragment panel;

	FocusOnClickListener(MyOrdersFragment panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		if(!panel.searchVisible) {
			panel.setSearchVisible(true);
			panel.searchEdit.requestFocus();
		}
	}
}
