/*
 * Receives the result of setting the speaker volume and reports it to the speaker panel's handler
 * as a SPEAKER_SET_VOLUME message, with what 1 on success and 0 on failure. On success, the seek
 * bar value is first written into the cached properties.
 */
package com.drarano.mydlink.fragment.view;

import app.obtevel.control.AudioController;
import app.camera.model.PlayerEvent;

import java.util.Map;

/**
 * Callback for the result of setting the speaker volume.
 */
class SpeakerSetVolumeCallback implements AudioController.BooleanCallback {

    final SpeakerPanel.VolumeSeekListener owner;

    SpeakerSetVolumeCallback(SpeakerPanel.VolumeSeekListener volumeListener) {
        this.owner = volumeListener;
    }

    @Override
    public void onResult(boolean result) {
        if (!result) {
            owner.panel.handler.sendMessage(owner.panel.handler.obtainMessage(0, PlayerEvent.SPEAKER_SET_VOLUME));
            return;
        }

        Map<String, String> extras = owner.panel.settings.loopSettings.getProperties();
        // The cache is updated only if it already holds entries, so an empty map stays empty.
        if (extras != null && extras.size() > 0) {
            String key = AudioController.KEY_VOLUME;
            extras.put(key, String.valueOf(owner.panel.volumeSeekBar.getProgress()));
            owner.panel.settings.loopSettings.setCount(owner.panel.volumeSeekBar.getProgress());
        }
        owner.panel.handler.sendMessage(owner.panel.handler.obtainMessage(1, PlayerEvent.SPEAKER_SET_VOLUME));
    }

}
