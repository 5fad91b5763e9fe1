package com.drarano.mydlink.playback;

import android.widget.AbsListView;

class DateScrollListener implements AbsListView.OnScrollListener {

	final PlaybackMainLandFragment owner;

	DateScrollListener(PlaybackMainLandFragment list) {
		owner = list;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 0 is SCROLL_STATE_IDLE and 2 is SCROLL_STATE_FLING. Touch scrolling (1) leaves
		// scrollOnUpdate unchanged.
		if (scrollState == 0) {
			owner.scrollOnUpdate = false;
		} else if (scrollState == 2) {
			owner.scrollOnUpdate = true;

		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

}
