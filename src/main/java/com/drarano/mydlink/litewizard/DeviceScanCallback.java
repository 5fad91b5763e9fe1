/*
 * Drives device discovery for the AP input page and turns the found device into stored connection
 * settings. Each discovery event picks a device through the owner's shouldUseWeightLayout.
 * fetchAddress then runs the setup action to get its network details, and saveDeviceData builds
 * the connection config, sets the camera mode and moves on to Wi-Fi selection. The owner's
 * scanning flag is shared state: onDiscoveryDone sets it before fetching, and onDiscovered acts
 * only while it is unset. Each failure path dismisses any progress dialog and shows the owner's
 * scan failure dialog.
 */
package com.drarano.mydlink.litewizard;

import android.util.Log;
import app.obtevel.control.WirelessController;
import app.dcp.device.DcpController;
import app.dcp.device.DeviceInfo;
import app.http.client.ConnectionConfig;
import app.rentefen.model.CameraModel;
import app.logging.Logger;

class DeviceScanCallback implements DcpController.DiscoveryCallback {
    final ApInputPage owner;

    DeviceScanCallback(ApInputPage fragA) {
        super();
        owner = fragA;
    }

    /**
     * Builds an HTTPS-only connection config from the found device, picks the camera mode, stores
     * the results and navigates on. Any exception is logged, navigation is skipped and the retry
     * dialog is shown.
     */
    private void saveDeviceData(DeviceInfo device) {
        try {
            Logger.log(
                    "Wizard_ApInput",
                    "saveData",
                    " set wirelesscontroller ip = " + device.getIpAddress());

            ConnectionConfig config = new ConnectionConfig();
            config.username = "admin";
            config.host = device.getIpAddress();
            // Each port is parsed on its own, so a bad plain port does not stop the secure port
            // being read. Setup still continues with the password and protocol set.
            try {
                config.httpPort = Integer.valueOf(device.getPort());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                config.httpsPort = Integer.valueOf(device.getSslPort());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            config.password = device.getCipherKey();
            config.protocol = ConnectionConfig.Protocol.ONLY_HTTPS;

            WirelessController.getInstance().setConfig(config);

            // The checks run in the order 302, 303, 304, so a session that passes several gets the
            // first. With no matched model or no passing check, the mode is left as it was and
            // deviceType keeps its earlier value.
            if (owner.matchedModel != null) {
                if (owner.matchedModel.supports302(device.getSession())) {
                    WirelessController.getInstance().setMode(CameraModel.NIPCA);
                    owner.deviceType = CameraModel.NIPCA;
                } else if (owner.matchedModel.supports303(device.getSession())) {
                    WirelessController.getInstance().setMode(CameraModel.ALPHA);
                    owner.deviceType = CameraModel.ALPHA;
                } else if (owner.matchedModel.supports304(device.getSession())) {
                    WirelessController.getInstance().setMode(CameraModel.APPRO);
                    owner.deviceType = CameraModel.APPRO;
                }
            }
            // Both values are stored before navigating, so they are in place when the Wi-Fi
            // selection step starts.
            owner.setData("CAMERA_TYPE", owner.deviceType);
            owner.setData("AttachDevice", device);

            owner.goToSelectWifi();

        } catch (Exception e) {
            // Also reached when mode setting, data storage or navigation throws; the page then
            // stays and shows the failure dialog.
            e.printStackTrace();
            Logger.log("Wizard_ApInput", "saveData", e.getMessage());
            if (owner.progressDialog != null)
                owner.progressDialog.dismiss();
            owner.dcpScanFailDialog.show();
        }
    }

    /** Discovery tells no address: the found device's network info gives its address and ports. */
    private void fetchAddress(final DeviceInfo device) {
        owner.deviceManager.setCurrentDevice(device);
        // On finish the device data is saved; on a network timeout nothing is stored, the progress
        // dialog is closed and the failure dialog is shown.
        owner.deviceManager.startActionSetup(new DcpController.PortCallback() {
            public void onFinish() { saveDeviceData(device); }
            public void onNetworkTimeout() {
                if (owner.progressDialog != null)
                    owner.progressDialog.dismiss();
                owner.dcpScanFailDialog.show();
            }
        });
    }

    @Override
    public void onDiscovered() {
        // Skipped once onDiscoveryDone has claimed a device by setting scanning.
        if (!owner.scanning) {
            owner.wizardNavigator.logEventLists(owner.deviceManager);
            DeviceInfo device = owner.shouldUseWeightLayout();
            // With no device, both scans are stopped and TIMEOUT is logged before the failure
            // dialog appears.
            if (device == null) {
                Log.d("onScanFinish"," can't find device");
                if (owner.progressDialog != null)
                    owner.progressDialog.dismiss();
                owner.wizardNavigator.logText("TIMEOUT");
                DcpController.getInstance(owner.getActivity()).stopObteVelScan();
                DcpController.getInstance(owner.getActivity()).stopDeviceLink();

                owner.dcpScanFailDialog.show();
            } else {
                Log.d("onScanFinish"," find device");
                fetchAddress(device);
            }
        }
    }

    @Override
    public void onDiscoveryDone() {
        Log.d("onAddDCPDevices"," ");
        DeviceInfo device = owner.shouldUseWeightLayout();
        // Needs both a device and an unset flag; otherwise this call does nothing.
        if ((device != null)&&(!owner.scanning)) {
            Log.d("onAddDCPDevices"," find device");
            owner.wizardNavigator.logEventLists(owner.deviceManager);
            DcpController.getInstance(owner.getActivity()).stopObteVelScan();
            DcpController.getInstance(owner.getActivity()).stopDeviceLink();
            // Set before fetchAddress, so later onDiscovered calls skip this device.
            owner.scanning = true;
            fetchAddress(device);
        }
    }
}
