/*
 * Receives the password check result for a local device and moves the local device fragment on
 * from it. A correct password leads to new-device or device settings, or starts a second check
 * when a registered device has no PIN. A wrong password or cancel clears the stored entry for the
 * device's MAC, and a timeout shows a connection error. The pending state is cleared on every
 * outcome except timeout.
 */
package app.camera.ui;

import app.dcp.device.DcpController;
import app.dcp.device.DeviceInfo;
import app.logging.Logger;
import com.drarano.mydlink.lite20.LocalListStore;

class PasswordCheckCallback2 implements DcpController.BindCallback
{
  final DeviceInfo device;
  final LocalDeviceFragment owner;


  PasswordCheckCallback2( LocalDeviceFragment fgmt, DeviceInfo dev )
  {
    device = dev;
    owner = fgmt;
  }


  @Override
  public void onTimeout()
  {
    // Unlike onCancel and onFailure, the stored entry and the pending state are left as they are.
    owner.showConnectError();
    owner.hideProgress();
  }


  @Override
  public void onCancel()
  {
    Logger.i( "FgmtLocalDevice", "checkPasswordAndGetMydlinkNO_UnsignDev", "onCheckPasswordTimeout" );
    owner.hideProgress();
    owner.clearPending();
    LocalListStore.clearLocalEntry( owner.getActivity(), device.getMac() );
    // The dialog is shown only while the fragment is resumed, so a result arriving in the
    // background just clears state.
    if( owner.isResumed() )
      owner.showDoneDialog( owner.checkTimeoutDialog );
  }


  @Override
  public void onSuccess()
  {
    Logger.i( "FgmtLocalDevice", "checkPasswordAndGetMydlinkNO_UnsignDev", "onPasswordCorrect" );
    owner.clearPending();
    if( device != null )
    {
      String pin = device.getPinCode();
      // A registered device with a null or empty PIN starts another password check with a
      // ConnectCallback and returns early, so progress stays visible for that check.
      if( device.isRegistered() && ( pin == null || pin.length() == 0 ) )
      {
        DcpController.getInstance( owner.getActivity() ).startPasswordCheck( owner.new ConnectCallback() );
        return;
      }
      else
      {
        // Unregistered devices go to new-device settings, except model DCS-940L; that model, and
        // registered devices with a PIN, go to device settings. For example, an unregistered
        // DCS-940L ends at goToDeviceSettings.
        if( !device.isRegistered() && !device.getModelName().equals( "DCS-940L" ) )
        {
          if( !device.isRegistered() )
            owner.goToNewDeviceSettings();
        }
        else
          owner.goToDeviceSettings();
      }
    }
    else
    {
      Logger.e( "FgmtLocalDevice", "checkPasswordAndGetMydlinkNO_UnsignDev", "onPasswordCorrect, dcp device is null" );
    }
    // Reached on every path except the early return, including a null device.
    owner.hideProgress();
  }


  @Override
  public void onFailure()
  {
    Logger.i( "FgmtLocalDevice", "checkPasswordAndGetMydlinkNO_UnsignDev", "onPasswordWrong" );
    owner.hideProgress();
    owner.clearPending();
    LocalListStore.clearLocalEntry( owner.getActivity(), device.getMac() );
    if( owner.isResumed() )
      owner.showDoneDialog( owner.wrongPasswordDialog );
  }
}
