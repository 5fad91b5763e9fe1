/*
 * Receives the device's scanned wireless network list for SelectWifiFragment. It closes the
 * progress dialog and logs the controller's last response through the wizard navigator. A
 * non-empty list is then stored in both the controller and the fragment, and message 2903 is
 * posted to the fragment's handler; a null or empty list moves to NoWifiNetworkFragment.
 */
package com.drarano.mydlink.litewizard;

import java.util.ArrayList;

import app.obtevel.control.WirelessController;
import app.http.client.Response;
import app.rentefen.model.NuspResponse;
import app.logging.Logger;

class WirelessListHandler implements WirelessController.WirelessListCallback {
    final SelectWifiFragment owner;

    WirelessListHandler(SelectWifiFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onList(ArrayList<NuspResponse> list) {
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
        }
        Response lastResponse = WirelessController.getInstance().getResult();
        if (lastResponse != null) {
            owner.wizardNavigator.logText(lastResponse.errorMessage);
            owner.wizardNavigator.logResponse(lastResponse.contentType, true);
        }
        if (list == null) {
            // Navigation for a null list is wrapped, so a failing fragment replace is printed
            // instead of thrown.
            try {
                Logger.log("Wizard_SelectWifi", "getWirelessList", " No Wifi Network");
                owner.replaceFragment(new NoWifiNetworkFragment(), "Wizard_NoWifiNetwork");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.log("Wizard_SelectWifi", "getWirelessList", " update wireless List ");
            WirelessController.getInstance().setNetworkList(list);
            owner.wifiList = list;
            if (owner.wifiList.size() > 0) {
                owner.messageHandler.sendEmptyMessage(2903);
            } else {
                Logger.log("Wizard_SelectWifi", "getWirelessList", " get No wifi Network ");
                owner.replaceFragment(new NoWifiNetworkFragment(), "Wizard_NoWifiNetwork");
            }
        }
    }
}
