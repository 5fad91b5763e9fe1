/*
 * Collects BLE scan results for BleSetupFragment: a scanned device is appended to the fragment's
 * scanDevices list only when its name contains the selected model name, compared without regard to
 * case; batch updates are only logged.
 */
package com.drarano.mydlink.litewizard;

import java.util.ArrayList;

import app.ble.BleDevice;
import app.ble.BleManager;
import app.logging.Logger;

class BleScanCallback implements BleManager.DeviceListener {
    final BleSetupFragment owner;

    BleScanCallback(BleSetupFragment y) {
        owner = y;
    }

    @Override
    public void onUpdateDevices(ArrayList<BleDevice> arrayList) {
        Logger.info(owner.TAG, "BLEManager", "onUpdateDevices");
    }

    @Override
    public void onScanDevice(BleDevice device) {
        try {
            Logger.info(owner.TAG, "onScanDevice", device.getName());
            // If the device name is null, the exception is caught and printed, and the device is
            // skipped.
            if (!device.getName().toLowerCase().contains(owner.selectedDevice.modelName.toLowerCase()))
                return;
            owner.scanDevices.add(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
