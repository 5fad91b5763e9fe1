/*
 * Reports a disconnect seen by the owning GattCallback to the device's listener as onTimeout, if a
 * listener is set.
 */
package app.ble;

class DisconnectedNotifyTask implements Runnable {
    final GattCallback owner;

    DisconnectedNotifyTask(GattCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.device.listener != null) {
            owner.device.listener.onTimeout();
        }
    }
}
