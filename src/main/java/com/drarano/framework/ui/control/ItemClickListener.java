/*
 * Reports a tap on a row view to the adapter's listener as EVENT_ITEM_CLICK, with the row position
 * read from the view's ViewHolder tag and the view itself as data.
 */
package com.drarano.framework.ui.control;

import android.view.View;

import com.drarano.framework.ui.control.AdapterItem.ItemEvent;

class ItemClickListener implements View.OnClickListener {

	final ItemAdapter adapter;

	ItemClickListener(ItemAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (adapter.eventListener != null) {
			ItemAdapter.ViewHolder holder = (ItemAdapter.ViewHolder) v.getTag();
			adapter.eventListener.onItemEvent(ItemEvent.EVENT_ITEM_CLICK, holder.position, v);
		}
	}
}
