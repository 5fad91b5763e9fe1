/*
 * Binds CameraItem rows into the item_select_camera layout and reports user actions through a
 * single OnItemActionListener. getView reuses rows through a ViewHolder and copies each item's
 * state onto its views. bindListeners then attaches fresh listeners that carry the row position.
 * Each listener forwards a fixed action code plus the position, and either the clicked View or,
 * for a checked change, a Boolean. The item list is held by reference, so callers change it and
 * then call setItems or notifyDataSetChanged.
 */
package com.drarano.mydlink.cnvr.list;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class CameraListAdapter extends BaseAdapter
{
    /**
     * btnID is one of these codes: 1891 checkbox click, 1892 checked change (obj is a Boolean),
     * 1893 row click, 1894 arrow click, 1895 firmware button click. For the click codes, obj is
     * the clicked View.
     */
    public interface OnItemActionListener
    {
        void onItemAction(int btnID, int pos, Object obj);
    }

    private List<CameraItem> items = new ArrayList<CameraItem>();
    /**
     * Default text colors read from the views of a newly inflated row. They are overwritten each
     * time a row is inflated and reapplied on every bind.
     */
    private ColorStateList deviceNameColor;
    private ColorStateList subjectColor;
    private ColorStateList statusColor;
    private ColorStateList billingColor;
    /**
     * While this is null, actions are dropped. Every listener reads it at click time, so
     * setListener also takes effect on rows that are already bound.
     */
    OnItemActionListener listener = null;
    LayoutInflater inflater;

    /**
     * The position is fixed when the listener is created. getView attaches a new listener on every
     * bind, so a recycled row reports its current position.
     */
    class ArrowClickListener implements View.OnClickListener
    {
        private int position;

        ArrowClickListener(int pos)
        {
            position = pos;
        }

        @Override
        public void onClick(View view)
        {
            if (listener != null)
            {
                listener.onItemAction(1894, position, view);
            }
        }
    }

    class FwClickListener implements View.OnClickListener
    {
        private int position;

        FwClickListener(int pos)
        {
            position = pos;
        }

        @Override
        public void onClick(View view)
        {
            if (listener != null)
            {
                listener.onItemAction(1895, position, view);
            }
        }
    }

    class CheckChangeListener implements CheckBox.OnCheckedChangeListener
    {
        private int position;

        CheckChangeListener(int pos)
        {
            position = pos;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b)
        {
            if (listener != null)
            {
                // b is boxed to a Boolean and passed as obj.
                listener.onItemAction(1892, position, b);
            }
        }
    }

    class CheckClickListener implements CheckBox.OnClickListener
    {
        private int position;

        CheckClickListener(int pos)
        {
            position = pos;
        }

        @Override
        public void onClick(View view)
        {
            if (listener != null)
            {
                listener.onItemAction(1891, position, view);
            }
        }
    }

    class ItemClickListener implements View.OnClickListener
    {
        private int position;

        ItemClickListener(int pos)
        {
            position = pos;
        }

        @Override
        public void onClick(View view)
        {
            if (listener != null)
            {
                listener.onItemAction(1893, position, view);
            }
        }
    }

    public void setListener(OnItemActionListener mListener)
    {
        listener = mListener;
    }

    public CameraListAdapter(List<CameraItem> list, Context context)
    {
        // A null list keeps the empty default list. A non-null list is used directly, not copied.
        if (list != null)
            items = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int pos)
    {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos)
    {
        // The row id is the position, so ids shift when items are inserted or removed.
        return pos;
    }

    /**
     * Holds the row's child views, stored in the row's tag. Any of them is null if the layout
     * lacks that id, so each use checks for null first.
     */
    public final class ViewHolder
    {
        CheckBox checkBox;
        Button arrowButton;
        ImageView iconView;
        /**
         * Updated on every bind. The listeners use their own captured position, not this field.
         */
        int position;
        TextView deviceNameView;
        TextView subjectView;
        TextView statusView;
        TextView billingView;
        Button fwButton;
        View mask;
    }

    @Override
    public View getView(int pos, View currentView, ViewGroup viewGroup)
    {
        ViewHolder holder;
        View v;
        // Only a new row is inflated and has its views looked up. A recycled row reuses the holder
        // from its tag.
        if (currentView == null)
        {
            v = inflater.inflate(LayoutIds.item_select_camera, viewGroup, false);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) v.findViewById(ResourceIds.btnCheck);
            holder.arrowButton = (Button) v.findViewById(ResourceIds.btnArrow);
            holder.iconView = (ImageView) v.findViewById(ResourceIds.imgCamera);
            holder.deviceNameView = (TextView) v.findViewById(ResourceIds.txtDeviceName);
            holder.subjectView = (TextView) v.findViewById(ResourceIds.txtSubject);
            holder.billingView = (TextView) v.findViewById(ResourceIds.txtBillingStatus);
            holder.fwButton = (Button) v.findViewById(ResourceIds.btnFW);
            holder.statusView = (TextView) v.findViewById(ResourceIds.txtPercent);
            holder.mask = v.findViewById(ResourceIds.mask);

            // Read before any item color is set, so these hold the layout's own colors.
            if (holder.deviceNameView != null) deviceNameColor = holder.deviceNameView.getTextColors();
            if (holder.subjectView != null) subjectColor = holder.subjectView.getTextColors();
            if (holder.billingView != null) billingColor = holder.billingView.getTextColors();
            if (holder.statusView != null) statusColor = holder.statusView.getTextColors();
            holder.position = pos;
            v.setTag(holder);
        } else
        {
            v = currentView;
            holder = (ViewHolder) v.getTag();
            holder.position = pos;            
        }
        CameraItem data = items.get(pos);
        int checkButtonDrawable = data.getCheckButtonDrawable();
        if (holder.checkBox != null)
        {
            if (data.isCheckVisible())
            {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else
            {
            	holder.checkBox.setVisibility(View.GONE);
            }
            holder.checkBox.setButtonDrawable(checkButtonDrawable);
            // Removes the old listener before setChecked, so restoring the state does not report a
            // 1892 change with the previous position.
            holder.checkBox.setOnCheckedChangeListener(null);
            boolean b = data.isSelectionLocked();
            if(b)
            {
            	holder.checkBox.setChecked(data.isChecked());
            }
            else
            {
            	holder.checkBox.setChecked(data.isChecked());
            }

            // If checkSelectable is true, enabled follows checkEnabled. If it is false, an
            // unchecked row is enabled and a checked row is disabled.
            if (data.isCheckSelectable())
            {
                holder.checkBox.setEnabled(data.isCheckEnabled());
            } else
            {
                holder.checkBox.setEnabled(!data.isChecked());
            }
        }
        // When the item has no icon, the ImageView keeps the bitmap it already had.
        if (holder.iconView != null && data.getIcon() != null)
        {
            holder.iconView.setImageBitmap(data.getIcon());
        }
        if (holder.mask != null)
        {
            if (data.isMaskVisible())
            {
                holder.mask.setVisibility(View.VISIBLE);
            } else
            {
                // Mask, billing, arrow and firmware views use INVISIBLE and keep their space. The
                // checkbox and status view use GONE and collapse.
                holder.mask.setVisibility(View.INVISIBLE);
            }
        }
        if (holder.deviceNameView != null && data.getDeviceName() != null)
        {
            holder.deviceNameView.setText(data.getDeviceName());
            holder.deviceNameView.setTextColor(deviceNameColor);        
        }
        if (holder.subjectView != null && data.getSubject() != null)
        {
            holder.subjectView.setText(data.getSubject());
            holder.subjectView.setTextColor(subjectColor);
        }
        if (holder.billingView != null)
        {
            if (data.getBillingStatus() != null)
            {
                holder.billingView.setText(data.getBillingStatus());
                holder.billingView.setTextColor(billingColor);
            }
            if (data.isBillingVisible())
            {
                holder.billingView.setVisibility(View.VISIBLE);
            } else
            {
                holder.billingView.setVisibility(View.INVISIBLE);
            }
        }
        if (holder.arrowButton != null)
        {
            if (data.isArrowVisible())
            {
                holder.arrowButton.setVisibility(View.VISIBLE);
            } else
            {
                holder.arrowButton.setVisibility(View.INVISIBLE);
            }
            if (data.isArrowEnabled())
            {
                holder.arrowButton.setEnabled(true);
            } else
            {
                holder.arrowButton.setEnabled(false);
            }
        }
        if (holder.fwButton != null)
        {
            // The cast requires the button's parent to be a RelativeLayout. For example, fwWidth
            // 120 with fwHeight -1 sets the width to 120 px and keeps the layout height.
            RelativeLayout.LayoutParams relativeLayoutParamsObj = (RelativeLayout.LayoutParams) holder.fwButton.getLayoutParams();
            if (data.getFwHeight() != -1) relativeLayoutParamsObj.height = data.getFwHeight();
            if (data.getFwWidth() != -1) relativeLayoutParamsObj.width = data.getFwWidth();
            holder.fwButton.setLayoutParams(relativeLayoutParamsObj);
            holder.fwButton.setText(data.getFwText());
            // Background order: the resource id first, then buttonColor's default color with
            // buttonTextColor as the text color, and otherwise a white background with black text.
            if (data.getFwBackgroundRes() != 0)
            {
                holder.fwButton.setBackgroundResource(data.getFwBackgroundRes());
            }
            else if (data.getButtonColor() != null)
            {
                holder.fwButton.setTextColor(data.getButtonTextColor());
                holder.fwButton.setBackgroundColor(data.getButtonColor().getDefaultColor());
            }
            else
            {
                holder.fwButton.setBackgroundColor(Color.WHITE);
                holder.fwButton.setTextColor(Color.BLACK);
            }
            if (data.isFwVisible())
            {
                holder.fwButton.setVisibility(View.VISIBLE);
            } else
            {
                holder.fwButton.setVisibility(View.INVISIBLE);
            }
        }
        if (holder.statusView != null)
        {
            if (data.isStatusVisible())
            {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText(data.getStatusText());
                holder.statusView.setTextColor(statusColor);
            } else
            {
            	holder.statusView.setVisibility(View.GONE);
            }
        }
        // Listeners are attached after all state is applied, so the setChecked call above cannot
        // trigger them.
        bindListeners(pos, v, holder);
        return v;
    }

    /**
     * Creates new listener objects on every bind. The whole row gets the 1893 item click. The
     * checkbox gets both the click (1891) and the change (1892) listener, so one tap on it reports
     * two actions.
     */
    private void bindListeners(int pos, View view, ViewHolder holder)
    {
        view.setOnClickListener(new ItemClickListener(pos));

        if (holder.checkBox != null)
        {
            holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(pos));
            holder.checkBox.setOnClickListener(new CheckClickListener(pos));
        }
        if (holder.fwButton != null)
        {
            holder.fwButton.setOnClickListener(new FwClickListener(pos));
        }
        if (holder.arrowButton != null)
        {
            holder.arrowButton.setOnClickListener(new ArrowClickListener(pos));
        }
    }

    /**
     * Swaps in the given list reference without copying it and asks the attached list view to
     * rebind its rows.
     */
    public void setItems(List<CameraItem> list)
    {
        items = list;
        notifyDataSetChanged();
    }
}
