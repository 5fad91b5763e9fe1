/*
 * Shows a loading wait view and reloads the fragment's page with the arguments true and false.
 */
package com.drarano.mydlink.playback;

import android.view.View;

import app.res.drawable.StringResources;
import com.drarano.mydlink.common.CameraUtils;
import com.drarano.mydlink.common.WaitViewManager;

class ReloadSettingsClickListener implements View.OnClickListener
{
   final PlaybackMainFragment owner;

   ReloadSettingsClickListener(PlaybackMainFragment playbackFragment)
   {
      owner = playbackFragment;
   }

   @Override
   public void onClick(View view) {
      WaitViewManager.showWaitView(owner.getActivity(), true, owner.getString(StringResources.progressLoadSettings));
      // Stops an ongoing fling first, using the flag that ListScrollListener keeps, so the list is
      // not still moving during the reload.
      if (owner.listAnimating)
         CameraUtils.stopFling(owner.listView);
      owner.reloadPage(true, false);
   }
}
