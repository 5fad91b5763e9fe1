/*
 * Touch listener that returns true for every event, so each touch counts as handled and the view's
 * own touch handling is skipped.
 */
package com.drarano.mydlink.litewizard;

import android.view.MotionEvent;
import android.view.View;

class NoopTouchListener implements View.OnTouchListener {
    final SetupStepFragment owner;
    NoopTouchListener(SetupStepFragment _owner) {
        owner = _owner;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
