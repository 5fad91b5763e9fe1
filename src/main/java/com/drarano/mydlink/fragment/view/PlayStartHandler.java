/*
 * Handles the settings result after playback starts. A non-null map posts play-status arg 1, the
 * same value used when the device reports music playing, followed by view-loading with the
 * do-nothing arg. A null map posts nothing.
 */
package com.drarano.mydlink.fragment.view;

import app.obtevel.control.AudioController;
import app.camera.model.PlayerEvent;

import java.util.Map;

class PlayStartHandler implements AudioController.SettingsCallback {
    final LullabyPanel panel;

    PlayStartHandler(LullabyPanel p) {
        this.panel = p;
    }

    @Override // app.obtevel.control.AudioController.SettingsCallback
    public void onSettings(Map<String, String> settings) {
        if (settings == null) {
            return;
        }
        this.panel.uiHandler.sendMessage(this.panel.uiHandler.obtainMessage(1, PlayerEvent.LULLABY_PLAYSTATUS));
        this.panel.uiHandler.sendMessage(this.panel.uiHandler.obtainMessage(LullabyPanel.MSG_DO_NONE, PlayerEvent.LULLABY_VIEW_LOADING));
    }
}
