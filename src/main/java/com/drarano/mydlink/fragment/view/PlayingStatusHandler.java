/*
 * Maps the device's "playing_music" value onto a play-status message: "on" sends arg 1 and any
 * other value sends arg 0. A null map or a missing key sends nothing, so the panel keeps its
 * current state.
 */
package com.drarano.mydlink.fragment.view;

import app.obtevel.control.DeviceInfoController;
import app.camera.model.PlayerEvent;

import java.util.Map;

class PlayingStatusHandler implements DeviceInfoController.MapCallback {
    final LullabyPanel panel;

    PlayingStatusHandler(LullabyPanel p) {
        this.panel = p;
    }

    @Override // app.obtevel.control.DeviceInfoController.MapCallback
    public void onResult(Map<String, String> value) {
        if (value == null) {
            return;
        }
        String status = value.get("playing_music");
        if (status != null) {
            // The comparison is case-sensitive, so a value of "ON" is reported as not playing.
            if (status.equals("on")) {
                this.panel.uiHandler.sendMessage(this.panel.uiHandler.obtainMessage(1, PlayerEvent.LULLABY_PLAYSTATUS));
            } else {
                this.panel.uiHandler.sendMessage(this.panel.uiHandler.obtainMessage(0, PlayerEvent.LULLABY_PLAYSTATUS));
            }
        }
    }
}
