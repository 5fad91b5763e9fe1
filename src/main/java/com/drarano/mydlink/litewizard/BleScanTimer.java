/*
 * Runs a BLE scan countdown for the Wi-Fi selection fragment and works directly on that fragment's
 * device list, selected device, stored timer and fail dialog. onTick logs an elapsed time taken
 * from its own counter. Once, when that time reaches 15000 and devices have been found, it runs
 * the same match-or-fail branch that onFinish runs when the countdown ends. On a match it cancels
 * the fragment's timer, stops the scan and calls postScanStart. On no match it clears the list and
 * the selection, publishes the empty list, stops scanning, resets the Wi-Fi list and shows
 * failDialog.
 */
package com.drarano.mydlink.litewizard;

import android.os.CountDownTimer;
import android.util.Log;
import app.ble.BleManager;
import app.logging.Logger;

class BleScanTimer extends CountDownTimer {

    final BleSelectWifiFragment wizard;
    /**
     * Counts onTick calls and starts at zero, so the first tick logs 0.
     */
    private int tickCount = 0;

    BleScanTimer(BleSelectWifiFragment wizardFragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.wizard = wizardFragment;
    }

    @Override
    public void onFinish() {
        Log.i("tag", "onFinish mBleDevices size=" + wizard.bleDeviceList.size());

        if (wizard.bleDeviceList == null || wizard.bleDeviceList.size() < 1) {
            wizard.bleDeviceList.clear();
            wizard.setData("BleScanDevices", wizard.bleDeviceList);
            wizard.postStopScan();
            wizard.resetWifiList();
            if (wizard.failDialog != null) {
                wizard.failDialog.show();
            }
        } else {
            wizard.setData("BleScanDevices", wizard.bleDeviceList);
            // findMatchingBleDevice alone picks the success branch or the failure branch, using
            // the list just published under "BleScanDevices".
            if (wizard.findMatchingBleDevice()) {
                if (wizard.countDownTimer != null) {
                    wizard.countDownTimer.cancel();
                }
                // The scan is stopped only when BleManager returns an instance.
                BleManager bm = BleManager.getInstance();
                if(bm != null)
                    bm.stopScan();
                wizard.postScanStart();
            } else {
                // Clears the selected device as well as the list, so the published
                // "BleScanDevices" entry is empty when the fail dialog appears.
                wizard.bleDevice = null;
                wizard.bleDeviceList.clear();
                wizard.setData("BleScanDevices", wizard.bleDeviceList);
                wizard.postStopScan();
                wizard.resetWifiList();
                if (wizard.failDialog != null) {
                    wizard.failDialog.show();
                }
            }
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Treats every tick as one second whatever countDownInterval was passed in; for example,
        // tickCount 15 gives 15000.
        int ble_timer = tickCount * 1000;
        Logger.log("Wizard_BLE_SelectWifiQRC", "startScanBLE", "ble_timer=" + ble_timer + " onTick mBleDevices size=" + wizard.bleDeviceList.size());

        // at the 15th tick, act early on the devices found so far
        if (ble_timer == 15000 && wizard.bleDeviceList != null && wizard.bleDeviceList.size() >= 1) {
            // Runs only on the call where tickCount is exactly 15, which is the sixteenth onTick.
            // Because tickCount keeps rising, this early check fires at most once.
            wizard.setData("BleScanDevices", wizard.bleDeviceList);
            if (wizard.findMatchingBleDevice()) {
                if (wizard.countDownTimer != null) {
                    wizard.countDownTimer.cancel();
                }
                BleManager bm = BleManager.getInstance();
                if(bm != null)
                    bm.stopScan();
                wizard.postScanStart();
            } else {
                wizard.bleDevice = null;
                wizard.bleDeviceList.clear();
                wizard.setData("BleScanDevices", wizard.bleDeviceList);
                wizard.postStopScan();
                wizard.resetWifiList();
                if (wizard.failDialog != null) {
                    wizard.failDialog.show();
                }
            }
        }
        // Incremented after the check, so the value compared is the count of earlier ticks.
        tickCount++;
    }
}
