/*
 * Forwards the outcome of sending Wi-Fi settings to the device to SelectWifiFragment's
 * messageHandler: success posts 2901, while not-found and error both post 2902. Each post is
 * skipped while the handler is null. Success and error also log the controller's last response
 * text and content type through the wizard navigator; not-found logs only its own line.
 */
package com.drarano.mydlink.litewizard;

import app.obtevel.control.WirelessController;
import app.http.client.Response;
import app.logging.Logger;

class WirelessSetHandler implements WirelessController.WirelessSetCallback {
    final SelectWifiFragment owner;

    WirelessSetHandler(SelectWifiFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onNotFound() {
        // onNotFound and onError post the same code, so the fragment cannot tell them apart from
        // the message alone.
        Logger.log("Wizard_SelectWifi", "setWifiInfoToObteVelAndConnectWifi", " WirelessController setDeviceWireless error params");
        if (owner.messageHandler != null) {
            owner.messageHandler.sendEmptyMessage(2902);
        }
    }

    @Override
    public void onApplied() {
        Logger.log("Wizard_SelectWifi", "setWifiInfoToObteVelAndConnectWifi", " WirelessController setDeviceWireless success");
        if (owner.messageHandler != null) {
            owner.messageHandler.sendEmptyMessage(2901);
        }
        Response lastResponseWireless = WirelessController.getInstance().getResult();
        if (lastResponseWireless != null) {
            owner.wizardNavigator.logText(lastResponseWireless.errorMessage);
            owner.wizardNavigator.logResponse(lastResponseWireless.contentType, true);
        }
    }

    @Override
    public void onError() {
        Logger.log("Wizard_SelectWifi", "setWifiInfoToObteVelAndConnectWifi", " WirelessController setDeviceWireless fail");
        if (owner.messageHandler != null) {
            owner.messageHandler.sendEmptyMessage(2902);
        }
        Response lastResponseWireless = WirelessController.getInstance().getResult();
        if (lastResponseWireless != null) {
            owner.wizardNavigator.logText(lastResponseWireless.errorMessage);
            owner.wizardNavigator.logResponse(lastResponseWireless.contentType, true);
        }
    }
}
