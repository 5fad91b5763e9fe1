/*
 * Click listener for the reset-image choice in the camera settings fragment's photo dialog. It
 * shows a wait view with a timeout, posts a RESETIMAGE message to actionHandler and then dismisses
 * the dialog.
 */
package app.camera.ui;

import android.view.View;

import app.camera.model.PlayerEvent;
import app.res.drawable.StringResources;
import com.drarano.mydlink.common.WaitViewManager;

class ResetImageClickListener implements View.OnClickListener {
    final CameraSettingsFragment outer;

    ResetImageClickListener(CameraSettingsFragment parent) {
        this.outer = parent;
    }

    @Override
    public void onClick(View e) {
        // If the wait view reaches DEFAULT_TIMEOUT, the WaitViewTimeoutListener2 built around this
        // listener is notified.
        WaitViewManager.showWaitViewWithTimeout(this.outer.getActivity(), true, this.outer.getString(StringResources.progressLoadSettings), WaitViewManager.DEFAULT_TIMEOUT, new WaitViewTimeoutListener2(this));
        CameraSettingsFragment cameraSettingsFragment = this.outer;
        cameraSettingsFragment.actionHandler.sendMessage(cameraSettingsFragment.actionHandler.obtainMessage(0, PlayerEvent.RESETIMAGE));
        this.outer.photoDialog.dismiss();
    }
}
