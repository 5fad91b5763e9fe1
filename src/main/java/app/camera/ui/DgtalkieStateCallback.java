/*
 * Stores the talkie state reported by the audio controller on the live view. When the state is 1
 * and talking is not already P2T_TALKING, it starts talking, then forwards the state as a DGTALKIE
 * message.
 */
package app.camera.ui;

import app.audio.pipeline.TalkieState;

import app.obtevel.control.AudioController;
import app.camera.model.PlayerEvent;

class DgtalkieStateCallback implements AudioController.VolumeCallback {
   final LiveViewFragment owner;

   DgtalkieStateCallback(LiveViewFragment owner) {
      this.owner = owner;
   }

   @Override
   public void onVolume(int state) {
      this.owner.deviceSettings.talkieState = state;
      if(state == 1 && this.owner.talkController.getState() != TalkieState.P2T_TALKING) {
         this.owner.talkController.startTalk();
      }

      this.owner.actionHandler.sendMessage(this.owner.actionHandler.obtainMessage(state, PlayerEvent.DGTALKIE));
   }
}
