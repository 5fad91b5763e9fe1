package com.drarano.mydlink.playback;

import android.widget.AbsListView;

class PlaybackScrollListener implements AbsListView.OnScrollListener {

	final PlaybackTimeFragment owner;
	

    PlaybackScrollListener(PlaybackTimeFragment list) {
		owner = list;
	}

	@Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 0 is idle and 2 is fling; touch scrolling (1) leaves autoScroll as it was.
        // PlaybackRefreshListener reads this flag.
        if(scrollState == 0)
            owner.autoScroll = false;
        else if(scrollState == 2)
            owner.autoScroll = true;

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        
        
    }
}
