/*
 * Receives row events with an int position or sub-id and a payload.
 */
package com.drarano.framework.ui.control;

import com.drarano.framework.ui.control.AdapterItem.ItemEvent;

public interface ItemEventListener {

	abstract public void onItemEvent(ItemEvent evt, int position, Object data);

}
