/*
 * Relays the result of the wireless setting to the setup step fragment. Success sends message 2901
 * to the fragment's handler, while onNotFound and onError both send 2902. Success and error also
 * read the controller singleton's last response and log its error message and content type through
 * the wizard navigator. onNotFound skips that step.
 */
package com.drarano.mydlink.litewizard;

import app.obtevel.control.WirelessController;
import app.http.client.Response;
import app.logging.Logger;

/**
 * 无线设置回调
 */
class WirelessSetupCallback implements WirelessController.WirelessSetCallback {

    final SetupStepFragment owner;

    WirelessSetupCallback(SetupStepFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onNotFound() {
        Logger.log("Wizard_SetupStep", "setWifiInfoToObteVelAndConnectWifi", " setDevice Wireless error params");
        // Each handler send is skipped when the fragment has no handler, but the log line before
        // it is still written.
        if (owner.handler != null)
            owner.handler.sendEmptyMessage(2902);
    }

    @Override
    public void onApplied() {
        Logger.log("Wizard_SetupStep", "setWifiInfoToObteVelAndConnectWifi", " setDevice Wireless success");
        if (owner.handler != null)
            owner.handler.sendEmptyMessage(2901);
        Response response = WirelessController.getInstance().getResult();
        // The singleton may hold no response yet; with null nothing is logged to the navigator.
        if (response != null) {
            owner.wizardNavigator.logText(response.errorMessage);
            owner.wizardNavigator.logResponse(response.contentType, true);
        }
    }

    @Override
    public void onError() {
        Logger.log("Wizard_SetupStep", "setWifiInfoToObteVelAndConnectWifi", " setDevice Wireless fail");
        if (owner.handler != null)
            owner.handler.sendEmptyMessage(2902);
        Response response = WirelessController.getInstance().getResult();
        if (response != null) {
            owner.wizardNavigator.logText(response.errorMessage);
            owner.wizardNavigator.logResponse(response.contentType, true);
        }
    }
}
