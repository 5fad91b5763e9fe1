/*
 * Keeps PlaybackTimeFragment.autoScroll in step with the list's fling state: a fling sets it and
 * going idle clears it. onScroll does nothing.
 */
package com.drarano.mydlink.playback;

import android.widget.AbsListView;

class PlaybackScrollListener implements AbsListView.OnScrollListener {

	final PlaybackTimeFragment owner;
	

    PlaybackScrollListener(PlaybackTimeFragment list) {
		owner = list;
	}

	@Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch scrolling leaves autoScroll as it was.
        // PlaybackRefreshListener reads this flag.
        if(scrollState == SCROLL_STATE_IDLE)
            owner.autoScroll = false;
        else if(scrollState == SCROLL_STATE_FLING)
            owner.autoScroll = true;

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        
        
    }
}
