/*
 * Opens a PlaybackTimeFragment for the tapped date row, passing the date in two forms, and swaps
 * it in under the tag PlaybackTimeList.
 */
package com.drarano.mydlink.playback;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class PlaybackItemClickListener implements AdapterView.OnItemClickListener
{
   final PlaybackMainFragment owner;

   PlaybackItemClickListener(PlaybackMainFragment settingFragment)
   {
      owner = settingFragment;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
      try {
         // The position indexes dateItems directly, so the list rows must match that list. Any
         // exception, such as an out-of-range index, is caught and printed, and the screen stays
         // as it is.
         VersionKey dateItem = owner.dateItems.get(position);
         Fragment playbackFragment = new PlaybackTimeFragment();
         Bundle bundle = new Bundle();
         // Parts "1", "2" and "3" give a date of "123" and a title of "1-2-3".
         bundle.putString("date", dateItem.majorPart + dateItem.minorPart + dateItem.patchPart);
         bundle.putString("title", dateItem.majorPart + "-" + dateItem.minorPart + "-" + dateItem.patchPart);
         playbackFragment.setArguments(bundle);
         owner.replaceFragment(playbackFragment, "PlaybackTimeList");
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
