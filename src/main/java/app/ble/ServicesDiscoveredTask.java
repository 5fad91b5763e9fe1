/*
 * Runs on the device's main-thread handler after successful service discovery and tells the
 * listener, if set, that the device is ready.
 */
package app.ble;

class ServicesDiscoveredTask implements Runnable {
    final GattCallback callback;

    ServicesDiscoveredTask(GattCallback parent) {
        callback = parent;
    }

    @Override
    public void run() {
        if (callback.device.listener != null) {
            callback.device.listener.onReady();
        }
    }
}
