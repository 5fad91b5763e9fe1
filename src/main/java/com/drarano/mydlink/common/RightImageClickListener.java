/*
 * Reports a right-image click as EVENT_IMG_RIGHT_CLICK with the Integer id from the clicked view's
 * tag; nothing happens without a listener.
 */
package com.drarano.mydlink.common;

import android.view.View;

import com.drarano.framework.ui.control.AdapterItem;

class RightImageClickListener implements View.OnClickListener {
		
	final CommonListItem itemView;
	
	RightImageClickListener(CommonListItem itemView) {
		this.itemView = itemView;
	}
	
	@Override
	public void onClick(View view) {
		if (itemView.eventListener != null) {
			int id = (Integer)view.getTag();
			itemView.eventListener.onItemEvent(AdapterItem.ItemEvent.EVENT_IMG_RIGHT_CLICK, id, null);
		}
	}
}
