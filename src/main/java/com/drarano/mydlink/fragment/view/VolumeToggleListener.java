/*
 * Handles the result of a volume change sent from the lullaby panel's seek listener. Failure posts
 * set-volume arg 0. Success copies the seek bar's progress into the cached loop properties, when
 * any exist, and posts set-volume arg 1.
 */
package com.drarano.mydlink.fragment.view;

import app.obtevel.control.AudioController;
import app.camera.model.PlayerEvent;

import java.util.Map;

class VolumeToggleListener implements AudioController.BooleanCallback {
    /**
     * Every panel field is reached through this seek listener's outer panel reference.
     */
    final LullabyPanel.VolumeSeekListener holder;

    VolumeToggleListener(LullabyPanel.VolumeSeekListener holder) {
        this.holder = holder;
    }

    @Override // app.obtevel.control.AudioController.BooleanCallback
    public void onResult(boolean value) {
        if (!value) {
            this.holder.outer.uiHandler.sendMessage(this.holder.outer.uiHandler.obtainMessage(0, PlayerEvent.LULLABY_SET_VOLUME));
            return;
        }
        Map<String, String> settings = this.holder.outer.lullabySettings.loopSettings.getProperties();
        // With no cached properties the volume is not stored locally, but the success message
        // still goes out.
        if (settings != null && settings.size() > 0) {
            // Progress is stored as a decimal string under the volume key, so progress 7 becomes
            // "7", and is also set as the count.
            settings.put(AudioController.KEY_VOLUME, String.valueOf(this.holder.outer.volumeSeekBar.getProgress()));
            this.holder.outer.lullabySettings.loopSettings.setCount(this.holder.outer.volumeSeekBar.getProgress());
        }
        this.holder.outer.uiHandler.sendMessage(this.holder.outer.uiHandler.obtainMessage(1, PlayerEvent.LULLABY_SET_VOLUME));
    }
}
