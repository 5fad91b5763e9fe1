/*
 * Relays a loading-dialog timeout by posting WaitView_Timeout, with what 0, to the actionHandler
 * of the fragment reached through the RenameClickListener's owner field.
 */
package app.camera.ui;

import app.camera.model.PlayerEvent;
import app.ui.dialog.LoadingDialogHelper;

class DeviceWaitTimeoutListener implements LoadingDialogHelper.Callback
{
  final RenameClickListener owner;

  DeviceWaitTimeoutListener( RenameClickListener outer )
  {
    owner = outer;
  }


  //  waitView callback
  @Override
  public void onTimeout()
  {
    owner.owner.actionHandler.sendMessage( owner.owner.actionHandler.obtainMessage( 0, PlayerEvent.WaitView_Timeout ) );
  }
}
