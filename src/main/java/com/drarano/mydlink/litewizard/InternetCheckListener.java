package com.drarano.mydlink.litewizard;

import app.dcp.device.DcpController;
import app.logging.Logger;
/**
 * The DCP network check after the time zone is set: a device that reports its network goes on to
 * account binding. Without an answer the device is switched to DHCP once and checked again.
 */
class InternetCheckListener implements DcpController.PortCallback {
    final SetDevicePasswordFragment wizard;
    InternetCheckListener(SetDevicePasswordFragment _wizard) {
        wizard = _wizard;
    }
    @Override
    public void onFinish() {
        Logger.log(wizard.logTag, "InternetCheckListener", " onFinish");
        wizard.progressDialogControl.dismiss();
        wizard.checkAccountBinding();
    }
    @Override
    public void onNetworkTimeout() {
        Logger.log(wizard.logTag, "InternetCheckListener", " onNetworkTimeout");
        wizard.wizardNavigator.logText("TIMEOUT");
        if (!wizard.isConnCheck) {
            wizard.isConnCheck = true;
            wizard.requestDhcpSetting();
        } else {
            wizard.progressDialogControl.dismiss();
            wizard.showMydlinkFailDialog();
        }
    }
}
