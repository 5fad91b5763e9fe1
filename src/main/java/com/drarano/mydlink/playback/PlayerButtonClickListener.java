/*
 * Toggles playback when the play button is clicked, then refreshes its icon. Clicks on previous
 * and next, which share this listener, have no effect here.
 */
package com.drarano.mydlink.playback;

import android.view.View;

import app.res.drawable.ViewIds;

class PlayerButtonClickListener implements View.OnClickListener
{
   final PlaybackPlayerController controller;

   PlayerButtonClickListener(PlaybackPlayerController playbackPlayerController)
   {
      controller = playbackPlayerController;
   }

   @Override
   public void onClick(View v) {
      if (v.getId() == ViewIds.play) {
         if (controller.isPlaying()) {
            controller.pause();
         }
         else {
            controller.play();
         }
         controller.updatePlayButton();
      }
   }
}
