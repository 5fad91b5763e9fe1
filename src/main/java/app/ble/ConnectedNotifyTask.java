/*
 * Tells the listener of the owner's device that it connected, and does nothing when no listener is
 * set.
 */
package app.ble;

class ConnectedNotifyTask implements Runnable {
    final GattCallback owner;

    ConnectedNotifyTask(GattCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.device.listener != null) {
            owner.device.listener.onConnected();
        }
    }
}
