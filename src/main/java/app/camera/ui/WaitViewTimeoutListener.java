/*
 * Loading-dialog timeout callback for the sound detection fragment; on timeout it posts a
 * WaitView_Timeout message with what 0 to the fragment's action handler.
 */
package app.camera.ui;

import app.camera.model.PlayerEvent;
import app.ui.dialog.LoadingDialogHelper;

/**
 * Callback when WaitView timeout
 */
class WaitViewTimeoutListener implements LoadingDialogHelper.Callback {

    WaitViewTimeoutListener(SoundDetectionFragment2 ba)
	{
		parent=ba;
	}
    final SoundDetectionFragment2 parent;
	public void onTimeout()
	{
		parent.mActionHandler.sendMessage(parent.mActionHandler.obtainMessage(0,PlayerEvent.WaitView_Timeout));
	}
}
