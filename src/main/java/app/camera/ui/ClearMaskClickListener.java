/*
 * Click listener for the motion detection panel's clear text; it wipes the active-area mask held
 * by the panel's motion view.
 */
package app.camera.ui;

import android.view.View;

class ClearMaskClickListener implements View.OnClickListener {
    final MotionDetectionPanel outer;

    ClearMaskClickListener(MotionDetectionPanel motionDetectionPanel) {
        this.outer = motionDetectionPanel;
    }

    @Override
    public void onClick(View view) {
        this.outer.motionView.clearMask();
    }
}
