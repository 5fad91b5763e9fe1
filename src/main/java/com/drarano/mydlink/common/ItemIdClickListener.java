/*
 * Reports an item click with the id held in the clicked view's own Integer tag, for views tagged
 * with the id instead of a ViewHolder.
 */
package com.drarano.mydlink.common;

import android.view.View;

import com.drarano.framework.ui.control.AdapterItem;

class ItemIdClickListener implements View.OnClickListener {
		
	final CommonListItem itemView;
	
	ItemIdClickListener(CommonListItem itemView) {
		this.itemView = itemView;
	}
	
	@Override
	public void onClick(View view) {
		if (itemView.eventListener != null) {
			int id = (Integer) view.getTag();
			itemView.eventListener.onItemEvent(AdapterItem.ItemEvent.EVENT_ITEM_CLICK, id, null);
		}
	}
}
