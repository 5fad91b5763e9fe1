/*
 * Delayed task that reads the device's wifi state again without resetting the poll count.
 */
package app.ble;

class ApPollTask implements Runnable {
    final BleController controller;

    ApPollTask(BleController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.resetAndRequestAp(false);
    }
}
