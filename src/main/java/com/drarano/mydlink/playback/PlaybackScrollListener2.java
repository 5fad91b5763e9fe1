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
   * needsListReset is true only while flinging; state 1, a touch scroll, leaves the flag as it
   * was.
   */
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // 0 = idle, 2 = fling
    if (scrollState == 0) {
      this.playback.needsListReset = false;
    } else if (scrollState == 2) {
      this.playback.needsListReset = true;
    }

  }
}
