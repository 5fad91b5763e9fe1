/*
 * Keeps each BLE device found during a scan whose name contains the wizard's selected model name,
 * compared case-insensitively, by adding it to the wizard's device list.
 */
package com.drarano.mydlink.litewizard;

import java.util.ArrayList;

import app.ble.BleDevice;
import app.ble.BleManager;
import app.logging.Logger;

 class BLEScanListener implements BleManager.DeviceListener {
    final BleSelectWifiFragment wizard;

    BLEScanListener(BleSelectWifiFragment wizard)
    {
        this.wizard = wizard;
    }

    @Override
    public void onUpdateDevices( ArrayList<BleDevice> devices ) {
        Logger.debug("Wizard_BLE_SelectWifiQRC", "BLEManager", "onUpdateDevices");
    }

    @Override
    public void onScanDevice( BleDevice device ) {
        Logger.debug("Wizard_BLE_SelectWifiQRC", "onScanDevice", device.getName());

        // For example, a device named "CAM-X12-01" is kept when modelName is "cam-x12". The check
        // assumes both the device name and selectedDevice are non-null.
        if (device.getName().toLowerCase().contains( wizard.selectedDevice.modelName.toLowerCase() )) {
            wizard.bleDeviceList.add( device );
        }
    }
}
