package app.camera.ui;

import app.camera.model.PlayerEvent;
import app.ui.dialog.LoadingDialogHelper;

/**
 * Tells the wifi settings fragment that the wait view timed out.
 */
class WaitViewTimeoutListener3 implements LoadingDialogHelper.Callback {
    final WifiSettingFragment outer;

    WaitViewTimeoutListener3(WifiSettingFragment parent) {
        this.outer = parent;
    }

    @Override
    public void onTimeout() {
        // Goes through the handler with what 0, so the timeout is handled on the handler's thread.
        this.outer.actionHandler.sendMessage(this.outer.actionHandler.obtainMessage(0, PlayerEvent.WaitView_Timeout));
    }
}
