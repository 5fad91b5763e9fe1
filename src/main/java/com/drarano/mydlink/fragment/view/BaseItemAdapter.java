/*
 * Supplies list rows through SimpleAdapter but inflates a fixed row layout itself when there is no
 * recycled view, so the base class binds the from/to data into that layout.
 */
package com.drarano.mydlink.fragment.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

import app.res.drawable.LayoutRes;

public class BaseItemAdapter extends SimpleAdapter {
	Context context;

	public BaseItemAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
	}

	/**
	 * When convertView is null and a context was given, the fixed layout is inflated through the
	 * Activity's inflater and handed to SimpleAdapter as if it were recycled, so SimpleAdapter
	 * only binds data into it.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null && context != null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			view = inflater.inflate(LayoutRes.custom_list_dialog_baseitem_lullaby, null);
		}
		return super.getView(position, view, parent);
	}
}
