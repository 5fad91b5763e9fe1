/*
 * Runnable that ends a BleSetupFragment scan: it dismisses the progress dialog, cancels the scan
 * timer and sets it to null, then stops the shared BleManager scan; exceptions are only printed.
 */
package com.drarano.mydlink.litewizard;

import app.ble.BleManager;
import app.logging.Logger;

class StopBleScanTask implements Runnable {
    final BleSetupFragment owner;

    StopBleScanTask(BleSetupFragment y) {
        owner = y;
    }

    @Override
    public void run() {
        try {
            if (null != owner.progressDialog)
                owner.progressDialog.dismiss();

            // Setting scanTimer to null after cancelling makes a repeated run skip this step.
            if (null != owner.scanTimer) {
                owner.scanTimer.cancel();
                Logger.log(owner.TAG, "stopScanBLE", "mTimer cancel");
                owner.scanTimer = null;
            }

            BleManager manager = BleManager.getInstance();

            if (null != manager) {
                owner.wizardNavigator.logText("BLE:stopScanBLE");
                manager.stopScan();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
