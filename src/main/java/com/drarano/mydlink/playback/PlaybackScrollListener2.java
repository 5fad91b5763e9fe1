package com.drarano.mydlink.playback;

import android.widget.AbsListView;

class PlaybackScrollListener2 implements AbsListView.OnScrollListener {
  final PlaybackClipListFragment playback;

  PlaybackScrollListener2(PlaybackClipListFragment fragment) {
    this.playback = fragment;
  }

  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
  }

  /**
   * needsListReset is true only while flinging; a touch scroll leaves the flag as it
   * was.
   */
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    if (scrollState == SCROLL_STATE_IDLE) {
      this.playback.needsListReset = false;
    } else if (scrollState == SCROLL_STATE_FLING) {
      this.playback.needsListReset = true;
    }

  }
}
