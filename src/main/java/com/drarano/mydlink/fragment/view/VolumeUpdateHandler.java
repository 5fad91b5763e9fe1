/*
 * Takes the settings map read from the device and stores it as the loop settings' properties, then
 * posts a volume message with arg 0. A null map changes nothing and posts nothing. These cached
 * properties are the ones the volume toggle later updates.
 */
package com.drarano.mydlink.fragment.view;

import app.obtevel.control.AudioController;
import app.camera.model.PlayerEvent;

import java.util.Map;

class VolumeUpdateHandler implements AudioController.SettingsCallback {
    final LullabyPanel panel;

    VolumeUpdateHandler(LullabyPanel p) {
        this.panel = p;
    }

    @Override // app.obtevel.control.AudioController.SettingsCallback
    public void onSettings(Map<String, String> settings) {
        if (settings == null) {
            return;
        }
        this.panel.lullabySettings.loopSettings.setProperties(settings);
        this.panel.uiHandler.sendMessage(this.panel.uiHandler.obtainMessage(0, PlayerEvent.LULLABY_VOLUME));
    }
}
