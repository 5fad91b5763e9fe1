/*
 * Opens the clip list for a tapped hour slot. It reads the slot's value from the owner's time
 * items, builds arguments from the owner's date, that value and its formatted range, and replaces
 * the current fragment with the clip list.
 */
package com.drarano.mydlink.playback;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class ClipItemClickListener implements AdapterView.OnItemClickListener{

	final PlaybackTimeFragment owner;
	ClipItemClickListener(PlaybackTimeFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
		int position, long id) {
			try {
				NumericKey element = owner.timeItems.get(position);
				
				PlaybackClipListFragment clipList = new PlaybackClipListFragment();
				Bundle b = new Bundle();
				b.putString("date", owner.getArguments().getString("date"));
				b.putString("time", element.value);
				b.putString("title", owner.formatTimeRange(element.value));
				clipList.setArguments(b);		    			    	
						
				owner.replaceFragment(clipList, "PlaybackClipList");
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
}
