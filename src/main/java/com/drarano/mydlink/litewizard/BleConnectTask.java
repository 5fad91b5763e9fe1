/*
 * Starts or continues the BLE step for the owning fragment. When a device is selected, it shows
 * loading, makes sure a BleController exists and is stored under "BleCrrl" (where BleDisposeTask
 * looks for it), and routes callbacks to the owner. It then sends the setup code to a device that
 * is already connected, or attaches to one that is not.
 */
package com.drarano.mydlink.litewizard;

import app.ble.BleController;
import app.ble.BleDevice;

class BleConnectTask implements Runnable {
  final BleSelectWifiFragment owner;

  BleConnectTask(BleSelectWifiFragment owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    BleDevice bleDevice = owner.bleDevice;

    if (bleDevice != null) {
      if (owner.progressDialog != null)
        owner.progressDialog.showLoading();

      if (owner.bleController == null) {
        owner.bleController = BleController.getInstance(owner.getActivity().getApplicationContext());
        owner.setData("BleCrrl", owner.bleController);
      }
      // Listener and device are set again on every run, before sending or attaching, so replies
      // reach this owner.
      owner.bleController.setListener(owner);
      owner.bleController.setBleDevice(bleDevice);

      if (bleDevice.isConnected()) {
        String password = owner.qrSettings.setupCode;

        owner.wizardNavigator.logCommand("BLE unlockDevice");

        owner.bleController.sendData(password);

      } else {
        owner.wizardNavigator.logCommand("BLE connectBLE:name=" + bleDevice.getName() + " mac=" + bleDevice.getAddress());

        owner.bleController.attachDevice(bleDevice);
      }
    }
  }
}
