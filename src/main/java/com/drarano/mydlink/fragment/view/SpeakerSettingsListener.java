/*
 * Stores speaker settings sent back by the audio controller in the panel's loop settings, then
 * posts SPEAKER_VOLUME so the panel reads them on its handler's thread. A null map is ignored and
 * posts nothing.
 */
package com.drarano.mydlink.fragment.view;

import app.obtevel.control.AudioController;
import app.camera.model.PlayerEvent;

import java.util.Map;

/**
 * speaker settings callback
 *
 */
class SpeakerSettingsListener implements AudioController.SettingsCallback {

    final SpeakerPanel panel;

    SpeakerSettingsListener(SpeakerPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onSettings(Map<String, String> extras) {
        if (extras == null) {
            return;
        }

        panel.settings.loopSettings.setProperties(extras);
        panel.handler.sendMessage(panel.handler.obtainMessage(0, PlayerEvent.SPEAKER_VOLUME));

    }


}
