package com.drarano.mydlink.common;

import android.text.Editable;
import android.text.TextWatcher;

import com.drarano.framework.ui.control.AdapterItem;

/**
 * After each edit, reports the field text with the field's Integer tag, as InputKeyListener does
 * on Enter.
 */
class InputTextWatcher implements TextWatcher {
	final CommonListItem itemView;

	InputTextWatcher(CommonListItem itemView) {
		this.itemView = itemView;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (itemView.eventListener != null && itemView.inputEdit != null) {
			int id = (Integer) itemView.inputEdit.getTag();
			itemView.eventListener.onItemEvent(AdapterItem.ItemEvent.EVENT_INPUT_TEXT, id, s.toString());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
