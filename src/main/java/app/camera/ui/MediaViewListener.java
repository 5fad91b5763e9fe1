/*
 * Re-enables the live view's record button each time the media view reports a record event.
 */
package app.camera.ui;

import com.drarano.media.ui.MediaView;

class MediaViewListener implements MediaView.RecListener
{
  final LiveViewFragment owner;

  MediaViewListener( LiveViewFragment fgmt )
  {
    owner = fgmt;
  }


  @Override
  public void onRecordEvent()
  {
    owner.setRecordButtonEnabled( true );
  }
}
