/*
 * Starts multiview from the live view unless a recording is running. When isShowDebug and
 * orientationPending are both true, START_MULTIVIEW is posted straight to the action handler.
 * Otherwise pendingMultiview and stopRequested are set and the player, if any, is asked to stop
 * its stream.
 */
package app.camera.ui;

import android.view.View;

import app.camera.model.PlayerEvent;

class MultiviewButtonListener implements View.OnClickListener
{
  final LiveViewFragment owner;

  MultiviewButtonListener( LiveViewFragment fgmt )
  {
    owner = fgmt;
  }


  @Override
  public void onClick( View view )
  {
    if( owner.recording )
      return;
    if( owner.liveviewData.isShowDebug() && owner.orientationPending )
      owner.actionHandler.sendMessage( owner.actionHandler.obtainMessage( 0, PlayerEvent.START_MULTIVIEW ) );
    else
    {
      // The flags are set before stopStream is called, and they stay set even when camPlayer is
      // null.
      owner.pendingMultiview = true;
      owner.stopRequested = true;
      if( owner.camPlayer != null )
        owner.camPlayer.stopStream( false );
    }
  }
}
