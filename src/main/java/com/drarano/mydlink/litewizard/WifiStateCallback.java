/*
 * When the wireless enable request finishes, logs the controller's last response, if there is one,
 * and asks the owner to schedule a status check with argument 50.
 */
package com.drarano.mydlink.litewizard;

import app.obtevel.control.WirelessController;
import app.http.client.Response;

class WifiStateCallback implements WirelessController.WirelessEnableCallback {
    final SelectWifiFragment owner;

    WifiStateCallback(SelectWifiFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean enabled) {
        // The enabled argument is not read; the outcome comes from the controller singleton
        // instead.
        Response response = WirelessController.getInstance().getResult();
        if (response != null) {
            owner.wizardNavigator.logCommand(response.errorMessage);
            owner.wizardNavigator.logResponse(response.contentType, true);
        }

        // Runs whether or not a response was available.
        owner.scheduleStatusCheck(50);
    }
}
