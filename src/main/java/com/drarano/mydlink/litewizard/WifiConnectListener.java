/*
 * Runs after the camera is told to join the router's Wi-Fi. It logs the controller's last
 * response, then starts a connection check through the owner's router config manager, using the
 * current DCP device's model, firmware and MAC.
 */
package com.drarano.mydlink.litewizard;

import android.util.Log;
import app.obtevel.control.WirelessController;
import app.dcp.device.DcpController;
import app.dcp.device.DeviceInfo;
import app.http.client.Response;

class WifiConnectListener implements WirelessController.WirelessEnableCallback {
    final ApInputPage owner;

    WifiConnectListener(ApInputPage fragC) {
        super();
        owner = fragC;
    }

    public void onResult(final boolean result) {
        Response r = WirelessController.getInstance().getResult();
        if (r != null) {
            owner.wizardNavigator.logText(r.errorMessage);
            owner.wizardNavigator.logResponse(r.contentType, true);
        }

        Log.i("Wizard_Connecttowifi", "connect to " + owner.routerWifiInfo.ssid);

        // devInfo must not be null, since its getters are called below without a check.
        DeviceInfo devInfo = DcpController.getInstance(owner.getActivity()).getCurrentDevice();

        owner.routerConfigManager.setTabListener(owner.new DeviceCheckCallback());
        // 5 * 60 * 1000 = 300000 ms, a five-minute scan timeout.
        owner.routerConfigManager.setScanTimeout(5 * 60 * 1000);
        owner.routerConfigManager.setDeviceInfo(
                devInfo.getModelName(), devInfo.getFirmware(), devInfo.getMac());
        // The retry count of 5 is set before the check is scheduled.
        owner.routerConfigManager.checkHandler.setRetriesLeft(5);

        owner.routerConfigManager.scheduleConnectCheck(
                owner.routerWifiInfo.ssid
                , owner.enteredSsid
                , owner.routerWifiInfo.securityType
                , 10);
    }
}
