/*
 * Turns seek bar drags into seeks on the controller. Starting a drag records the play state and
 * pauses. User moves record the bar value. Releasing converts that value to milliseconds and
 * seeks. Each step is forwarded to the external listener if one is set.
 */
package com.drarano.mydlink.playback;

import android.widget.SeekBar;

import app.logging.Logger;

class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
   final PlaybackPlayerController controller;

   PlayerSeekBarListener(PlaybackPlayerController playbackPlayerController)
   {
      controller = playbackPlayerController;
   }

   @Override
   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Calls to setProgress from updateProgress arrive with fromUser false and are ignored.
      if (fromUser) {
         controller.seekProgress = progress;
         controller.seeking = true;

         Logger.debug(controller.TAG, "onProgressChanged", "Trace: onProgressChanged is called ");

         if (controller.externalSeekListener != null)
            controller.externalSeekListener.onProgressChanged(seekBar, progress, fromUser);
      }
   }

   @Override
   public void onStartTrackingTouch(SeekBar seekBar) {
      Logger.debug(controller.TAG, "onStartTrackingTouch", "Trace: onStartTrackingTouch is called");

      controller.wasPlayingBeforeSeek = controller.isPlaying();
      controller.pause();

      if (controller.externalSeekListener != null)
         controller.externalSeekListener.onStartTrackingTouch(seekBar);
   }

   @Override
   public void onStopTrackingTouch(SeekBar seekBar) {
      Logger.debug(controller.TAG, "onStopTrackingTouch", "Trace: onStopTrackingTouch is called");
      // Releasing a touch without moving the bar leaves seeking false, so no seek and no external
      // stop callback happen.
      if (controller.seeking == true) {
         controller.seeking = false;

         long msec = (long) (((float) controller.seekProgress / (float) controller.progressBar.getMax()) * controller.getDuration());
         Logger.info(controller.TAG, "onStopTrackingTouch", "Trace: seekTo msec = " + msec);

         // A value of 500 out of 1000 on a 60000 ms clip gives 30000 ms. A value of 990 gives
         // 59400 ms, which is within the last second, so the seek is pulled back to 59000 ms.
         if ((controller.getDuration() - msec) < 1000) {
            msec = controller.getDuration() - 1000;
         }
         controller.seekTo((int) msec);
         controller.updateProgress(true);

         if (controller.externalSeekListener != null)
            controller.externalSeekListener.onStopTrackingTouch(seekBar);
      }
   }
}
