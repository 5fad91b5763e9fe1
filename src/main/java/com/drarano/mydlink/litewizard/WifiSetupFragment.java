/*
 * Shows a page for when the camera was not found, with a rescan button and a button to finish
 * directly. Rescan shows a progress dialog. If a router configuration was stored under
 * "ConnRouterConfig", it posts a check to NoObteVelStatusHandler, which reconnects or waits until
 * the phone is on that SSID with an address different from "DEVICE_APMODE_IP" and then starts a
 * DCP scan; otherwise it scans at once. onPause stops scanning, and onDestroyView drops pending
 * checks.
 */
package com.drarano.mydlink.litewizard;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import app.dcp.device.DcpController;
import app.dcp.device.DeviceInfo;
import app.logging.Logger;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.base.BottomBarFragment.BottomBarStyle;
import app.ui.dialog.DialogController;
import app.ui.base.BaseFragment.BarStyle;
import app.wifi.WifiUtils;

public class WifiSetupFragment extends WizardBaseExFragment {

    private View contentView;
    private NoObteVelStatusHandler checkHandler;


    DcpController deviceScanner;

    /**
     * Cleared each time scanCamerasByDcp starts a scan.
     */
    boolean scanning;

    private CameraSelection dataDef;

    private WifiConfiguration wifiConfig;
    final String logTag = "Wizard_NoObteVelView";
    /**
     * Delay between connection checks.
     */
    private final int connectTimeoutMs = 7000;
    /**
     * Number of checks allowed on each rescan tap.
     */
    private final int maxRetries = 5;

    DialogController progressDialog;
    private WifiManager wifiManager;

    public WifiSetupFragment() {

    }

    private void finishSetupDirect() {
        // Stores the "FinishSetupDirect" key with a null value in the wizard data.
        putData("FinishSetupDirect", null);
    }


    @Override
    protected int getContentLayoutId() {
        return LiteWizardLayouts.no_obtevel_view;
    }


    // returns true if the attached camera is in the scanned device list
    public boolean initDialogs() {

        // Returns false when there is no DeviceInfo under "AttachDevice" or the scan list is
        // empty. MACs are compared ignoring case, but with their separators as they are.
        boolean camerappear = false;
        List<DeviceInfo> deviceList = deviceScanner.getDeviceList();
        List<CameraSelection.CameraEntry> obtevelList = dataDef.cameras;

        Object obj = getData("AttachDevice");
        if (obj != null && obj instanceof DeviceInfo) {
            DeviceInfo target = (DeviceInfo) obj;

            Logger.info(logTag, "getObteVel", "////////////>>>>>>>>>>>> attach device " + target.getMac());
            for (DeviceInfo dev : deviceList) {
                Logger.info(logTag, "getObteVel", "////////////>>>>>>>>>>>> device " + dev.getMac());
                if (dev.getMac().compareToIgnoreCase(target.getMac()) == 0) {
                    camerappear = true;
                    break;
                }
            }
        }
        return  camerappear;
    }


    public void shouldUseWeightLayout()
    {

        // Does nothing when the router configuration or WifiManager is missing, and then no check
        // is scheduled, so the retry chain ends with the dialog still shown.
        try {
            if (wifiConfig != null && wifiManager != null) {
                Logger.info(logTag, "mobileConnectWifi", "Connect to Router");
                WifiUtils.connectToNetwork(wifiManager, wifiConfig);
                sendCheckDelayed(connectTimeoutMs);
            }

        } catch (Exception e) {
            e.printStackTrace();

            Logger.info(logTag, "mobileConnectWifi", e.getMessage());
        }

    }

    public void scanCamerasByDcp() {

        scanning = false;

        Logger.info(logTag, "toScanCamByDCP", "Scan Camera");
        // The discovery timeout is 300000 ms (5 minutes). The listener wraps this fragment.
        deviceScanner.startDiscoveryWithTimeout(new WifiConnectListener2(this), 300000);
        wizardNavigator.logCommand(deviceScanner.getCommand());
    }

    @Override
    public void handleBack() {
        goBack();
    }

    @Override
    protected BarStyle getHostActivity() {
        getPageData().title = getResources().getString(LiteWizardStrings.failed_title);

        return getPageData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {

        initialStep = 15;

        contentView = super.onCreateView(inflater, container, savedInstanceState);
        // The dialog is created hidden here. onLeftClicked shows it, and the handler dismisses it
        // when the retries run out.
        progressDialog = WizUtils.startRequestByCode(getActivity(), "", 500000, null);
        // Created in onCreateView, which runs on the main thread, so its messages are handled
        // there.
        checkHandler = new NoObteVelStatusHandler(this, maxRetries);

        deviceScanner = DcpController.getInstance(getActivity().getApplicationContext());
        wifiManager = (WifiManager)getActivity().getSystemService(getActivity().WIFI_SERVICE);

        Object obj = getData("WizardLIBDataDef");
        if (obj != null && obj instanceof CameraSelection) {
            dataDef = (CameraSelection) obj;
        }

        // An empty CameraSelection stands in so later code never sees a null dataDef.
        if (dataDef == null)
            dataDef = new CameraSelection();

        // Without a stored configuration, rescanning skips the reconnect step and scans the
        // current network.
        obj = getData("ConnRouterConfig");
        if (obj != null && obj instanceof WifiConfiguration) {
            wifiConfig = (WifiConfiguration) obj;
        }


        TextView infoView = contentView.findViewById(ViewIds.no_obtevel_info);
        String infoText = getActivity().getResources().getString(LiteWizardStrings.mobile_connect_router_desc);
        // The string resource holds a literal backslash-n, which is turned into real line breaks
        // here.
        infoText = infoText.replace("\\n", "\n");
        infoView.setText(infoText);

        return contentView;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Pending status checks stay queued here; onDestroyView removes them.
        if (deviceScanner != null) {
            deviceScanner.stopObteVelScan();
            deviceScanner.stopDeviceLink();
        }
    }

    @Override
    public void onDestroyView()
    {
        if (checkHandler != null) {
            // Removes queued checks so they do not run against a fragment whose view is gone.
            checkHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    protected BottomBarConfig getBottomBarConfig() {
        getSession().style = BottomBarStyle.BOTTOMBAR_BUTTON_LR;

        getSession().cancelText = getResources().getString(LiteWizardStrings.rescan);

        // The right button reads "close" when the data definition is enabled, and otherwise offers
        // the local list.
        if (dataDef != null && dataDef.isEnabled())
            getSession().applyText = getResources().getString(LiteWizardStrings.close);
        else
            getSession().applyText = getResources().getString(LiteWizardStrings.local_list);

        return getSession();
    }

    @Override
    protected void onLeftClicked() {

        progressDialog.showProgress();

        // Each tap restores the full retry count and runs the first check after 10 ms.
        if (wifiConfig != null && wifiConfig.SSID != null) {
            checkHandler.setRetriesLeft(maxRetries);
            checkHandler.sendEmptyMessageDelayed(1,10);
        } else {
            scanCamerasByDcp();
        }
    }

    @Override
    protected void onRightClicked() {
        finishSetupDirect();
    }

    // Schedules a connection status check after the given delay
    public void sendCheckDelayed(int delayMs) {
        checkHandler.sendEmptyMessageDelayed(1, delayMs);
    }

    @Override
    protected boolean isSplitLayoutEnabled() {
        return true;
    }

    /**
     * Holds the fragment weakly and walks through the reconnect-and-wait cycle, using
     * wifiConfig.SSID as the target network.
     */
    static class NoObteVelStatusHandler extends Handler {

        private int retriesLeft = 5;
        private final WeakReference<WifiSetupFragment> fragmentRef;

        public NoObteVelStatusHandler( WifiSetupFragment frag, int retries) {
            fragmentRef = new WeakReference<WifiSetupFragment>(frag);
            retriesLeft = retries;
        }

        public void setRetriesLeft(int retries) {
            retriesLeft = retries;
        }

        public void handleMessage(Message msg) {
            WifiSetupFragment activity = fragmentRef.get();


            // With 5 retries, the message at count 0 dismisses the dialog through the last branch.
            // Any later message at -1 ends here.
            if (retriesLeft < 0) {
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }

                return;
            }

            String ssid = "";
            WifiInfo conn =  activity.wifiManager.getConnectionInfo();
            ssid = conn.getSSID();
            String ip = WizUtils.intToIp(conn.getIpAddress());
            boolean valid = WifiUtils.hasValidLink(activity.wifiManager);

            if (valid && retriesLeft > 0) {
                String strSSID = activity.wifiConfig.SSID.replace("\"", "");
                String wifiSSID = ssid.replace("\"", "");
                Logger.info(activity.logTag, "CheckStatusHandler", "wifi ssid = " + wifiSSID + "  strSSID = " + strSSID + "  ip=  " + ip);

                // An address equal to the stored AP-mode address counts as unchanged, so the check
                // repeats instead of scanning. A missing value is treated as "".
                String apModeIP = "";
                Object obj = activity.getData("DEVICE_APMODE_IP");
                if(obj != null && obj instanceof String)
                {
                    apModeIP = (String)obj;
                }

                boolean bIpChanged = false;
                if(apModeIP.compareTo(ip) != 0)
                    bIpChanged = true;

                if (wifiSSID != null && wifiSSID.compareTo(strSSID) == 0) {
                    if (ip.length() > 0 && bIpChanged) {
                        activity.scanCamerasByDcp();
                    }
                    else {

                        Logger.info(activity.logTag, "CheckStatusHandler", " connect to router (retry) " + retriesLeft);
                        activity.sendCheckDelayed(activity.connectTimeoutMs);
                    }
                }
                else {
                    // The phone is on a different network, so it joins the router again, which
                    // schedules the next check.
                    activity.shouldUseWeightLayout();
                }
            }
            else if (!WifiUtils.hasValidLink(activity.wifiManager) && retriesLeft > 0) {

                Logger.info(activity.logTag, "CheckStatusHandler", " connect to router");
                activity.shouldUseWeightLayout();
            }
            else {

                // This is reached with retries left only when the link became valid between the
                // two hasValidLink calls.
                if(retriesLeft > 0)
                {
                    activity.sendCheckDelayed(activity.connectTimeoutMs);
                }
                else {
                    //fail connecting to ap
                    activity.progressDialog.dismiss();
                }

            }

            // Runs after every branch except the early return above.
            retriesLeft--;

            super.handleMessage(msg);
        }

    }

}
