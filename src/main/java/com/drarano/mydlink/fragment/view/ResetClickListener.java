/*
 * Click handler for the player's reset control. It queues a RESET_ITEMS message, clears the
 * message text and shows the spinner. If a listener is set, it then reports connection lost,
 * passing the device field as it stands.
 */
package com.drarano.mydlink.fragment.view;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final MydlinkCamPlayer player;

    ResetClickListener(MydlinkCamPlayer p) {
        this.player = p;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.player.messageHandler.sendMessage(this.player.messageHandler.obtainMessage(MydlinkCamPlayer.PlayerMessage.RESET_ITEMS.ordinal(), null));
        this.player.setMessage(false, "");
        this.player.showSpinner(true);
        if (this.player.listener != null) {
            this.player.listener.onConnectionLost(this.player, this.player.device);
        }
    }
}
