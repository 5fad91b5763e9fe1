/*
 * Joins the phone to a camera's Wi-Fi network, confirms the link with repeated delayed checks, and
 * then finds the camera among the devices discovered over DCP. connectToDevice builds a
 * WifiConfiguration, requests the connection and posts a delayed message to CheckStatusHandler.
 * That handler reads the current link and then re-checks, reconnects or reports a status code to
 * the StatusListener. When the SSID matches, an address is present and connecting is true, it
 * calls startScanning, which needs a LogUploader from setListener. setDeviceInfo supplies the
 * model, version and MAC that findObteVel matches.
 */
package com.drarano.mydlink.litewizard;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.dcp.device.DcpController;
import app.dcp.device.DeviceInfo;
import app.logging.Logger;
import app.wifi.WifiUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class SetupFlow {

    /**
     * Discovery timeout of 90000 ms (90 s), passed to startDiscoveryWithTimeout. setScanTimeout
     * can replace it before the next scan.
     */
    private int scanTimeoutMs = 90000;
    /**
     * Delay before each status check, counted from the connect request or from the previous check.
     */
    private final int connectTimeoutMs = 7000;

    final String logTag = "SetupFlowFunc";

    /**
     * Obtained through DcpController.getInstance, so other users of that instance work on the same
     * scan and device list.
     */
    DcpController deviceScanner;
    WifiManager wifiManager;
    CameraSelection dataDef;

    CheckStatusHandler checkHandler;
    /**
     * ssid, password and securityType hold the credentials that the handler reuses on every retry.
     * model and version are the targets for findObteVel, and findObteVel shortens version to its
     * first character.
     */
    String model, ssid, password, mac, version;
    int securityType;

    WifiConfiguration wifiConfig;
    /**
     * connecting becomes true only when setDeviceInfo receives both a model and a firmware string.
     * The handler starts scanning only while it is true.
     */
    boolean connecting, scanStopped;
    private Context context;

    StatusListener statusListener;
    private final int maxRetries = 5;

    /**
     * Set by findObteVel to the CameraSelection entry that matched the device it returns. It is
     * null after a search that found no profile.
     */
    CameraSelection.CameraEntry matchedProfile;

    /**
     * Codes sent by the handler: 9001 means the phone joined the expected SSID and has an address,
     * 9002 means the retries ran out, and 9007 means mobile data is on. Every call in this file
     * passes null as data.
     */
    public interface StatusListener {
        public void onStatusChanged(int state, Object data);
    }


    public SetupFlow(Context ctx, CameraSelection dataDef)
    {
        context = ctx;
        wifiManager = (WifiManager)context.getSystemService(context.WIFI_SERVICE);

        // Handler's no-argument constructor binds to the current thread's Looper, so SetupFlow
        // must be built on a thread that has one, such as the main thread.
        checkHandler = new CheckStatusHandler(this, maxRetries);
        deviceScanner = DcpController.getInstance(ctx);
        connecting = false;
        scanStopped = false;
        this.dataDef = dataDef;
    }


    public WifiConfiguration getWifiConfig() {
        return wifiConfig;
    }

    public void stopDiscovery()
    {
        // Stop scanning BabyCams
        try {
            // Each stop call has its own try block, so a failure in the first one still lets the
            // device-link stop run.
            deviceScanner.stopObteVelScan();

        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn(logTag, "stop", " stopScanObteVel Exception!! ");
        }

        // Stop device searching command
        try {
            deviceScanner.stopDeviceLink();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn(logTag, "stop", " stopDCP Exception!! ");
        }
    }

    public void startScanning() {
        scanStopped = false;
        // scanStopped is cleared before the new discovery starts. Each scan gets a fresh callback
        // that wraps this flow.
        deviceScanner.startDiscoveryWithTimeout(new SetupFlowCallback(this), scanTimeoutMs);
        logUploader.logCommand(deviceScanner.getCommand());
    }

     LogUploader logUploader;

    public void setListener(LogUploader listener)
    {
        this.logUploader = listener;
    }


    /*to notify the host UI*/
      public void setTabListener(StatusListener listener) {
          statusListener = listener;
     }


    public void setScanTimeout(int timeoutMs)
    {
        scanTimeoutMs = timeoutMs;
    }

    public void setDeviceInfo(String modelName, String firmware, String macAddr)
    {
        // connecting starts true and is cleared if either the model or the firmware is missing. A
        // missing value is stored as "" so later string calls do not fail on null.
        connecting = true;

        if(modelName == null) {
            model = "";
            connecting = false;
        } else {
            model = modelName;
        }
        if(firmware == null) {
            version = "";
            connecting = false;
        } else {
            version = firmware;
        }

        if(modelName != null && firmware != null) {
            String ver = firmware.toUpperCase();
            String mod = modelName.toUpperCase();
            // Matching is done on upper-cased copies, so "b2" still counts as containing "B".
            // Example: modelName "dcs-932l" with firmware "b2" gives model "DCS-932LB1" and
            // version "b2".
            if( ver.contains("B")  && (mod.contains("DCS-930L")|| mod.contains("DCS-932L") ||mod.contains("DCS-942L")||mod.contains("DCS-2132L") ||mod.contains("DCS-5222L") ||mod.contains("DCS-936LB1") ))
            {
                model =mod +"B1";
                version = firmware;
            }
        }

        // A null or empty MAC makes findObteVel accept only devices that report local-only.
        mac = macAddr;
    }

     /*add to the wifi network of selected camera*/
    public boolean connectToDevice(String strSSID, String password, int securityType) {
        // Non-null SSID and password replace the stored credentials. If either is null, the stored
        // SSID is reused, which is the retry path the handler takes; with nothing stored, the
        // method returns false.
        try {

            if (strSSID != null && password != null) {
                ssid = strSSID;
                this.password = password;
                this.securityType = securityType;
            } else if (ssid == null) {
                return false;
            }

            // Security type 0 means open, 1 means WEP, and any other value is treated as WPA.
            if (this.securityType == 0) {
                wifiConfig = WifiUtils.createOpenConfig(ssid);
            } else if (this.securityType == 1) {
                wifiConfig = WifiUtils.createWepConfig(ssid, this.password);
            } else {
                wifiConfig = WifiUtils.createWpaConfig(ssid, this.password);
            }

            // Returns true only when a configuration was built and a connect request was made,
            // which always schedules a follow-up check.
            if (wifiConfig != null && wifiManager != null) {
                WifiUtils.connectToNetwork(wifiManager, wifiConfig);
                scheduleConnectCheck(ssid, this.password, this.securityType, connectTimeoutMs);
                return true;
            }


        } catch (Exception e) {
            e.printStackTrace();
            Logger.info(logTag, "connectToDevice", e.getMessage());
        }

        return false;
    }

   public void scheduleConnectCheck(String strSSID, String psw, int secType, int delayTime) {
        // Without an SSID no check is scheduled, so the retry chain stops. A null password is
        // stored as "".
        if (strSSID == null) return;
        if (psw == null)
            psw = "";

        ssid = strSSID;
        password = psw;
        securityType = secType;

        Message msg = new Message();
        Bundle data = new Bundle();
        // The bundle is empty, and the handler does not read the message contents, because it
        // takes all of its state from the flow's fields.
        msg.setData(data);

        checkHandler.sendMessageDelayed(msg, delayTime);
    }

     /*get camera from dcp command cam profile*/
    public DeviceInfo findObteVel() {
        // Returns the first scanned device that passes three checks: its model equals model
        // exactly (case-sensitive), the first letter of its firmware equals version, and its MAC
        // matches mac (or it is local-only when mac is empty). It must also have a profile in
        // dataDef.cameras. Returns null when cameras is null or no device passes.
        List<DeviceInfo> deviceList = deviceScanner.getDeviceList();
        if (dataDef.cameras == null)
            return null;

        for (DeviceInfo device:deviceList) {
            String tempModel = device.getModelName();
            String tempVersion = device.getFirmware();
            Logger.debug(logTag, "getObteVel", " model " + tempModel + " ver " + tempVersion);
            Logger.debug(logTag, "getObteVel", "to find model " + model + " ver " + version);

            // Firmware is reduced to its first letter, and a missing value or a non-letter falls
            // back to "A". For example, "B2.01" gives "B" and "1.05" gives "A".
            String localVer = "A";
            if (tempVersion != null) {
                localVer = tempVersion;
            }

            if (localVer.length() > 1) {
                localVer = localVer.substring(0, 1);
            }

            char c = localVer.charAt(0);
            if(c < 'A' || (c > 'Z' && c < 'a') || c > 'z')
                localVer = "A";

            // This overwrites the field, so from the first loop pass on, version holds a single
            // character. For example, "B2" becomes "B".
            if (version.length() > 1) {
                version = version.substring(0, 1);
            }

            if (tempModel.equals(model) && localVer.equals(version)) {
                if (mac != null && mac.length() > 0) {
                    try {
                        // Colons are removed and case is ignored, so "AA:BB:CC:DD:EE:FF" matches
                        // "aabbccddeeff". If reading the MAC throws, the device goes on to profile
                        // matching.
                        String devMac = device.getMac().replace(":", "");
                        String paramMac = mac.replace(":", "");
                        if (devMac.compareToIgnoreCase(paramMac) != 0)
                            continue;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.info(logTag, "getObteVel", e.getMessage());
                    }
                }
                else if(device.isLocalOnly() == false)
                {
                    continue;
                }

                // Cleared for each candidate, so a profile found for an earlier device is never
                // reported for this one.
                matchedProfile = null;

                for (CameraSelection.CameraEntry camera:dataDef.cameras) {

                    Logger.debug(logTag, "getObteVel", " model " + camera.key + " ver " + camera.model + " category " + camera.type);
                    // An exact key match within the same region wins first. For B-revision
                    // firmware, filterModel may supply a substitute entry, and the loop stops at
                    // the first entry that matches.
                    if (tempModel.equals(camera.key) && camera.sameRegion(tempModel, localVer)) {
                        matchedProfile = camera;
                        break;
                    } else {
                        if (localVer.contains("B")) {
                            matchedProfile = camera.filterModel(model, localVer, camera);
                            if(matchedProfile != null) {
                                break;
                            }
                        }
                    }
                }

                // A device with the right model and MAC but no profile is skipped, and the search
                // continues with the next device.
                if (matchedProfile != null) {
                    return device;
                }
            }
        }

        return null;
    }


    /**
     * Holds the flow only weakly, so once the flow has been garbage-collected, pending checks do
     * nothing.
     */
    static class CheckStatusHandler extends Handler {

        /**
         * Set at construction or by setRetriesLeft and reduced once per handled message. A new
         * connectToDevice call does not reset it.
         */
        private int retriesLeft = 5;
        private final WeakReference<SetupFlow> flowRef;

        public CheckStatusHandler( SetupFlow flow, int retries) {
            flowRef = new WeakReference<SetupFlow>(flow);
            retriesLeft = retries;
        }

        public void setRetriesLeft(int retries) {
            retriesLeft = retries;
        }

        /**
         * With 5 retries, messages handled at counts 5 down to 1 can reconnect or re-check. A
         * later message with the count at 0 or below falls to the last branch and reports 9002.
         */
        public void handleMessage(Message msg) {
            SetupFlow wizFlow = flowRef.get();
            if (wizFlow == null)
                return;
            String ssid = "";
            WifiInfo conn = wizFlow.wifiManager.getConnectionInfo();
            ssid = conn.getSSID();
            String ip = WizUtils.intToIp(conn.getIpAddress());

            Logger.info(wizFlow.logTag, "SetupFlowFunc", "CheckStatusHandler ssid = " + ssid + "  ip= " + ip);
            boolean valid = WifiUtils.hasValidLink(wizFlow.wifiManager);

            if (valid && retriesLeft > 0) {
                // Both names have their double quotes removed because WifiInfo.getSSID returns
                // UTF-8 SSIDs wrapped in quotes.
                String strSSID = wizFlow.ssid.replace("\"", "");
                String wifiSSID = ssid.replace("\"", "");
                Logger.info(wizFlow.logTag, "SetupFlowFunc", "wifi ssid = " + wifiSSID + "  strSSID = " + strSSID + "  ip= " + ip);
                if (wifiSSID != null && wifiSSID.compareTo(strSSID) == 0) {
                    //see mobiledata enabled
                    if(WifiUtils.isMobileDataOn(wizFlow.context))
                    {
                        // Reports 9007 and schedules nothing further. This return also skips the
                        // retry decrement below.
                        wizFlow.statusListener.onStatusChanged(9007, null);
                        return;
                    }
                    else if (ip.length() > 0) {
                        if(wizFlow.statusListener != null)
                        {
                            wizFlow.statusListener.onStatusChanged(9001, null);
                        }
                        // Without connecting set, the listener gets 9001 but no scan starts.
                        if (wizFlow.connecting)
                            wizFlow.startScanning();

                    }
                    else {
                        // The SSID matches but there is no address yet, so the handler waits
                        // another connectTimeoutMs and checks again.
                        wizFlow.scheduleConnectCheck(wizFlow.ssid, wizFlow.password, wizFlow.securityType, wizFlow.connectTimeoutMs);
                    }

                } else {
                    // The phone is on a different network, so it reconnects, and connectToDevice
                    // schedules the next check.
                    wizFlow.connectToDevice(wizFlow.ssid, wizFlow.password, wizFlow.securityType);
                }
            }
            else if (!WifiUtils.hasValidLink(wizFlow.wifiManager) && retriesLeft > 0) {
                wizFlow.connectToDevice(wizFlow.ssid, wizFlow.password, wizFlow.securityType);

            }
            else {

                // This branch can be reached with retries left only when the link became valid
                // between the two hasValidLink calls.
                if(retriesLeft > 0)
                {
                    wizFlow.scheduleConnectCheck(wizFlow.ssid, wizFlow.password, wizFlow.securityType, wizFlow.connectTimeoutMs);
                }
                else {
                    //fail connecting to ap
                    if(wizFlow.statusListener != null)
                    {
                        wizFlow.statusListener.onStatusChanged(9002, null);
                    }
                }
            }

            // Runs after every branch except the 9007 return.
            retriesLeft--;

            super.handleMessage(msg);
        }

    }

}
