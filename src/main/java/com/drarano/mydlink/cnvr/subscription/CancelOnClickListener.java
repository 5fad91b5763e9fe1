/*
 * On click, hides the fragment's search UI and puts its full item list back into the adapter.
 */
package com.drarano.mydlink.cnvr.subscription;

import android.view.View;

class CancelOnClickListener implements View.OnClickListener {

	final MyOrdersFragment panel;

	CancelOnClickListener(MyOrdersFragment panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		panel.setSearchVisible(false);
		panel.adapter.setItems(panel.items);
	}
}
