/*
 * Shows news entries, each a string map, by putting its "newsDate" and "newsTitle" values into two
 * text views of a row. Rows are recycled through a ViewHolder kept in the view tag, so
 * findViewById runs only when a row is first inflated. The items list is held by reference, not
 * copied.
 */
package app.device.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarano.mydlinkplus.R;

import java.util.ArrayList;
import java.util.Map;

public class NewsListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Map<String, String>> items;
	private ViewHolder holder;

	public NewsListAdapter(Context context, ArrayList<Map<String, String>> items){
		// The context must be an Activity, since it is cast before asking for the inflater.
		inflater = (LayoutInflater)((Activity)context).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	public class ViewHolder{
		public TextView dateText;
		public TextView titleText;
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
		// Ids are positions, so they are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_news_list, null);

			holder = new ViewHolder();
			holder.dateText = (TextView) convertView.findViewById(R.id.news_date);
			holder.titleText = (TextView) convertView.findViewById(R.id.news_title);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.dateText.setText(items.get(position).get("newsDate"));
		holder.titleText.setText(items.get(position).get("newsTitle"));
		
		return convertView;
	}
}
