/*
 * Reports success to the device's listener with the device's action as read when the task runs.
 */
package app.ble;

class SendCommandTask implements Runnable {
    final BleDevice device;

    SendCommandTask(BleDevice device) {
        this.device = device;
    }

    @Override
    public void run() {
        if (device.listener != null) {
            device.listener.onSuccess(device.action);
        }
    }
}
