/*
 * Runs when the wireless controller reports back from closing the camera's AP mode. It logs the
 * controller's last response, then points the owning SetupStepFragment's connection manager at the
 * home network and schedules a connection check. It reads that fragment's fields directly, so they
 * must already be set when the callback fires.
 */
package com.drarano.mydlink.litewizard;

import app.obtevel.control.WirelessController;
import app.http.client.Response;
import app.logging.Logger;

class ApModeCloseListener implements WirelessController.WirelessEnableCallback {
    final SetupStepFragment owner;
    ApModeCloseListener(final SetupStepFragment _owner) {
        owner = _owner;
    }

    @Override
    public void onResult(boolean result) {

        Response response = WirelessController.getInstance().getResult();
        if (null != response) {
            owner.wizardNavigator.logCommand(response.errorMessage);
            owner.wizardNavigator.logResponse(response.contentType, true);
        }

        Logger.log("Wizard_SetupStep", "onCloseAPModeResult", "connect to "
                + owner.ci.ssid + "   PWD  ***");
        owner.connectionManager.setTabListener(owner.new RouterConnectListener());

        // 5 * 60 * 1000 ms gives a five-minute scan timeout.
        owner.connectionManager.setScanTimeout(5 * 60 * 1000);
        owner.connectionManager.setDeviceInfo(
                owner.selectDeviceData.modelName,
                owner.selectDeviceData.hwVersion,
                owner.qrCodeData.setupCode);
        // Five retries are set before the check is scheduled, so the scheduled check uses this
        // count.
        owner.connectionManager.checkHandler.setRetriesLeft(5);
        owner.connectionManager.scheduleConnectCheck(
                owner.ci.ssid,
                owner.wifiPassword,
                owner.ci.encryption,
                10);
    }
}
