/*
 * Reacts to pan-tilt moves from the PTZ controller by scheduling PTZ_ACTION messages on the
 * player's handler. A starting move records an analytics event and sends arg 32 after 20 ms. Every
 * call, start or not, replaces any pending arg-65 message with a new one 2 seconds out, so that
 * message fires only after moves stop for that long.
 */
package com.drarano.mydlink.fragment.view;

import app.obtevel.control.PtzController;
import app.analytics.GaTracker;

class PtzCallback implements PtzController.PtzMoveListener {
    final MydlinkCamPlayer player;

    PtzCallback(MydlinkCamPlayer p) {
        this.player = p;
    }

    @Override // app.obtevel.control.PtzController.PtzMoveListener
    public void onMove(boolean started) {
        String reportGa;
        if (started) {
            if (this.player.device != null) {
                // The event label takes the form "ePTZ,<MAC>,<serial>".
                String reportGa2 = "ePTZ," + this.player.device.getMacAddress() + ",";
                reportGa = reportGa2 + this.player.device.getSerialNumber();
                GaTracker.getInstance(this.player.getContext()).trackEvent("Liveview", "ePTZ", reportGa, 1L);
            }
            this.player.messageHandler.sendMessageDelayed(this.player.messageHandler.obtainMessage(MydlinkCamPlayer.PlayerMessage.PTZ_ACTION.ordinal(), 32), 20L);
        }
        // Integer.valueOf caches small values and Handler matches the object by identity, so this
        // finds the boxed 65 queued earlier.
        this.player.messageHandler.removeMessages(MydlinkCamPlayer.PlayerMessage.PTZ_ACTION.ordinal(), Integer.valueOf(65));
        this.player.messageHandler.sendMessageDelayed(this.player.messageHandler.obtainMessage(MydlinkCamPlayer.PlayerMessage.PTZ_ACTION.ordinal(), 65), 2000L);
    }
}
