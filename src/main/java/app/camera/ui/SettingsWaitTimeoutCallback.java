/*
 * When the loading dialog times out, posts a WaitView_Timeout event with what 0 to
 * CameraSettingsFragment's actionHandler, so the timeout is handled on that handler's thread.
 */
package app.camera.ui;

import android.os.Message;

import app.camera.model.PlayerEvent;
import app.ui.dialog.LoadingDialogHelper;

class SettingsWaitTimeoutCallback implements LoadingDialogHelper.Callback {

    final CameraSettingsFragment owner;

    SettingsWaitTimeoutCallback(CameraSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTimeout() {
        Message msg = owner.actionHandler.obtainMessage(0, PlayerEvent.WaitView_Timeout);
        owner.actionHandler.sendMessage(msg);
    }
}
