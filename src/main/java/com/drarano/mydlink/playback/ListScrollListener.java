/*
 * Tracks whether the fragment's list is flinging. A fling sets listAnimating, reaching idle clears
 * it, and touch scrolling leaves the flag as it was. ReloadSettingsClickListener reads this flag
 * to stop a fling before it reloads.
 */
package com.drarano.mydlink.playback;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener
{
   final PlaybackMainFragment owner;

   ListScrollListener(PlaybackMainFragment settingFragment)
   {
      owner = settingFragment;
   }

   @Override
   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
   }

   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState) {
      if (SCROLL_STATE_IDLE == scrollState) {
         owner.listAnimating = false;
      } else if (SCROLL_STATE_FLING == scrollState) {
         owner.listAnimating = true;
      }
   }
}
