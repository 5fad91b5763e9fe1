/*
 * List adapter that builds one AdapterViewBase per row through the subclass's newItemView and
 * reuses recycled row views when their type matches. Each row's content view carries a ViewHolder
 * tag linking it to its AdapterViewBase, position and type. getView reads that tag to refresh
 * data, position and gray state, and the click listeners read it to report the row position.
 * Events raised inside row views reach the adapter's listener through EventForwarder.
 */
package com.drarano.framework.ui.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import app.logging.Logger;

import com.drarano.framework.ui.control.AdapterItem.ItemEvent;

/**
 *
 * @see AdapterItem
 * @see AdapterViewBase
 * @see BaseAdapter
 * 
 */
public abstract class ItemAdapter extends BaseAdapter {

	private Context context;
	private Boolean editable;
	private Boolean selectable;
	/**
	 * Every element must be an AdapterItem, since getView casts each one; a null list reports zero
	 * rows.
	 */
	private ArrayList<Object> items;
	ItemEventListener eventListener;
	final String logTag = "MyBaseAdapter";

	/**
	 * 构造函数
	 */
	public ItemAdapter(Context context, ArrayList<Object> items) {
		this.context = context;
		this.items = items;
		selectable = editable = false;
	}

	/**
	 * 设置可编辑模式
	 */
	public void setEditable(Boolean input) {
		editable = input;
	}

	/**
	 * Description: 获取列表项数量
	 */
	@Override
	public int getCount() {
		if (items == null)
			return 0;
		return items.size();
	}

	/**
	 * Description: 获取对象
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * Description: 获取对象ID
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 获取子列表Item绑定适配器
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {

			// A non-AdapterItem element or an out-of-range position throws here; the error is
			// logged and convertView is returned unchanged.
			Object obj = items.get(position);
			AdapterItem adapterinfo = (AdapterItem) obj;
			int type = adapterinfo.getType();
			if (convertView == null) {
				convertView = createItemView(position, type);
			} else {
				// Recycled views came from createItemView, so their tag is a ViewHolder. A view
				// whose type differs, say type 1 offered for a type 2 row, is replaced with a new
				// one.
				ViewHolder holder = (ViewHolder) convertView.getTag();
				holder.position = position;
				if (holder.type != type) {
					convertView = createItemView(position, type);
				}
			}

			// New listeners are attached on every call, replacing those on the recycled view.
			bindItemListeners(position, convertView);

			ViewHolder holder = (ViewHolder) convertView.getTag();
			AdapterViewBase item = (AdapterViewBase) holder.view;

			// A new forwarder is set each time. It reads the adapter's listener when an event
			// fires, so a later setEventListener call still applies.
			item.setEventListener(new EventForwarder());
			item.setPosition(position);
			item.setData(adapterinfo);
			// Applied on every bind, so a recycled row grayed for an earlier item is cleared when
			// the new item is not grayed.
			item.setGaryout(adapterinfo.isGrayed());
		} catch (Exception e) {
			Logger.error(logTag, "getView", e.getMessage());
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * 更新数据
	 */
	public void setItems(ArrayList<Object> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * 适配器事件监听
	 */
	public void setEventListener(ItemEventListener listener) {
		eventListener = listener;
	}

	public void setSelectable(Boolean input) {
		selectable = input;
	}

	/**
	 * 创建列表项布局
	 */
	private View createItemView(int position, int type) {
		View convertView = null;
		try {
			AdapterViewBase item = (AdapterViewBase) newItemView(type, (AdapterItem) items.get(position), position);
			if (item != null) {
				convertView = item.getContentView();
			} else {
				convertView = null;
			}

			ViewHolder holder = new ViewHolder();
			holder.position = position;
			holder.type = type;
			holder.view = item;

			// Subclass row views must not use their content view's tag, because getView and the
			// click listeners read this holder back from it.
			convertView.setTag(holder);
		} catch (Exception e) {
			Logger.error(logTag, "createDevicesConvertView", e.getMessage());
			e.printStackTrace();
		}
		return convertView;
	}

	private void bindItemListeners(int position, View convertView) {
		try {
			Object obj = items.get(position);
			AdapterItem adapterinfo = (AdapterItem) obj;
			adapterinfo.getType();

			View.OnClickListener listener = new ItemClickListener(this);
			View.OnLongClickListener longlistener = new ItemLongClickListener(this);
			convertView.setOnClickListener(listener);
			convertView.setOnLongClickListener(longlistener);

		} catch (Exception e) {
			Logger.error(logTag, "registerListener", e.getMessage());
			e.printStackTrace();
		}
	}

	protected abstract View newItemView(int type, AdapterItem item, int position);

	final class ViewHolder {
		Object view;
		int position;
		int type;
	}

	/**
	 * Passes each event on with its kind, sub-id and data as received. With no listener the event
	 * is dropped, and exceptions are logged.
	 */
	private class EventForwarder implements ItemEventListener {

		@Override
		public void onItemEvent(ItemEvent evt, int subId, Object data) {
			try {
				if (eventListener != null) {
					switch (evt) {
					case EVENT_IMG_LEFT_CLICK:
						evt = ItemEvent.EVENT_IMG_LEFT_CLICK;
						break;
					case EVENT_IMG_RIGHT_CLICK:
						evt = ItemEvent.EVENT_IMG_RIGHT_CLICK;
						break;
					case EVENT_ITEM_CLICK:
						evt = ItemEvent.EVENT_ITEM_CLICK;
						break;
					case EVENT_ITEM_LONGCLICK:
						evt = ItemEvent.EVENT_ITEM_LONGCLICK;
						break;
					}
					eventListener.onItemEvent(evt, subId, data);
				}
			} catch (Exception e) {
				Logger.error(logTag, "OnMyViewListener", e.getMessage());
				e.printStackTrace();
			}
		}
	}

}
