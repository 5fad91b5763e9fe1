/*
 * Reacts to the device's reply to a play request. A 200 response with a payload posts play-status
 * arg 1 and then a view-loading message with the panel's do-nothing arg; any other response posts
 * nothing.
 */
package com.drarano.mydlink.fragment.view;

import app.http.client.Callback;
import app.http.client.Response;
import app.camera.model.PlayerEvent;

class PlayResponseHandler implements Callback {
    final LullabyPanel panel;

    PlayResponseHandler(LullabyPanel p) {
        this.panel = p;
    }

    @Override // app.http.client.Callback
    public void onResponse(Response response) {
        if (response.type != 200 || response.payload == null) {
            return;
        }
        this.panel.uiHandler.sendMessage(this.panel.uiHandler.obtainMessage(1, PlayerEvent.LULLABY_PLAYSTATUS));
        this.panel.uiHandler.sendMessage(this.panel.uiHandler.obtainMessage(LullabyPanel.MSG_DO_NONE, PlayerEvent.LULLABY_VIEW_LOADING));
    }
}
