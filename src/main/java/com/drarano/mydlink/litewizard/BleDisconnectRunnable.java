/*
 * Disconnects the BLE controller that the fragment stored under the "BleCrrl" data key, and does
 * nothing when no controller is stored there.
 */
package com.drarano.mydlink.litewizard;

import app.ble.BleController;

class BleDisconnectRunnable implements Runnable {
    final BleSetupFragment fragment;

    BleDisconnectRunnable(BleSetupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        BleController ctrl = (BleController) this.fragment.getData("BleCrrl");
        if (ctrl != null) {
            ctrl.disconnect();
        }
    }
}
