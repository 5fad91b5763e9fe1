/*
 * Click listener that closes the one dialog it was built with, whichever view it is attached to.
 * It also keeps a reference to the fragment.
 */
package com.drarano.mydlink.playback;

import android.app.Dialog;
import android.view.View;

class DismissOnClickListener implements View.OnClickListener
{
   final PlaybackSettingFragment owner;
   final Dialog dialog;

   DismissOnClickListener(PlaybackSettingFragment playbackFragment, Dialog dialog)
   {
      owner = playbackFragment;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      dialog.dismiss();
   }
}
