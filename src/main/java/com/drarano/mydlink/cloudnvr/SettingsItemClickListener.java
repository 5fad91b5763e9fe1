/*
 * Handles taps on settings rows by reading the row's ItemHolder from the view tag and replacing
 * the owner's content based on the row position. Rows 1 and 2 choose a tablet or phone fragment
 * from the owner's isTablet flag, and row 1 first stores KeepSearchMode as false. Nothing happens
 * while the adapter has no item click listener, and positions outside 0 to 3 are ignored.
 */
package com.drarano.mydlink.cloudnvr;

import android.view.View;

import com.drarano.mydlink.cnvr.subscription.ManageSubTabletFragment;
import com.drarano.mydlink.cnvr.subscription.ManageSubscriptionFragment;
import com.drarano.mydlink.cnvr.subscription.MyOrdersFragment;
import com.drarano.mydlink.cnvr.subscription.MyOrdersTabletFragment;

class SettingsItemClickListener implements View.OnClickListener {
	
	final SettingsTabFragment.SettingsAdapter adapter;
    
    SettingsItemClickListener(SettingsTabFragment.SettingsAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(View v) {
        if (this.adapter.itemClickListener == null)
        {
            return;
        }
        // getView sets this holder on every row and refreshes its position on each rebind, so a
        // recycled view reports its current row.
        SettingsTabFragment.SettingsAdapter.ItemHolder holder = (SettingsTabFragment.SettingsAdapter.ItemHolder)v.getTag();

        int pos = holder.position;

        if (pos == 0) // Event Trigger
        {
        	this.adapter.owner.replaceFragment(new CloudNvrDeviceFragment(), "FragmentSelectCamera");
        } else if (pos == 1) {// My Orders
        	this.adapter.owner.setData("KeepSearchMode", Boolean.valueOf(false));
        	if(this.adapter.owner.isTablet)
        	{
        		this.adapter.owner.replaceFragment(new MyOrdersTabletFragment(), "FragmentMyOrdersTablet");
        	}
        	else
        	{
        		this.adapter.owner.replaceFragment(new MyOrdersFragment(), "FragmentMyOrders");
        	}
        } else if (pos == 2) { // Manage Subscription
        	if(this.adapter.owner.isTablet)
        	{
        		this.adapter.owner.replaceFragment(new ManageSubTabletFragment(), "FragmentManageSubscriptionTablet");
        	}
        	else
        	{
        		this.adapter.owner.replaceFragment(new ManageSubscriptionFragment(), "FragmentManageSubscription");
        	}
        } else if (pos == 3) // New Subscription
        {
        	this.adapter.owner.replaceFragment(new IntroFragment(), "FragmentIntro");
        }
        
    }
}
