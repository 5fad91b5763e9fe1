/*
 * Adapter that turns a list of AdapterItem into CommonListItem rows, reusing recycled row views
 * through a ViewHolder kept in the row's tag. Each item's tag is read as its Integer id, used both
 * for lookups by id and for the id that click listeners report. The event listener is pushed into
 * a row each time it is bound, so a listener set later reaches existing rows on their next bind.
 */
package com.drarano.mydlink.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import com.drarano.framework.ui.control.AdapterItem;
import com.drarano.framework.ui.control.ItemEventListener;

public class ItemAdapter extends BaseAdapter  {
	private List<AdapterItem> items = null;
	private ItemEventListener eventListener = null;
	private Context context;
	
	public ItemAdapter(Context context, List<AdapterItem> items) {
		this.context = context;
		this.items = items;
	}

	
	public void setItems(List<AdapterItem> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	public AdapterItem getItemById(int id) {
		AdapterItem item = null;
		for (AdapterItem i : items) {
			// Every item's tag must be a non-null Integer; a null tag throws while unboxing.
			// Returns null when no id matches.
			if (id == (Integer)i.getTag()) {
				item = i;
				break;
			}
		}
		return item;
	}
	
	public int getPositionById(int id) {
		int position = -1;
		for (int i = 0; i < items.size(); ++i) {
			if (id == (Integer)items.get(i).getTag()) {
				position = i;
				break;
			}
		}
		return position;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, not the item's tag id.
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// If the item lookup fails, the default type from BaseAdapter is kept.
		int type = super.getItemViewType(position);
		try {
			AdapterItem item = items.get(position);
			type = item.getType();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Every value returned by getItemViewType must lie in 0 to 13, or the list's view
		// recycling fails.
		return 14;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retView = null;
		CommonListItem v = null;
		ViewHolder holder;
		AdapterItem item = items.get(position);

		// A new row is built only when nothing is recycled; a recycled row keeps its
		// CommonListItem and only the holder's id is refreshed.
		if (convertView == null) {
			v = new CommonListItem(context, item, position);
			retView = v.getContentView();
			holder = new ViewHolder();
			holder.itemId = (Integer)item.getTag();
			holder.itemView = v;
			retView.setTag(holder);
		} else {
			retView = convertView;
			holder = (ViewHolder)retView.getTag();
			holder.itemId = (Integer)item.getTag();
		}
		
		v = holder.itemView;
		// Data, grayed state and listener are set on every bind, so a recycled row shows nothing
		// from its previous item.
		v.setData(item);
		v.setGaryout(item.isGrayed());
		v.setEventListener(this.eventListener);
		
	    return retView;
	}
	
	public final class ViewHolder{
        int itemId;
		CommonListItem itemView;

    }
	
	public void setItemEventListener(ItemEventListener eventListener) {
		setEventListener(eventListener);
	}

	public int findPosition(int id) {
		return getPositionById(id);
	}

	public void setEventListener(ItemEventListener eventListener) {
		this.eventListener = eventListener;
	}
}
