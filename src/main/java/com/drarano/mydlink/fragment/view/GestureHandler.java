package com.drarano.mydlink.fragment.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.camera.model.PlayerSession;

class GestureHandler implements GestureDetector.OnDoubleTapListener {
    final MydlinkCamPlayer player;

    GestureHandler(MydlinkCamPlayer p) {
        this.player = p;
    }

    /**
     * Handled only for an online device; otherwise it returns false, so the tap is not consumed.
     */
    @Override // android.view.GestureDetector.OnDoubleTapListener
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (this.player.device != null && this.player.device.isOnline()) {
            if (this.player.listener != null) {
                this.player.listener.onStreamStarted(this.player, this.player.device);
            }
            // In quad view the panel toggles only while reconnecting. When it is GONE (8), it is
            // shown (0) along with the timer and reconnect image, each VISIBLE (0) or INVISIBLE
            // (4) by state; otherwise all three go GONE.
            if (this.player.viewMode == PlayerSession.ViewMode.Quad) {
                if (this.player.reconnecting) {
                    if (this.player.multiviewPanel.getVisibility() == 8) {
                        this.player.timerLayout.setVisibility(this.player.liveviewPaused ? 0 : 4);
                        this.player.reconnectImage.setVisibility(this.player.connectionLost ? 0 : 4);
                        this.player.multiviewPanel.setVisibility(0);
                    } else {
                        this.player.timerLayout.setVisibility(8);
                        this.player.reconnectImage.setVisibility(8);
                        this.player.multiviewPanel.setVisibility(8);
                    }
                }
            } else {
                this.player.setSelected(true);
            }
            return true;
        }
        return false;
    }

    @Override // android.view.GestureDetector.OnDoubleTapListener
    public boolean onDoubleTap(MotionEvent e) {
        // Double taps are always consumed, even with no device or listener.
        if (this.player.device == null) {
            return true;
        }
        if (this.player.listener != null) {
            this.player.listener.onPlayerReady(this.player, this.player.device);
        }
        return true;
    }

    @Override // android.view.GestureDetector.OnDoubleTapListener
    public boolean onDoubleTapEvent(MotionEvent e) {
        return true;
    }
}
