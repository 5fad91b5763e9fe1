/*
 * Returns true for every touch event, consuming all touches on the view it is set on so they go no
 * further.
 */
package com.drarano.mydlink.cnvr.trimmode;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {

    final ClipPlayerFragment owner;

    ConsumeTouchListener(ClipPlayerFragment clipPlayerFragment) {
        this.owner = clipPlayerFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
