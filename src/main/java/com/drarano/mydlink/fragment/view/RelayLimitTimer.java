/*
 * Counts down the time left on a relay connection and shows the remaining seconds on the player.
 * Under a minute left, it posts a task that shows the timer overlay again. At zero it clears the
 * player's timer, marks the player as reconnecting, stops the stream and reports
 * Relay_Limit_Timeout to the player's listener.
 */
package com.drarano.mydlink.fragment.view;

import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;

import app.camera.model.PlayerEvent;

/**
 * relay limit timer
 *
 */
class RelayLimitTimer extends CountDownTimer {

    final MydlinkCamPlayer player;

    RelayLimitTimer(MydlinkCamPlayer player, long duration, long interval) {
        super(duration, interval);
        this.player = player;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds, truncated: 125400 ms shows ": 125".
        player.countDownText.setText(": " + (millisUntilFinished / 1000));

        if (millisUntilFinished < 60 * 1000 && player.timerLayout.getVisibility() != View.VISIBLE) {
            // A new Handler on the current thread's looper, so the overlay change runs after this
            // tick returns.
            Handler handler = new Handler();
            handler.post(new ReshowOverlayTask(this));
        }
    }

    @Override
    public void onFinish() {
        player.countDownTimer.cancel();
        player.countDownTimer = null;

        player.markReconnecting();
        player.countDownText.setText(": 0");

        if (player.multiviewPanel.getVisibility() == View.VISIBLE) {
            player.timerLayout.setVisibility(View.GONE);
            // The reconnect image replaces the timer only while the multiview panel is visible.
            player.reconnectImage.setVisibility(View.VISIBLE);
        }

        player.stopStream(false);

        if (player.listener != null) {
            player.listener.onConnectionEvent(player, player.device, PlayerEvent.Relay_Limit_Timeout);
        }
    }
}
