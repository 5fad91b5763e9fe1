/*
 * Passes the result of sending Wi-Fi settings to the camera on to the fragment's message handler.
 * Success asks the handler to close AP mode, while not-found and error both show the
 * router-connect failure dialog. Success and error first log the controller's last response when
 * there is one.
 */
package com.drarano.mydlink.litewizard;

import app.obtevel.control.WirelessController;
import app.http.client.Response;

class ConnectCallback implements WirelessController.WirelessSetCallback {
    final ConnectToWifiFragment2 fragment;

    ConnectCallback(ConnectToWifiFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNotFound() {
        // Unlike onApplied and onError, this path logs no response before showing the dialog.
        fragment.messageHandler.sendEmptyMessage(ConnectToWifiFragment2.MSG_SHOW_DIALOG);
    }

    @Override
    public void onApplied() {
        Response response = WirelessController.getInstance().getResult();
        if (response != null) {
            fragment.wizardNavigator.logText(response.errorMessage);
            fragment.wizardNavigator.logResponse(response.contentType, true);
        }
        fragment.messageHandler.sendEmptyMessage(ConnectToWifiFragment2.MSG_CLOSE_AP_MODE);
    }

    @Override
    public void onError() {
        Response response = WirelessController.getInstance().getResult();
        if (response != null) {
            fragment.wizardNavigator.logText(response.errorMessage);
            fragment.wizardNavigator.logResponse(response.contentType, true);
        }
        fragment.messageHandler.sendEmptyMessage(ConnectToWifiFragment2.MSG_SHOW_DIALOG);
    }
}
