/*
 * Limits how long the player waits for a video frame; ticks are ignored. When it finishes, it
 * clears the player's idle timer and hides the spinner through a message. It then marks no frame
 * as ready, both on the player and in its camera info, and reports WaitView_Timeout to the
 * listener.
 */
package com.drarano.mydlink.fragment.view;

import android.os.CountDownTimer;

import app.camera.model.PlayerEvent;

/**
 * wait view timer
 *
 */
class WaitViewTimer extends CountDownTimer {

    final MydlinkCamPlayer player;

    WaitViewTimer(MydlinkCamPlayer player, long duration, long interval) {
        super(duration, interval);
        this.player = player;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        player.idleTimer.cancel();
        player.idleTimer = null;

        // The enum ordinal is sent as what, so the player's handler must match on the same
        // ordinal.
        player.messageHandler.sendMessage(player.messageHandler.obtainMessage(MydlinkCamPlayer.PlayerMessage.HIDE_SPINNER.ordinal(), null));
        player.frameReady = false;
        player.cameraInfo.setFrameReady(player.frameReady);

        if (player.listener != null) {
            player.listener.onConnectionEvent(player, player.device, PlayerEvent.WaitView_Timeout);
        }
    }
}
