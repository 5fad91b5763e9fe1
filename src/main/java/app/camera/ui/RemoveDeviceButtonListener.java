/*
 * Pushes a new CamRemoveDeviceFragment tagged "CamRemoveDevice" from the live view. The new
 * fragment gets its camera data through getData in onCreateView, not from this listener.
 */
package app.camera.ui;

import android.view.View;

class RemoveDeviceButtonListener implements View.OnClickListener
{
  final LiveViewFragment owner;

  RemoveDeviceButtonListener( LiveViewFragment fgmt )
  {
    owner = fgmt;
  }


  @Override
  public void onClick(View view) {
    owner.replaceFragment(new CamRemoveDeviceFragment(), "CamRemoveDevice");
  }
}
