/*
 * Passes the manager's connected device to its listener's onScanDevice callback when run.
 */
package app.ble;

class ApListTask implements Runnable {
    final BleManager owner;
    ApListTask(BleManager bleManager) { this.owner = bleManager;}

    @Override
    public void run() {
        owner.listener.onScanDevice(owner.connectedDevice);
    }
}
