/*
 * Supplies ListView rows for a list of DeviceConfig entries. getCount and getItem read the list
 * given to the constructor. getView inflates a row or reuses a recycled one, keeps its child views
 * in a ViewHolder stored as the view tag, and fills it from the camera at that position. Each row
 * gets a PositionClickListener that passes the row's position to the ItemSelectListener. The
 * constructor casts its context to Activity, so it must be given an Activity.
 */
package app.nvr.cameralist;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarano.mydlinkplus.R;
import app.rentefen.client.DeviceConfig;

import java.util.List;

public class CameraListAdapter extends BaseAdapter {
    private Context context = null;

    DataSetObserver observer = null;

    private List<DeviceConfig> cameras = null;
    private LayoutInflater inflater = null;
    /**
     * Both holder and camera are overwritten on every getView call, so they only ever refer to the
     * most recently bound row.
     */
    private ViewHolder holder = null;
    private DeviceConfig camera = null;
    private ItemSelectListener listener;
    /**
     * With the starting value -100, which no list position can equal, every row stays visible in
     * getView.
     */
    int selectedPosition = -100;

    public CameraListAdapter(Context context2, List<DeviceConfig> co,
                          ItemSelectListener listener2) {
        context = context2;
        cameras = co;
        // Throws ClassCastException if the context passed in is not an Activity.
        inflater = (LayoutInflater) ((Activity) context2)
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listener = listener2;

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a position.
        if (cameras == null) {
            return 0;
        } else {
            return cameras.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // There is no null or range check here; the ListView only asks for positions below
        // getCount.
        return cameras.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, which matches hasStableIds returning false.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        if (view == null) {
            // The row is inflated with a null parent, so layout parameters on the XML root are not
            // applied.
            view = inflater.inflate(R.layout.list_item_single_cam, null);

            // The child views are looked up only once per new row; recycled rows get them back
            // from the tag in the else branch.
            holder = new ViewHolder();
            holder.thumb = (ImageView) view
                    .findViewById(R.id.mydlink_ipcam_list_item_thumb);
            holder.nickName = (TextView) view
                    .findViewById(R.id.list_text_nick_name);
            holder.number = (TextView) view.findViewById(R.id.list_text_number);

            holder.status = (ImageView) view
                    .findViewById(R.id.mydlink_ipcam_list_item_status);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The listener is replaced on every bind because a recycled view still carries the
        // listener of the position it showed before.
        view.setOnClickListener(new PositionClickListener(position));

        camera = cameras.get(position);

        // The thumbnail is reset to the placeholder on each bind so a reused row does not keep
        // another camera's image.
        holder.thumb.setImageDrawable(view.getResources().getDrawable(
                R.drawable.a_nvr_nopic_bt));
        String str = cameras.get(position).getAlias();

        // An empty alias falls back to the serial.
        if (TextUtils.isEmpty(str)) {
            str = camera.getSerial();
        }

        // Names longer than 16 characters are cut. For example, a 20-character alias shows its
        // first 16 characters plus "...", while a 16-character one is shown whole. Empty text
        // takes the first branch.
        if (TextUtils.isEmpty(str) || str.length() <= 16) {
            holder.nickName.setText(str);
        } else {
            holder.nickName.setText(str.substring(0, 16) + "...");
        }

        Integer i = cameras.get(position).getIndex();
        holder.number.setText(String.valueOf(i));

        if (cameras.get(position).isOnline()) {
            holder.status.setImageDrawable(view.getResources().getDrawable(
                    R.drawable.online_camera_sign_in));

        } else {
            holder.status.setImageDrawable(view.getResources().getDrawable(
                    R.drawable.device_offline_icon));

        }

        // Fresh params are built on each bind and centre the name in its parent. Thumbnail, number
        // and status are filled above, but the three lines after this hide them, so only the name
        // is shown.
        RelativeLayout.LayoutParams nickParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        nickParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.nickName.setLayoutParams(nickParams);
        holder.thumb.setVisibility(View.GONE);
        holder.number.setVisibility(View.GONE);
        holder.status.setVisibility(View.GONE);

        // INVISIBLE, unlike GONE, keeps the row's space in the list.
        view.setVisibility(position == selectedPosition ? View.INVISIBLE
                : View.VISIBLE);

        return view;
    }

    @Override
    public boolean isEmpty() {
        // Always false, so an AdapterView never treats this adapter as empty, even when getCount
        // returns 0.
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The field holds only one observer. Registering another replaces it, and unregistering
        // clears it whatever observer is passed. The base observable gets every observer.
        super.registerDataSetObserver(observer);
        this.observer = observer;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        this.observer = null;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * With a single view type, any recycled view can be reused for any row; the tag cast in
     * getView depends on that.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Caches a row's child views so that findViewById runs only when a row is first inflated.
     */
    protected class ViewHolder {
        public ImageView thumb;
        public TextView nickName;
        public TextView number;
        public ImageView status;
    }

    /**
     * Captures the position at bind time; getView installs a new instance each time a view is
     * rebound to another position.
     */
    private class PositionClickListener implements View.OnClickListener {
        int position;

        public PositionClickListener(final int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            listener.select(position);

        }

    }

}
