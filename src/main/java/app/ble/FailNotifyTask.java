/*
 * Passes the stored error code, and the device's action as read when the task runs, to the
 * listener's onFail if a listener is set.
 */
package app.ble;

class FailNotifyTask implements Runnable {
    final BleDevice device;
    final int errorCode;

    FailNotifyTask(BleDevice device, int errorCode) {
        this.device = device;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        if (device.listener != null) {
            device.listener.onFail(device.action, errorCode);
        }
    }
}
