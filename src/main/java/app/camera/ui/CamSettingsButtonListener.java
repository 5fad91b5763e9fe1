/*
 * Opens the camera settings screen from the tablet bar: it pops back to a "CamSettings" fragment
 * already in the back stack, or else pushes a new CameraSettingsFragment under that tag, so this
 * button does not stack a second copy.
 */
package app.camera.ui;

import android.view.View;

import app.ui.base.BaseActivity;

class CamSettingsButtonListener implements View.OnClickListener
{
  final CamRemoveDeviceFragment owner;

  CamSettingsButtonListener( CamRemoveDeviceFragment fgmt )
  {
    owner = fgmt;
  }


  @Override
  public void onClick( View view )
  {
    if( ( (BaseActivity) owner.getActivity() ).findFragmentInStack( "CamSettings" ) != null )
      owner.popToFragment( "CamSettings" );
    else
      owner.replaceFragment( new CameraSettingsFragment(), "CamSettings" );
  }
}
