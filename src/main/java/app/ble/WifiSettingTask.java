/*
 * Tells the BleManager listener the current device collection, then reports the given device
 * through onScanDevice, in that order.
 */
package app.ble;

class WifiSettingTask implements Runnable {
    final BleManager owner;
    final BleDevice device;

    WifiSettingTask(BleManager bleManager, BleDevice device) {
        this.owner = bleManager;
        this.device = device;
    }

    @Override
    public void run() {
        owner.listener.onUpdateDevices(owner.devices);
        owner.listener.onScanDevice(device);
    }
}
