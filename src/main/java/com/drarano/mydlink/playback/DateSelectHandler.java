/*
 * Handles date-selection messages sent to the fragment's handler. Message 0 stores the chosen date
 * in the fragment arguments and switches to the time list. Message 2 queries one page of videos
 * for that date. Any other message hides the wait view and opens the date dialog again. Messages 0
 * and 2 expect obj to be a map holding "path", "year", "month" and "day" strings.
 */
package com.drarano.mydlink.playback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

import com.drarano.mydlink.common.WaitViewManager;

class DateSelectHandler extends Handler
{
	final PlaybackMainLandFragment fragment;
	
	DateSelectHandler(PlaybackMainLandFragment fragment){
		this.fragment = fragment;
	}
    
    @Override
    public void handleMessage(Message msg) {
    	switch(msg.what) {  
        case 0:
        	{
					@SuppressWarnings("unchecked")
					Map<String, Object> selectedDate = (Map<String, Object>)msg.obj;
						
						String date = (String) selectedDate.get("path");
						Bundle args = fragment.getArguments();
	                    // substring(1) drops the first character of the path, so "/folder" is
	                    // stored as "folder".
	                    args.putString("date", date.substring(1)); 
                	    args.putString("titleTime",(String) selectedDate.get("year")+"-"+(String) selectedDate.get("month")+"-"+(String) selectedDate.get("day"));
                	    
	    				// viewMode is set to 2 before updateTimeList runs, so that call already
	    				// sees the new mode.
	    				fragment.viewMode = 2;
	    				fragment.updateTimeList();
	    				WaitViewManager.showWaitView(fragment.getActivity(), false, "");
        	}
            break;
        case 2:
        	{
					@SuppressWarnings("unchecked") 
				Map<String, Object> selectedDate = (Map<String, Object>)msg.obj;
                    String date =  (String)selectedDate.get("path");
                    
                    String year = (String)selectedDate.get("year");
                    String month = (String)selectedDate.get("month");
                    String day = (String)selectedDate.get("day");
                    date = date.substring(1);
  
	                // The year, month and day go to SearchMoreListener together with this handler,
	                // and the query's result comes back through that listener.
	                fragment.queryVideos(date, fragment.pageNumber, new SearchMoreListener(this, year, month, day));
        	}
            break;
        default: 
    	    WaitViewManager.showWaitView(fragment.getActivity(), false, "");
        	fragment.showDateDialog();
       }
    } 
}
