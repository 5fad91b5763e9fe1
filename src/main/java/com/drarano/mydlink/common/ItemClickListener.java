/*
 * Reports a whole-row click to the CommonListItem's event listener, reading the item id from the
 * ItemAdapter.ViewHolder stored in the clicked view's tag.
 */
package com.drarano.mydlink.common;

import android.view.View;

import com.drarano.framework.ui.control.AdapterItem;

class ItemClickListener implements View.OnClickListener {
		
	final CommonListItem itemView;
	
	ItemClickListener(CommonListItem itemView) {
		this.itemView = itemView;
	}
	
	@Override
	public void onClick(View view) {
		if (itemView.eventListener != null) {
			// The clicked view must be the row view whose tag ItemAdapter set to a ViewHolder.
			ItemAdapter.ViewHolder holder = (ItemAdapter.ViewHolder)view.getTag();
			itemView.eventListener.onItemEvent(AdapterItem.ItemEvent.EVENT_ITEM_CLICK, holder.itemId, null);
		}
	}
}
