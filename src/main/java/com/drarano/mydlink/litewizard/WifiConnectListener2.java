/*
 * Discovery callback for its WifiSetupFragment owner. Once owner.initDialogs() returns true, it
 * dismisses the progress dialog and moves on to SetDevicePasswordFragment with the device stored
 * under "AttachDevice". The owner's scanning flag works as a stop latch: onDiscoveryDone sets it
 * after stopping the scan and device link, and once it is set onDiscovered returns immediately.
 */
package com.drarano.mydlink.litewizard;

import app.dcp.device.DcpController;
import app.dcp.device.DeviceInfo;
import app.logging.Logger;

class WifiConnectListener2 implements DcpController.DiscoveryCallback {
  final WifiSetupFragment owner;

  WifiConnectListener2(WifiSetupFragment owner) {
    this.owner = owner;
  }

  /**
   * A missing or non-DeviceInfo "AttachDevice" value leaves currentDevice null, and that null is
   * what gets passed to setDevicePassword. Any exception is logged instead of being thrown.
   */
  private void attachAndContinue() {
    try {
      DeviceInfo currentDevice = null;
      Object object = owner.getData("AttachDevice");

      if (object != null) {
        if (object instanceof DeviceInfo)
          currentDevice = (DeviceInfo) object;
      }

      WizardFlow navigator = WizardFlow.getInstance(owner.getActivity());
      navigator.setDevicePassword(currentDevice);

      owner.replaceFragment(new SetDevicePasswordFragment(), "Wizard_SetDevicePassword");

    } catch (Exception e) {
      e.printStackTrace();
      Logger.log("Wizard_NoObteVelView", "mobileConnectWifi", e.getMessage());
    }
  }

  @Override
  public void onDiscovered() {
    if (owner.scanning)
      return;

    owner.wizardNavigator.logEventLists(owner.deviceScanner);

    if (owner.progressDialog != null)
      owner.progressDialog.dismiss();

    if (!owner.initDialogs())
      owner.wizardNavigator.logText("TIMEOUT");

    else
      attachAndContinue();
  }

  @Override
  public void onDiscoveryDone() {
    Logger.log("Wizard_NoObteVelView", "onAddDCPDevices", " ");

    // initDialogs() is evaluated before the scanning check, so it runs on every call, even after
    // scanning was set.
    if (owner.initDialogs() && !owner.scanning) {
      owner.wizardNavigator.logEventLists(owner.deviceScanner);

      DcpController.getInstance(owner.getActivity()).stopObteVelScan();
      DcpController.getInstance(owner.getActivity()).stopDeviceLink();

      owner.scanning = true;

      if (owner.progressDialog != null)
        owner.progressDialog.dismiss();

      attachAndContinue();
    }
  }
}
