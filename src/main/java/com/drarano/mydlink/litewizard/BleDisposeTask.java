/*
 * Disconnects the BleController that BleConnectTask stored under "BleCrrl", and does nothing if
 * none has been stored yet.
 */
package com.drarano.mydlink.litewizard;

import app.ble.BleController;

class BleDisposeTask implements Runnable {
  final BleSelectWifiFragment owner;

  BleDisposeTask(BleSelectWifiFragment owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    BleController bleController = (BleController) owner.getData("BleCrrl");

    if (bleController != null)
      bleController.disconnect();
  }
}
