/*
 * Supplies rows for a dialog list, inflating custom_list_dialog_baseitem for new rows before
 * SimpleAdapter binds the map data to them.
 */
package app.router.status;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.drarano.mydlinkplus.R;

import java.util.List;
import java.util.Map;

public class RouterListItemAdapter extends SimpleAdapter {
	Context context;
	
	public RouterListItemAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row is inflated here only when there is no recycled view and a context is present,
		// and that context must be an Activity because of the cast; otherwise SimpleAdapter
		// inflates the constructor's resource.
		if(convertView == null && context!=null){
	          LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			  convertView = inflater.inflate(R.layout.custom_list_dialog_baseitem, null);
		}
	    return super.getView(position, convertView, parent);
	}
}
