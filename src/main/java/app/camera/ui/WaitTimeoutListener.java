/*
 * Reports a loading-dialog timeout to SoundDetectionFragment2 by posting WaitView_Timeout to its
 * action handler with what set to 0.
 */
package app.camera.ui;

import app.camera.model.PlayerEvent;
import app.ui.dialog.LoadingDialogHelper;

class WaitTimeoutListener implements LoadingDialogHelper.Callback
{

	final SoundDetectionFragment2 owner;

	WaitTimeoutListener(SoundDetectionFragment2 owner)
	{
		this.owner = owner;
	}

	@Override
	public void onTimeout()
	{
		owner.mActionHandler.sendMessage(owner.mActionHandler.obtainMessage(0,
				PlayerEvent.WaitView_Timeout));
	}
}
