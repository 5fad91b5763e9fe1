/*
 * Toggles the playback controls when the video area is touched and schedules them to hide again
 * after a touch ends.
 */
package com.drarano.mydlink.playback;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

class TouchToggleListener implements View.OnTouchListener {

    final PlaybackVideoFragment owner;

    TouchToggleListener(PlaybackVideoFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();

        Rect hitRect = new Rect();
        int[] location = {0, 0};
        // The hit rect is moved to (0,0) so it is in the view's own coordinates, matching the
        // touch point once the view's window position is subtracted from the raw position.
        owner.mediaView.getHitRect(hitRect);
        hitRect.offsetTo(0, 0);
        owner.mediaView.getLocationInWindow(location);

        int touchX = (int) event.getRawX() - location[0];
        int touchY = (int) event.getRawY() - location[1];
        // Touches outside the video return false, so the event is left for other handlers.
        if (!hitRect.contains(touchX, touchY)) {
            return false;
        }

        // On press, message 1 (show) is sent when the controller is GONE and message 0 (hide)
        // otherwise; on release or cancel, a hide is scheduled after 5000 ms.
        if (action == MotionEvent.ACTION_DOWN) {
            if (View.GONE == owner.playerController.getVisibility()) {
                owner.playHandler.sendEmptyMessage(1);
            } else {
                owner.playHandler.sendEmptyMessage(0);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            owner.playHandler.sendEmptyMessageDelayed(0, 5000L);
        }
        return true;
    }
}
