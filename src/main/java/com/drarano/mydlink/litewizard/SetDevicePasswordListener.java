package com.drarano.mydlink.litewizard;

import app.obtevel.control.CameraController;
import app.dcp.device.DcpController;
import app.http.client.ConnectionConfig;
import app.logging.Logger;

/**
 * Callback for the DCP step run before the password is applied. On finish it logs in to the device
 * over HTTPS with the new password. On timeout it records "TIMEOUT" and shows the failure dialog.
 */
class SetDevicePasswordListener implements DcpController.PortCallback {
    final SetDevicePasswordFragment wizard;

    SetDevicePasswordListener(SetDevicePasswordFragment tb) {
        wizard = tb;
    }

    @Override
    public void onFinish() {
        Logger.log("Wizard_SetDevicePassword", "OnNetworkListener", " onFinish and check connection ");
        DcpController deviceManager = DcpController.getInstance(wizard.getActivity());
        wizard.wizardNavigator.logText(deviceManager.getResult());
        String password = wizard.passwordEditText.getText().toString();

        ConnectionConfig config = new ConnectionConfig();
        config.username = "admin";
        config.host = wizard.deviceInfo.getIpAddress();

        // If either port fails to parse, the exception is only printed. Each port is parsed on its
        // own, and the password request is still sent.
        try {
            config.httpPort = Integer.valueOf(wizard.deviceInfo.getPort());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            config.httpsPort = Integer.valueOf(wizard.deviceInfo.getSslPort());
        } catch (Exception e) {
            e.printStackTrace();
        }

        config.password = password;
        // Only HTTPS is used, so config.httpsPort is the port that matters for this call.
        config.protocol = ConnectionConfig.Protocol.ONLY_HTTPS;
        CameraController controller = new CameraController(config, wizard.myFamily);
        controller.setTimeout(wizard.timeout);
        controller.setCameraPassword(password, wizard.new PasswordCallback());
    }

    @Override
    public void onNetworkTimeout() {
        Logger.log("Wizard_SetDevicePassword", "OnNetworkListener", " onNetworkTimeout");
        wizard.wizardNavigator.logText("TIMEOUT");
        wizard.showMydlinkFailDialog();
    }
}
