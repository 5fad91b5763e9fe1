/*
 * Holds one list entry: an int type that picks the row layout, a data payload, an optional tag,
 * and a grayed flag that starts false and is only read here.
 */
package com.drarano.framework.ui.control;

public class AdapterItem {
	public enum ItemEvent {
		EVENT_IMG_LEFT_CLICK, EVENT_IMG_RIGHT_CLICK, EVENT_ITEM_CLICK, EVENT_ITEM_LONGCLICK, EVENT_INPUT_TEXT
	};

	private int type;
	private Object data;
	private Object tag;

	public Object getData() {
		return data;
	}

	public int getType() {
		return type;
	}

	private boolean grayed;

	public AdapterItem(int type, Object data) {
		this.type = type;
		this.data = data;
		this.grayed = false;
	}

	public boolean isGrayed() {
		return grayed;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * The id is stored as the tag and replaces any earlier tag.
	 */
	public void setId(int id) {
		setTag(id);
	}
}
