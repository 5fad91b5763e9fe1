/*
 * Handles a device reply by posting play-status arg 0, the not-playing value, only on a 200
 * response. The view-loading message is posted either way, including on failure or a null
 * response.
 */
package com.drarano.mydlink.fragment.view;

import app.http.client.Callback;
import app.http.client.Response;
import app.camera.model.PlayerEvent;

class ViewLoadingHandler implements Callback {
    final LullabyPanel panel;

    ViewLoadingHandler(LullabyPanel p) {
        this.panel = p;
    }

    @Override // app.http.client.Callback
    public void onResponse(Response response) {
        if (response != null && response.type == 200) {
            this.panel.uiHandler.sendMessage(this.panel.uiHandler.obtainMessage(0, PlayerEvent.LULLABY_PLAYSTATUS));
        }
        this.panel.uiHandler.sendMessage(this.panel.uiHandler.obtainMessage(LullabyPanel.MSG_DO_NONE, PlayerEvent.LULLABY_VIEW_LOADING));
    }
}
