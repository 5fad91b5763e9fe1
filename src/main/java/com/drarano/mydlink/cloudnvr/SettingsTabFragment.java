/*
 * Shows a four-row settings list. initViews loads the titles from resources, wraps them in
 * SettingsAdapter and attaches it to the list. The adapter inflates or reuses rows, records each
 * row's position in an ItemHolder and attaches a SettingsItemClickListener that navigates by that
 * position. The isTablet flag, taken from nvrData.online, hides the row arrows and picks fragments
 * on click. Going back stores a page index and pops to FragmentGateway.
 */
package com.drarano.mydlink.cloudnvr;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.base.BaseFragment.BarStyle;
import app.logging.Logger;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringResources;
import com.drarano.mydlink.cnvr.base.NvrDialogBase;

import java.util.ArrayList;
import java.util.List;

public class SettingsTabFragment extends NvrDialogBase {
	protected View rootView;
	protected ListView listView;
	SettingsAdapter adapter;
	List<String> items;

	private final String logTag = "NvrTabSetting";

	String subtitle = "";
	boolean isTablet = false;

	@Override
	protected void initViews() {

			rootView = getContentView();
			if(this.nvrData != null)
			{
				// isTablet keeps its default false when nvrData is null.
				isTablet = this.nvrData.online;
			}
			listView = (ListView)rootView.findViewById(ResourceIds.settingList);
			
			Resources resource = getActivity().getResources();
			
			items = new ArrayList<String>();
			
			// If a lookup throws, the titles added so far are kept and fewer rows show; positions
			// still map to the same actions because rows are added in order.
			try {
				items.add(resource.getString(StringResources.CNVR_MORE_EVENT_TRIGGER_TITLE));
				items.add(resource.getString(StringResources.CVNR_MORE_MYORDERS_TITLE));
				items.add(resource.getString(StringResources.CNVR_MORE_MANAGE_SUBSCRIPTION_TITLE));
				items.add(resource.getString(StringResources.CNVR_MORE_NEW_SUBSCRIBE_TITLE));
			}
			catch(Exception e) {
				e.printStackTrace();
				Logger.error(logTag, "getadapter", " ");
			}
			
			adapter = new SettingsAdapter(items);
			// A listener must be set, because SettingsItemClickListener ignores every tap while
			// itemClickListener is null; the click handler never invokes this one's onItemClick.
			adapter.setItemClickListener(new NoOpItemClickListener());
			listView.setAdapter(adapter);
	}
	
	class SettingsAdapter extends BaseAdapter
    {   
        private List<String> items;
        
        AdapterView.OnItemClickListener itemClickListener;
        LayoutInflater inflater;
        /**
         * Captures the enclosing fragment so the click handler can navigate through it.
         */
        final SettingsTabFragment owner = SettingsTabFragment.this;
        
        public SettingsAdapter(List<String> items)
        {
            // A null list becomes an empty one, so getCount returns 0 instead of failing.
            if(items != null)
            {
                this.items = items;
            }
            else
            {
                this.items = new ArrayList<String>();
            }
    
            // getActivity must return an activity here, so the adapter can only be built while the
            // fragment is attached.
            this.inflater = LayoutInflater.from(getActivity().getApplicationContext());
        }
        
        public final class ItemHolder
        {
            TextView nameView;
            Button arrowButton;
            int position;
        }
        
        @Override
        public int getCount()
        {
            return items.size();
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public Object getItem(int position)
        {
            // Returns the boxed position itself, not the title string.
            return position;
        }
        
        @Override
        public View getView(int position, View v, ViewGroup parent)
        {
            ItemHolder holder = null;

            if(v == null)
            {
                v = inflater.inflate(LayoutIds.item_setting, parent, false);
                holder = new ItemHolder();
                holder.arrowButton = (Button)v.findViewById(ResourceIds.btnArrow);
                holder.nameView = (TextView)v.findViewById(ResourceIds.txtDeviceName);
                holder.position = position;
                
                v.setTag(holder);
            }   
            else
            {
                holder = (ItemHolder)v.getTag();
                // A reused row gets its position overwritten, since the click handler reads it
                // from the tag.
                holder.position = position;
            }        
            
            holder.nameView.setText(items.get(position));
            holder.nameView.setTextColor(Color.BLACK);


			// Only the tablet case changes the arrow; otherwise it keeps whatever visibility it
			// already had.
			if(isTablet )
			{
				holder.arrowButton.setVisibility(View.INVISIBLE);
			}


            bindClickListener(position, v);
            return v;
        }
        
        public void setItemClickListener(AdapterView.OnItemClickListener listener)
        {
            this.itemClickListener = listener;
        }
        
        private void bindClickListener(int position, View v)
        {
            // A new listener is made on each bind; it holds only the adapter and reads the row
            // from the clicked view's tag.
            View.OnClickListener listener = new SettingsItemClickListener(this);
            v.setOnClickListener(listener);
        } 
    }
	
	class NoOpItemClickListener implements AdapterView.OnItemClickListener
    {
    
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
        }        
    }
	
	@Override
	protected int getLayoutId() {
		return LayoutIds.nvr_tab_setting;
	}
	
	@Override
	protected void onLeftClicked() {
		
	}

	@Override
	protected void onOkClicked() {
		
	}
	
	@Override 
	protected void onRightClicked() {
	}
	
	@Override 
	protected void loadData() {
		
	}
	
	
	@Override
	public void handleBack()
	{
		goBack();
	}
	
	@Override
	protected boolean isHeaderVisible() {
		return false;
	}
	
	@Override
	protected BarStyle getHostActivity() {
		BarStyle barStyle = new BarStyle();
		
		barStyle.title = getActivity().getResources().getString(StringResources.CNVR_TABBAR_TITLE_MORE);
		
		return barStyle;
	}	
	
	@Override
	public void goBack()
	{
		try 
		{
			// A failure here is swallowed, and the pop to FragmentGateway happens either way.
			setData(PageRouterFragment.PAGE_INDEX_KEY, Integer.valueOf(2001));
		}
		catch (Exception e) {}
		
		popToFragment("FragmentGateway");
	}
	
	@Override
	protected BottomBarConfig getBottomBarConfig() {
		return null;
	}
	
	@Override
	protected void onLeftBarClick() {
		
	}
	
	@Override
	protected void onRightBarClick() {
		
	}
}
