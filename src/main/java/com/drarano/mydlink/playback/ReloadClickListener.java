/*
 * Opens the fragment's date picker dialog when the attached view is clicked.
 */
package com.drarano.mydlink.playback;

import android.view.View;

class ReloadClickListener implements View.OnClickListener
{
   final PlaybackMainFragment owner;

   ReloadClickListener(PlaybackMainFragment playbackFragment)
   {
      owner = playbackFragment;
   }

   @Override
   public void onClick(View view) {
      owner.showDatePickerDialog();
   }
}
