/*
 * Relays a loading-dialog timeout to the temperature detection fragment by posting
 * WaitView_Timeout, with what 0, to that fragment's handler, so the reaction runs on the handler's
 * thread.
 */
package app.camera.ui;

import app.camera.model.PlayerEvent;
import app.ui.dialog.LoadingDialogHelper;

class ConnectionTimeoutListener implements LoadingDialogHelper.Callback
{
  final TemperatureDetectionFragment owner;

  ConnectionTimeoutListener( TemperatureDetectionFragment outer )
  {
    owner = outer;
  }


  //  waitView callback
  @Override
  public void onTimeout()
  {
    owner.handler.sendMessage( owner.handler.obtainMessage( 0, PlayerEvent.WaitView_Timeout ) );
  }
}
