/*
 * Reports the outcome of applying Wi-Fi settings to the owner's handler as message codes and logs
 * the controller's last response. Success sends 2901, while error and not-found both send 2902, so
 * the handler cannot tell those two apart.
 */
package com.drarano.mydlink.litewizard;

import android.os.Handler;
import app.obtevel.control.WirelessController;
import app.http.client.Response;

class WifiConnectionCallback implements WirelessController.WirelessSetCallback {
    final ApInputPage owner;

    WifiConnectionCallback(ApInputPage fragA) {
        super();
        owner = fragA;
    }

    public void onApplied() {
        Handler handler = owner.handler;
        // The message is sent only while the owner has a handler; logging below happens either
        // way.
        if (handler != null) {
            handler.sendEmptyMessage(2901);
        }
        Response rs = WirelessController.getInstance().getResult();
        if (rs != null) {
            owner.wizardNavigator.logText(rs.errorMessage);
            owner.wizardNavigator.logResponse(rs.contentType, true);
        }
    }

    public void onError() {
        Handler handler = owner.handler;
        if (handler != null) {
            handler.sendEmptyMessage(2902);
        }
        Response r = WirelessController.getInstance().getResult();
        if (r != null) {
            owner.wizardNavigator.logText(r.errorMessage);
            owner.wizardNavigator.logResponse(r.contentType, true);
        }
    }

    /**
     * Unlike onError, this logs nothing.
     */
    public void onNotFound() {
        Handler handler = owner.handler;
        if (handler != null) {
            handler.sendEmptyMessage(2902);
        }
    }
}
