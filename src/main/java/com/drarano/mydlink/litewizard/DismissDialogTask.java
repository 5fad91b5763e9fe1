/*
 * Tears down the BLE search by dismissing the progress dialog, cancelling the countdown timer and
 * stopping the scan. Any exception is printed and swallowed, so a failure in one step skips the
 * steps after it.
 */
package com.drarano.mydlink.litewizard;

import app.ble.BleManager;

class DismissDialogTask implements Runnable {
  final BleSelectWifiFragment owner;

  DismissDialogTask(BleSelectWifiFragment owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    try {
      if (owner.progressDialog != null)
        owner.progressDialog.dismiss();

      if (owner.countDownTimer != null) {
        owner.countDownTimer.cancel();
        // Clearing the field makes a later run skip the cancel.
        owner.countDownTimer = null;
      }

      BleManager bleMgr = BleManager.getInstance();
      if (bleMgr != null)
        bleMgr.stopScan();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
