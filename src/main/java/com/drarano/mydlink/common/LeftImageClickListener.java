/*
 * Reports a left-image click as EVENT_IMG_LEFT_CLICK with the Integer id from the clicked view's
 * tag; nothing happens without a listener.
 */
package com.drarano.mydlink.common;

import android.view.View;

import com.drarano.framework.ui.control.AdapterItem;

class LeftImageClickListener implements View.OnClickListener {
		
	final CommonListItem itemView;
	
	LeftImageClickListener(CommonListItem itemView) {
		this.itemView = itemView;
	}
	
	@Override
	public void onClick(View view) {
		if (itemView.eventListener != null) {
			int id = (Integer)view.getTag();
			itemView.eventListener.onItemEvent(AdapterItem.ItemEvent.EVENT_IMG_LEFT_CLICK, id, null);
		}
	}
}
