/*
 * Reports a long press on a row view to the adapter's listener as EVENT_ITEM_LONGCLICK, with the
 * position taken from the view's ViewHolder tag.
 */
package com.drarano.framework.ui.control;

import android.view.View;

import com.drarano.framework.ui.control.AdapterItem.ItemEvent;

class ItemLongClickListener implements View.OnLongClickListener {
	final ItemAdapter adapter;

	ItemLongClickListener(ItemAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View v) {
		if (adapter.eventListener != null) {
			ItemAdapter.ViewHolder holder = (ItemAdapter.ViewHolder) v.getTag();
			adapter.eventListener.onItemEvent(ItemEvent.EVENT_ITEM_LONGCLICK, holder.position, v);
		}
		// Returning false leaves the long click unconsumed.
		return false;
	}
}
