/*
 * Click handler that shows a wait view with the settings-loading text and the default timeout,
 * then starts a thumbnail load through the settings fragment's camera controller.
 */
package app.camera.ui;

import android.view.View;

import app.res.drawable.StringResources;
import com.drarano.mydlink.common.WaitViewManager;

class SettingsLoadClickListener implements View.OnClickListener {
    final CameraSettingsFragment owner;

    SettingsLoadClickListener(CameraSettingsFragment cameraSettingsFragment) {
        this.owner = cameraSettingsFragment;
    }

    @Override
    public void onClick(View view) {
        // The wait view goes up before the load starts; TimeoutListener handles the timeout, and
        // SnapshotCallback handles the load result.
        WaitViewManager.showWaitViewWithTimeout(
                this.owner.getActivity(),
                true,
                this.owner.getString(StringResources.progressLoadSettings),
                WaitViewManager.DEFAULT_TIMEOUT,
                new TimeoutListener(this));
        this.owner.cameraController.loadThumbnail(new SnapshotCallback(this));
    }
}
