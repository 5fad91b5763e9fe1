/*
 * Runnable that calls unlockDevice on the device again when it runs.
 */
package app.ble;

class RetryTask implements Runnable {
    final BleDevice device;

    RetryTask(BleDevice device) {
        this.device = device;
    }

    @Override
    public void run() {
        device.unlockDevice();
    }
}
