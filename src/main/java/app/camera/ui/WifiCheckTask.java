/*
 * Checks Wi-Fi and starts the DCP scan for the local device fragment, doing nothing once
 * scanStarted is set. Without a Wi-Fi connection it shows the no-Wi-Fi state and the Wi-Fi done
 * dialog instead of scanning.
 */
package app.camera.ui;

import app.logging.Logger;
import app.wifi.WifiUtils;

class WifiCheckTask implements Runnable
{
  final LocalDeviceFragment owner;


  WifiCheckTask( LocalDeviceFragment fgmt )
  {
    owner = fgmt;
  }


  @Override
  public void run()
  {
    if( !owner.scanStarted )
    {
      Logger.i( "FgmtLocalDevice", "checkWifiAndScanDCP", "checkWifiAndScanDCP" );
      if( WifiUtils.isWifiConnected( owner.getActivity() ) )
        owner.scanDcp();
      else
      {
        owner.showNoWifi();
        owner.showDoneDialog( owner.wifiDialog );
      }
    }
  }
}
