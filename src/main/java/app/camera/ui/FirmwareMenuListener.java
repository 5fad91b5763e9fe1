/*
 * Always pushes a new FirmwareFragment for the live view's data under "CamFirmware", without
 * checking the back stack for an existing one.
 */
package app.camera.ui;

import android.view.View;

class FirmwareMenuListener implements View.OnClickListener
{
  final LiveViewFragment owner;

  FirmwareMenuListener( LiveViewFragment fgmt )
  {
    owner = fgmt;
  }


  @Override
  public void onClick(View view) {
    owner.replaceFragment(new FirmwareFragment(owner.liveviewData), "CamFirmware");
  }
}
