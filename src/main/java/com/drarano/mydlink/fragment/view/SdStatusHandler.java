/*
 * Checks the SD card state the device reports before lullaby actions. A null or non-200 response,
 * a missing status or "invalid" posts an error message with arg 1. Any other status posts a
 * UI-action message with arg 1.
 */
package com.drarano.mydlink.fragment.view;

import app.http.client.Callback;
import app.http.client.Response;
import app.camera.model.PlayerEvent;

import java.util.Map;

class SdStatusHandler implements Callback {
    final LullabyPanel panel;

    SdStatusHandler(LullabyPanel p) {
        this.panel = p;
    }

    @Override // app.http.client.Callback
    public void onResponse(Response response) {
        String cardStatus;
        if (response == null || response.type != 200) {
            this.panel.uiHandler.sendMessage(this.panel.uiHandler.obtainMessage(1, PlayerEvent.LULLABY_ERROR_MESSAGE));
            return;
        }
        // The payload is read as a string map, and "sd_status" takes precedence over "status" when
        // both are present.
        Map<String, String> status = (Map) response.payload;
        String sdStatus = status.get("sd_status");
        if (sdStatus == null) {
            // fall back to the "status" key
            cardStatus = status.get("status");
        } else {
            cardStatus = sdStatus;
        }
        // Any value other than null or "invalid" counts as usable; for example, "ready" leads to
        // the UI-action message.
        if (cardStatus == null || cardStatus.equals("invalid")) {
            this.panel.uiHandler.sendMessage(this.panel.uiHandler.obtainMessage(1, PlayerEvent.LULLABY_ERROR_MESSAGE));
        } else {
            this.panel.uiHandler.sendMessage(this.panel.uiHandler.obtainMessage(1, PlayerEvent.LULLABY_UI_ACTION));
        }
    }
}
