/*
 * Receives the password check result for a signed device. Cancel, failure and success with a
 * device all end in the device settings screen, with cancel and failure first clearing the stored
 * entry for the device's MAC. A timeout instead shows a connection error and only hides progress.
 * Progress is hidden and the pending state is cleared before any navigation.
 */
package app.camera.ui;

import app.dcp.device.DcpController;
import app.dcp.device.DeviceInfo;
import app.logging.Logger;
import com.drarano.mydlink.lite20.LocalListStore;

class PasswordCheckSignedCallback implements DcpController.BindCallback
{
  final DeviceInfo device;
  final LocalDeviceFragment owner;


  PasswordCheckSignedCallback( LocalDeviceFragment fgmt, DeviceInfo dev )
  {
    device = dev;
    owner = fgmt;
  }


  @Override
  public void onTimeout()
  {
    owner.showConnectError();
    owner.hideProgress();
  }


  @Override
  public void onCancel()
  {
    Logger.i( "FgmtLocalDevice", "checkPasswordAndGetMydlinkNO_SignDev", "onCheckPasswordTimeout" );
    owner.hideProgress();
    owner.clearPending();
    LocalListStore.clearLocalEntry( owner.getActivity(), device.getMac() );
    // The settings screen opens even though the check was cancelled, unlike the unsigned-device
    // callback.
    owner.goToDeviceSettings();
  }


  @Override
  public void onSuccess()
  {
    Logger.i( "FgmtLocalDevice", "checkPasswordAndGetMydlinkNO_SignDev", "onPasswordCorrect" );
    owner.hideProgress();
    owner.clearPending();
    // With a null device, the success path only logs, leaving the fragment on its current screen
    // with progress hidden.
    if( device != null )
      owner.goToDeviceSettings();
    else
      Logger.e( "FgmtLocalDevice", "checkPasswordAndGetMydlinkNO_SignDev", "onPasswordCorrect, dcp device is null" );
  }


  @Override
  public void onFailure()
  {
    Logger.i( "FgmtLocalDevice", "checkPasswordAndGetMydlinkNO_SignDev", "onPasswordWrong" );
    owner.hideProgress();
    owner.clearPending();
    LocalListStore.clearLocalEntry( owner.getActivity(), device.getMac() );
    // A wrong password also opens settings, after the stored entry for this MAC is cleared.
    owner.goToDeviceSettings();
  }
}
