/*
 * Opens the firmware screen from the tablet bar: it pops back to a "CamFirmware" fragment already
 * in the stack, or else pushes a new FirmwareFragment built with the owner's camera data.
 */
package app.camera.ui;

import android.view.View;

import app.ui.base.BaseActivity;

class FirmwareButtonListener implements View.OnClickListener
{
  final CamRemoveDeviceFragment owner;

  FirmwareButtonListener( CamRemoveDeviceFragment fgmt )
  {
    owner = fgmt;
  }


  @Override
  public void onClick( View view )
  {
    if( ( (BaseActivity) owner.getActivity() ).findFragmentInStack( "CamFirmware" ) != null )
      owner.popToFragment( "CamFirmware" );
    else
      owner.replaceFragment( new FirmwareFragment( owner.cameraData ), "CamFirmware" );
  }
}
