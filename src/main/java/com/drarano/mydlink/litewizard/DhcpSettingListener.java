package com.drarano.mydlink.litewizard;

import app.dcp.device.DcpController;
import app.logging.Logger;
/**
 * After the device is switched to DHCP its network is checked again.
 */
class DhcpSettingListener implements DcpController.PortCallback {
    final SetDevicePasswordFragment wizard;
    DhcpSettingListener(SetDevicePasswordFragment _wizard) {
        wizard = _wizard;
    }
    @Override
    public void onFinish() {
        Logger.log(wizard.logTag, "DhcpSettingListener", " onFinish");
        wizard.checkInternetConnection();
    }
    @Override
    public void onNetworkTimeout() {
        Logger.log(wizard.logTag, "DhcpSettingListener", " onNetworkTimeout");
        wizard.wizardNavigator.logText("TIMEOUT");
        wizard.progressDialogControl.dismiss();
        wizard.showMydlinkFailDialog();
    }
}
