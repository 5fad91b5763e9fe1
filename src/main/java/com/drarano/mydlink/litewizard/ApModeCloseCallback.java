/*
 * Receives the result of disabling AP mode on the camera, logs any stored response through the
 * fragment's wizardNavigator, then starts the fragment's chain of connection-status checks.
 */
package com.drarano.mydlink.litewizard;

import app.obtevel.control.WirelessController;
import app.http.client.Response;

class ApModeCloseCallback implements WirelessController.WirelessEnableCallback {
    final ConnectToWifiFragment2 fragment;

    ApModeCloseCallback(ConnectToWifiFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean deviceDisconnected) {
        // The result comes from the controller singleton rather than the callback arguments, and
        // it may be null.
        Response response = WirelessController.getInstance().getResult();
        if (response != null) {
            fragment.wizardNavigator.logText(response.errorMessage);
            fragment.wizardNavigator.logResponse(response.contentType, true);
        }
        // Small delay before checking connection status
        fragment.postDelayedCheck(50);
    }
}
