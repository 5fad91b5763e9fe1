/*
 * Reports the device's disconnect to its listener as onTimeout, if a listener is set.
 */
package app.ble;

class DisconnectNotifyTask implements Runnable {
    final BleDevice device;

    DisconnectNotifyTask(BleDevice device) {
        this.device = device;
    }

    @Override
    public void run() {
        if (device.listener != null) {
            device.listener.onTimeout();
        }
    }
}
