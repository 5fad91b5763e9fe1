package app.camera.ui;

import android.view.View;

/**
 * Shows the timer layout when the panel is visible and marks the countdown as running.
 */
class ShowViewRunnable implements Runnable {
   
 
    ShowViewRunnable(CameraPlayerTimer cameraviewtimer)
	{
		owner=cameraviewtimer;
	}
	final CameraPlayerTimer owner;
    public void run() {
        // The layout is shown only while panelFlipper is visible, but countDownRunning is set
        // either way.
        if (owner.fragment.toolbarScroll.getVisibility() == View.VISIBLE) {
            owner.fragment.timerLayout.setVisibility(View.VISIBLE);
        }
        owner.fragment.countDownRunning = true;
    }


}
