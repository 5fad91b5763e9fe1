/*
 * Shows the relay timer overlay again, but only while the multiview panel is visible; in every
 * case it then flags the player as reconnecting and its live view as paused.
 */
package com.drarano.mydlink.fragment.view;

import android.view.View;

/**
 * reshow overlay task
 *
 */
class ReshowOverlayTask implements Runnable {

    final RelayLimitTimer timer;

    ReshowOverlayTask(RelayLimitTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        if (timer.player.multiviewPanel.getVisibility() == View.VISIBLE) {
            timer.player.timerLayout.setVisibility(View.VISIBLE);
        }

        timer.player.reconnecting = true;
        timer.player.liveviewPaused = true;
    }
}
