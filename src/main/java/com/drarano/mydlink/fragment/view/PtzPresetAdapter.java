/*
 * Adapts a list of ProfileEntry presets to a list view and shows each row's getCodec() text with a
 * selection icon. Rows are recycled through a ViewHolder kept in each view's tag, so findViewById
 * runs only when a row is first inflated. One position at a time can be marked; getView selects
 * the icon on that row alone. Selection changes only store the position, so the caller must
 * refresh the list before they show.
 */
package com.drarano.mydlink.fragment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.rentefen.model.ProfileEntry;
import app.res.drawable.LayoutRes;
import app.res.drawable.ViewIds;

import java.util.List;

/**
 * ptz Preset Adapter
 *
 */
public class PtzPresetAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    /**
     * -1 matches no row, so no icon is selected.
     */
    private int selectedPosition = -1;
    private List<ProfileEntry> presets;
    /**
     * Reused on each getView call; it holds the holder of the row bound most recently.
     */
    private ViewHolder holder;
    private Context context;
    
    /**
     * Instantiates a new ptz preset adapter.
     *
     * @param context the context
     * @param presets Presets
     */
    public PtzPresetAdapter(Context context, List<ProfileEntry> presets) {
        this.inflater = LayoutInflater.from(context);
        this.presets = presets;
        this.context = context;
    }

    /**
     * Clear selection item.
     */
    public void clearSelection() {
        selectedPosition = -1;
    }

    /**
     * Sets the selected position.
     *
     * @param position adapter position
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return presets.size();
    }

    @Override
    public Object getItem(int position) {
        return presets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
      
            // A null view means there is nothing to recycle: inflate, look up the children once
            // and keep them in the tag; a recycled view reuses its stored holder.
            if (view == null) {
                view = inflater.inflate(LayoutRes.item_ptzpreset, null);
                holder = new ViewHolder();
                holder.selectIcon = (ImageView) view.findViewById(ViewIds.imgSelect);
                holder.nameText = (TextView) view.findViewById(ViewIds.textName);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.nameText.setText(presets.get(position).getCodec());

            // Both branches are needed because a recycled row may still show the selection state
            // of the preset it showed before.
            if (selectedPosition == position) {
                holder.selectIcon.setSelected(true);
            } else {
                holder.selectIcon.setSelected(false);
            }
            return view;
        
    }

    static class ViewHolder {

        public TextView nameText;
        public ImageView selectIcon;
    }
}
