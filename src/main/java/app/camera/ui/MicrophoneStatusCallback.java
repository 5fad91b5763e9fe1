/*
 * Reads the microphone settings returned for a live view camera. When they show the microphone as
 * off, it clears the owner's firstRun flag and posts MIC_STATUS with what 0.
 */
package app.camera.ui;

import app.obtevel.control.AudioController;
import app.camera.model.PlayerEvent;
import app.logging.Logger;
import app.rentefen.model.CameraModel;

import java.util.Map;

class MicrophoneStatusCallback implements AudioController.SettingsCallback {
   final LiveViewFragment owner;
   final CameraModel channelType;

   MicrophoneStatusCallback(LiveViewFragment owner, CameraModel channelType) {
      this.owner = owner;
      this.channelType = channelType;
   }

   @Override
   public void onSettings(Map<String, String> settings) {
      // A null reply is only logged, and the owner is left unchanged.
      if(settings == null) {
         Logger.error(LiveViewFragment.TAG, "getMicrophone", "return null");
      } else if(this.channelType != null) {
         String key;
         // ALPHA cameras report the flag under "AudioEnable", and every other non-null model uses
         // "enable". A null channelType reads nothing.
         if(this.channelType == CameraModel.ALPHA) {
            key = "AudioEnable";
         } else {
            key = "enable";
         }
         String value = settings.get(key);
         if(value != null) {
            value = value.toLowerCase();
            // The value is lowercased first, so "No" and "NO" count as off too. Any other value,
            // such as "1", posts nothing.
            if(value.equals("0") || value.equals("no")) {
               this.owner.firstRun = false;
               this.owner.actionHandler
                     .sendMessage(this.owner.actionHandler.obtainMessage(0, PlayerEvent.MIC_STATUS));
            }
         }
      }

   }
}
