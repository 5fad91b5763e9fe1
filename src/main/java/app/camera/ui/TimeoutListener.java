/*
 * When the loading dialog times out, posts WaitView_Timeout (what 0) to the settings fragment's
 * action handler, reached through the click listener's owner.
 */
package app.camera.ui;

import app.camera.model.PlayerEvent;
import app.ui.dialog.LoadingDialogHelper;

class TimeoutListener implements LoadingDialogHelper.Callback
{	
	final SettingsLoadClickListener owner;

	TimeoutListener(SettingsLoadClickListener fragment)
	{
	    super();
	    owner = fragment;
	}

	@Override
	public void onTimeout()
	{
    owner.owner.actionHandler.sendMessage(owner.owner.actionHandler.obtainMessage(0, PlayerEvent.WaitView_Timeout));
	}

}
