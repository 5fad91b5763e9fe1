/*
 * Delayed task that reads the device's bind status again without resetting the controller's bind
 * poll count.
 */
package app.ble;

class BindPollTask implements Runnable {

    final BleController controller;

    BindPollTask(BleController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.restartConnection(false);
    }

}
