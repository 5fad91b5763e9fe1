/*
 * Reacts to device discovery for SetupFlow by looking up the target device with findObteVel and
 * reporting status to the listener: 9005 with the device when it is found. onDiscovered also
 * reports 9006 and logs "TIMEOUT" when nothing is found. onDiscoveryDone reports only a found
 * device, after stopping the scan and the device link and setting scanStopped, which makes later
 * calls of either callback return early.
 */
package com.drarano.mydlink.litewizard;

import app.dcp.device.DcpController;
import app.dcp.device.DeviceInfo;
import app.logging.Logger;

class SetupFlowCallback implements DcpController.DiscoveryCallback {
  final SetupFlow owner;

  SetupFlowCallback(SetupFlow owner) {
    this.owner = owner;
  }

  @Override
  public void onDiscovered() {
    if (owner.scanStopped)
      return;

    owner.logUploader.logEventLists(owner.deviceScanner);

    DeviceInfo device = owner.findObteVel();

    if (device == null) {
      if (owner.statusListener != null)
        owner.statusListener.onStatusChanged(9006, null);

      owner.logUploader.logText("TIMEOUT");

    } else {
      owner.deviceScanner.setCurrentDevice(device);

      if (owner.statusListener != null)
        owner.statusListener.onStatusChanged(9005, device);
    }
  }

  @Override
  public void onDiscoveryDone() {
    Logger.log("SetupFlowFunc", "onAddDCPDevices", " ");

    DeviceInfo device = owner.findObteVel();

    if (device != null && !owner.scanStopped) {
      owner.logUploader.logEventLists(owner.deviceScanner);

      owner.deviceScanner.stopObteVelScan();
      owner.deviceScanner.stopDeviceLink();

      owner.scanStopped = true;
      owner.deviceScanner.setCurrentDevice(device);

      if (owner.statusListener != null)
        owner.statusListener.onStatusChanged(9005, device);
    }
  }
}
