/*
 * Completes a system-track selection once the device accepts the settings. It sets the loop label
 * to the chosen name and saves both that name and the "system" source for the device. It then
 * turns repeat and shuffle on and asks the UI handler to refresh the panel.
 */
package com.drarano.mydlink.fragment.view;

import app.obtevel.control.AudioController;
import app.camera.model.PlayerEvent;

import java.util.Map;

class TrackSelectedCallback implements AudioController.SettingsCallback {
    final TrackSelectionListener parent;
    /**
     * Raw track name, not URI-encoded, so the saved name matches the entries in the panel's name
     * lists.
     */
    final String fileName;

    TrackSelectedCallback(TrackSelectionListener p, String fileName) {
        this.parent = p;
        this.fileName = fileName;
    }

    @Override // app.obtevel.control.AudioController.SettingsCallback
    public void onSettings(Map<String, String> result) {
        if (result == null) {
            // A null result saves nothing, so the panel keeps its previous label and source.
            return;
        }
        this.parent.panel.lullabySettings.loopSettings.setLabel(this.fileName);
        this.parent.panel.saveMusicName(this.parent.panel.context, this.parent.panel.camera.getDeviceId(), this.fileName);
        this.parent.panel.musicSource = "system";
        this.parent.panel.saveMusicMode(this.parent.panel.context, this.parent.panel.camera.getDeviceId(), "system");
        this.parent.panel.lullabySettings.loopSettings.setRepeat(true);
        this.parent.panel.lullabySettings.loopSettings.setShuffle(true);
        this.parent.panel.uiHandler.sendMessage(this.parent.panel.uiHandler.obtainMessage(1, PlayerEvent.LULLABY_UPDATEPANELVIEW));
    }
}
