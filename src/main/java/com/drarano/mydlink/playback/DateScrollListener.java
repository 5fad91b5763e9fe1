/*
 * Tracks in PlaybackMainLandFragment.scrollOnUpdate whether its list is flinging: a fling sets the
 * flag and coming to rest clears it. onScroll callbacks are ignored.
 */
package com.drarano.mydlink.playback;

import android.widget.AbsListView;

class DateScrollListener implements AbsListView.OnScrollListener {

	final PlaybackMainLandFragment owner;

	DateScrollListener(PlaybackMainLandFragment list) {
		owner = list;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Touch scrolling leaves scrollOnUpdate unchanged.
		if (scrollState == SCROLL_STATE_IDLE) {
			owner.scrollOnUpdate = false;
		} else if (scrollState == SCROLL_STATE_FLING) {
			owner.scrollOnUpdate = true;

		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

}
