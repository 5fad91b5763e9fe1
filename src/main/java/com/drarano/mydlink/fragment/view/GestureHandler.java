/*
 * Turns tap gestures on a camera player view into listener callbacks and overlay changes, reading
 * and writing the player's fields directly. A confirmed single tap on an online device notifies
 * the listener, then either toggles the quad-view reconnect overlay or marks the player selected.
 * A double tap notifies the listener whenever a device is set. Returning true tells the gesture
 * detector the event was consumed.
 */
package com.drarano.mydlink.fragment.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.camera.model.PlayerSession;

class GestureHandler implements GestureDetector.OnDoubleTapListener {
    final MydlinkCamPlayer player;

    GestureHandler(MydlinkCamPlayer p) {
        this.player = p;
    }

    @Override // android.view.GestureDetector.OnDoubleTapListener
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // An absent or offline device returns false, so the tap is left unconsumed and no listener
        // call or view change happens.
        if (this.player.device != null && this.player.device.isOnline()) {
            if (this.player.listener != null) {
                this.player.listener.onStreamStarted(this.player, this.player.device);
            }
            // In quad view the panel toggles only while reconnecting. When it is GONE, it is
            // shown along with the timer and reconnect image, each VISIBLE or INVISIBLE
            // by state; otherwise all three go GONE.
            if (this.player.viewMode == PlayerSession.ViewMode.Quad) {
                if (this.player.reconnecting) {
                    if (this.player.multiviewPanel.getVisibility() == View.GONE) {
                        this.player.timerLayout.setVisibility(this.player.liveviewPaused ? View.VISIBLE : View.INVISIBLE);
                        this.player.reconnectImage.setVisibility(this.player.connectionLost ? View.VISIBLE : View.INVISIBLE);
                        this.player.multiviewPanel.setVisibility(View.VISIBLE);
                    } else {
                        this.player.timerLayout.setVisibility(View.GONE);
                        this.player.reconnectImage.setVisibility(View.GONE);
                        this.player.multiviewPanel.setVisibility(View.GONE);
                    }
                }
            } else {
                // Outside quad view a single tap selects the player instead of toggling any
                // overlay.
                this.player.setSelected(true);
            }
            return true;
        }
        return false;
    }

    @Override // android.view.GestureDetector.OnDoubleTapListener
    public boolean onDoubleTap(MotionEvent e) {
        if (this.player.device == null) {
            // Still returns true with no device, so a double tap is consumed even when nothing is
            // notified.
            return true;
        }
        if (this.player.listener != null) {
            this.player.listener.onPlayerReady(this.player, this.player.device);
        }
        return true;
    }

    @Override // android.view.GestureDetector.OnDoubleTapListener
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Returning true for every event inside the double-tap sequence marks each one consumed.
        return true;
    }
}
