/*
 * Collects the router SSID, password, security and cipher from the user and sends them to the
 * camera over WirelessController. It then moves the phone onto the same router and scans for the
 * camera there. Pressing OK runs connectWifiWithSettings. ConnectCallback posts MSG_CLOSE_AP_MODE,
 * and closeApMode's callback starts CheckStatusHandler. Each check then reconnects the phone,
 * schedules another check, or starts a DCP scan, and that scan's ScanResultListener picks the next
 * wizard page. routerConfig, securityIndex, the flags and the dialogs are shared with these helper
 * classes, and both handlers hold the fragment only through a weak reference.
 */
package com.drarano.mydlink.litewizard;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import app.obtevel.control.WirelessController;
import app.dcp.device.DcpController;
import app.dcp.device.DeviceInfo;
import app.rentefen.model.CameraModel;
import app.rentefen.model.NuspResponse;
import app.ui.base.BaseActivity;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.base.BottomBarFragment.BottomBarStyle;
import app.ui.dialog.DialogController;
import app.ui.base.BaseFragment.BarStyle;
import app.logging.Logger;
import app.wifi.WifiUtils;

public class ConnectToWifiFragment2 extends WizardBaseExFragment {
    /**
     * Message codes read by WizardMessageHandler; ConnectCallback sends them from the controller's
     * callbacks.
     */
    public static int MSG_SHOW_DIALOG = 301;
    public static int MSG_CLOSE_AP_MODE = 302;

    private View rootView;

    private View ssidLayout;
    View passwordLayout;
    private View securityLayout;
    View cipherLayout;

    private EditText ssidEditText;
    private EditText passwordEditText;
    TextView securityText;
    TextView cipherText;

    /**
     * Settings sent to the camera: the SSID via setRawHeader, the password via setInputStream, the
     * security via setChannel or setOutputStream depending on deviceType, and the auth mode via
     * setDevice.
     */
    private NuspResponse routerConfig;
    private CheckStatusHandler checkStatusHandler;
    WizardMessageHandler messageHandler;
    DcpController deviceManager;
    WifiManager wifiManager;
    DialogController loadingDialog;

    AlertDialog securityDialog;
    AlertDialog encryptionDialog;
    AlertDialog authDialog;
    CameraSelection.CameraEntry matchedModel;
    /**
     * Security choice read by connectWifiWithSettings and connectMobileWifi: 0 gives none or an
     * open network, 1 gives WEP, and other values give WPA-style settings; initViews resets it to
     * 0.
     */
    int securityIndex;
    private CameraSelection wizardLibData;

    /**
     * Set false by startDeviceScan and true by ScanResultListener once the device is found, so a
     * later onDiscovered does not navigate again.
     */
    boolean scanFinished;
    /**
     * Set when a status check arrives while the fragment is not resumed; onResume clears it and
     * posts a new check.
     */
    boolean pendingCheck;

    final String TAG = "Wizard_ConnectToWifi";

    private final int retryDelayMs = 7000;
    private final int maxRetries = 5;

    /**
     * Item lists for the three pickers built in initViews; authModes[1] is also matched against
     * cipherText to choose shared auth for WEP.
     */
    CharSequence[] securityModes = {"None", "WEP", "WPA-PSK", "WPA2-PSK"};
    CharSequence[] encryptionModes = {"TKIP", "AES"};
    CharSequence[] authModes = {"Open", "Shared Key"};

    /**
     * Starts as NIPCA and may be changed by shouldUseWeightLayout; it decides whether
     * connectWifiWithSettings sends numeric or named security values.
     */
    CameraModel deviceType = CameraModel.NIPCA;

    // ----------------------------------------------------------------
    // Message handler: shows dialogs and closes AP mode
    // ----------------------------------------------------------------
    static class WizardMessageHandler extends Handler {
        /**
         * Weak reference, so queued messages do not keep the fragment alive.
         */
        private final WeakReference<ConnectToWifiFragment2> activityRef;
        private int retryCount = 5;

        public WizardMessageHandler(ConnectToWifiFragment2 fragment) {
            this.activityRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            ConnectToWifiFragment2 fragment = activityRef.get();
            int what = message.what;
            // Dismisses the loading dialog, then shows routerConnectDialog, which initViews builds
            // with close and retry buttons.
            if (what == ConnectToWifiFragment2.MSG_SHOW_DIALOG) {
                if (fragment.loadingDialog != null) {
                    fragment.loadingDialog.dismiss();
                }
                fragment.routerConnectDialog.show();
            } else if (what == ConnectToWifiFragment2.MSG_CLOSE_AP_MODE) {
                fragment.closeApMode();
            }
            super.handleMessage(message);
        }
    }

    // ----------------------------------------------------------------
    // Status check handler: retries the connection check while attempts remain
    // ----------------------------------------------------------------
    static class CheckStatusHandler extends Handler {
        private final WeakReference<ConnectToWifiFragment2> activityRef;
        /**
         * Counts down once per handled check. Starting from 5, checks run at 5, 4, 3, 2 and 1, the
         * no-device page opens at 0, and from -1 on a check only dismisses the loading dialog.
         */
        private int retriesLeft = 5;

        public CheckStatusHandler(ConnectToWifiFragment2 fragment, int retries) {
            this.activityRef = new WeakReference<>(fragment);
            this.retriesLeft = retries;
        }

        @Override
        public void handleMessage(Message message) {
            ConnectToWifiFragment2 fragment = activityRef.get();
            // Returns before the decrement, so a detached fragment uses up no retries.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            // Held while the app is away; onResume sends it again.
            if (!fragment.isResumed()) {
                fragment.pendingCheck = true;
                // No retry is spent here, because the method returns before retriesLeft is
                // decremented.
                return;
            }

            // The final attempt is past: nothing is scheduled, so the check chain ends here.
            if (retriesLeft < 0) {
                if (fragment.loadingDialog != null) {
                    fragment.loadingDialog.dismiss();
                }
                return;
            }

            WifiInfo wifiInfo = fragment.wifiManager.getConnectionInfo();
            String currentSsid = wifiInfo.getSSID();
            // WifiInfo gives the IP as an int; it is turned into text so it can be compared with
            // the stored AP-mode IP.
            String currentIp = WizUtils.intToIp(wifiInfo.getIpAddress());

            if (WifiUtils.hasValidLink(fragment.wifiManager) && retriesLeft > 0) {
                // Quotes are stripped from both SSIDs because WifiInfo.getSSID returns quoted
                // names; for example, "Home" with quotes becomes Home.
                String targetSsid = fragment.routerConfig.getRawHeader().replace("\"", "");
                String strCurSSID = currentSsid.replace("\"", "");
                String strIpGateway = "";

                Logger.log("Wizard_ConnectToWifi", "CheckStatusHandler",
                        "wifi ssid = " + strCurSSID + "  strSSID = " + targetSsid);

                // Empty when no string is stored, so any non-empty current IP counts as different
                // from it.
                Object apModeIp = fragment.getData("DEVICE_APMODE_IP");
                if (apModeIp != null && (apModeIp instanceof String)) {
                    strIpGateway = (String) apModeIp;
                }

                if (strCurSSID != null && strCurSSID.compareTo(targetSsid) == 0) {
                    Logger.log("Wizard_ConnectToWifi", "CheckStatusHandler", " to scan device ");

                    // On the target SSID the scan starts only when the phone has a non-empty IP
                    // that differs from the AP-mode IP. An empty IP, or one equal to the stored
                    // IP, waits 7000 ms and checks again.
                    if (currentIp.length() > 0 && strIpGateway.compareTo(currentIp) != 0) {
                        fragment.startDeviceScan();
                    } else {
                        Logger.log("Wizard_ConnectToWifi", "CheckStatusHandler", " connect to router (retry) " + retriesLeft);
                        fragment.postDelayedCheck(7000);
                    }
                } else {
                    Logger.log("Wizard_ConnectToWifi", "CheckStatusHandler", " connect to router ");
                    // The phone has a link but is on a different network, so the router connection
                    // is requested again; connectMobileWifi schedules the next check itself.
                    fragment.connectMobileWifi();
                }
            } else if (!WifiUtils.hasValidLink(fragment.wifiManager) && retriesLeft > 0) {
                Logger.log("Wizard_ConnectToWifi", "CheckStatusHandler", " connect to router");
                fragment.connectMobileWifi();
            } else if (retriesLeft > 0) {
                Logger.log("Wizard_ConnectToWifi", "CheckStatusHandler", " connect to router (retry) " + retriesLeft);
                fragment.postDelayedCheck(7000);
            } else {
                Logger.log("Wizard_ConnectToWifi", "CheckStatusHandler", " to no device page ");
                // Reached when retriesLeft is 0: the wizard switches to WifiSetupFragment under
                // the tag Wizard_NoObteVelView.
                fragment.replaceFragment(new WifiSetupFragment(), "Wizard_NoObteVelView");
            }

            // The decrement runs after every branch, including those that schedule another check,
            // so each posted check spends one retry.
            retriesLeft--;
            super.handleMessage(message);
        }
    }

    // ----------------------------------------------------------------
    // Close AP mode on the device
    // ----------------------------------------------------------------
    private void closeApMode() {
        // Called from WizardMessageHandler after the camera has accepted the settings;
        // ApModeCloseCallback then posts the first status check.
        Logger.log(TAG, "closeAPMode", " ");
        WirelessController.getInstance().disableApMode(new ApModeCloseCallback(this));
    }

    // ----------------------------------------------------------------
    // Click listeners setup
    // ----------------------------------------------------------------
    private void setClickListeners() {
        // The null checks cover layouts missing from the view; the listeners also check their
        // dialogs, which stay null if initViews returned early.
        if (securityLayout != null) {
            securityLayout.setOnClickListener(new SecurityModeClickListener());
        }
        if (cipherLayout != null) {
            cipherLayout.setOnClickListener(new CipherClickListener());
        }
    }

    // ----------------------------------------------------------------
    // View initialization
    // ----------------------------------------------------------------
    private void initViews() {
        loadingDialog = WizUtils.startRequestByCode(getActivity(), "", 500000, null);

        ssidLayout = rootView.findViewById(ViewIds.wifi_ssid_layout);
        passwordLayout = rootView.findViewById(ViewIds.wifi_password_layout);
        securityLayout = rootView.findViewById(ViewIds.wifi_Security_layout);
        cipherLayout = rootView.findViewById(ViewIds.wifi_cipher_layout);

        ssidEditText = (EditText) rootView.findViewById(ViewIds.wifi_ssid);
        passwordEditText = (EditText) rootView.findViewById(ViewIds.wifi_passowrd);
        securityText = (TextView) rootView.findViewById(ViewIds.wifi_security);
        cipherText = (TextView) rootView.findViewById(ViewIds.wifi_cipher);

        // Resets the form to no security: empty fields, index 0, and hidden cipher and password
        // rows.
        ssidEditText.setText("");
        passwordEditText.setText("");
        securityText.setText("none");
        securityIndex = 0;

        cipherLayout.setVisibility(View.INVISIBLE);
        passwordLayout.setVisibility(View.INVISIBLE);

        // An existing routerConfig is kept when the view is rebuilt; otherwise an empty one is
        // created.
        if (routerConfig == null) {
            routerConfig = new NuspResponse();
        }

        BaseActivity baseActivity = null;
        // If the host is not a BaseActivity the cast throws, and the method returns before
        // routerConnectDialog and the picker dialogs are built, leaving them null.
        try {
            baseActivity = (BaseActivity) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG, "initViews", e.getMessage());
            return;
        }

        // WizardMessageHandler shows this dialog on MSG_SHOW_DIALOG; its buttons are handled by
        // DialogButtonClickListener.
        routerConnectDialog = WizUtils.startRequest(
                baseActivity,
                getString(LiteWizardStrings.close),
                getString(LiteWizardStrings.retry),
                getString(LiteWizardStrings.device_connect_router_title),
                getString(LiteWizardStrings.device_connect_router_desc),
                new DialogButtonClickListener(this));

        AlertDialog.Builder securityBuilder = new AlertDialog.Builder(getActivity());
        securityBuilder.setTitle(LiteWizardStrings.camera_extender_mode_security_mode)
                .setItems(securityModes, new SecurityTypeClickListener(this));
        securityDialog = securityBuilder.create();

        // The auth dialog lists Open and Shared Key, and the encryption dialog lists TKIP and AES;
        // CipherClickListener chooses between them by whether securityText contains WEP.
        AlertDialog.Builder encryptionBuilder = new AlertDialog.Builder(getActivity());
        AlertDialog.Builder authBuilder = new AlertDialog.Builder(getActivity());
        authBuilder.setTitle(LiteWizardStrings.cipher_type)
                .setItems(authModes, new CipherItemClickListener(this));
        authDialog = authBuilder.create();
        encryptionBuilder.setTitle(LiteWizardStrings.cipher_type)
                .setItems(encryptionModes, new SecurityItemClickListener(this));
        encryptionDialog = encryptionBuilder.create();
    }

    // ----------------------------------------------------------------
    // Send user-entered WiFi settings to the camera
    // ----------------------------------------------------------------
    final void connectWifiWithSettings() {
        Logger.logInfo(TAG, "setWifiInfoToObteVelAndConnectWifi", "");

        // The text is stored exactly as typed; no trimming or length check happens here.
        routerConfig.setRawHeader(ssidEditText.getText().toString());
        routerConfig.setInputStream(passwordEditText.getText().toString());

        // Must run before the security values are built, because it may change deviceType, and
        // deviceType picks the format used below.
        shouldUseWeightLayout();

        String securityType = "";
        // ALPHA cameras take numeric codes: index 0 gives 0, index 1 gives 1, and any other index
        // gives 3.
        if (deviceType == CameraModel.ALPHA) {
            if (securityIndex == 0) {
                securityType = "0";
            } else if (securityIndex == 1) {
                securityType = "1";
            } else {
                securityType = "3";
            }
            routerConfig.setChannel(securityType);
        } else {
            // Other models take names: 0 gives none, 1 gives WEP, and 3 copies the cipher text,
            // for example AES.
            if (securityIndex == 0) {
                securityType = "none";
            } else if (securityIndex == 1) {
                securityType = "WEP";
            } else if (securityIndex == 3) {
                securityType = cipherText.getText().toString();
            }
            routerConfig.setOutputStream(securityType);
        }

        String authMode = "";
        // Index 3 copies securityText. Index 1 gives shared when cipherText contains Shared Key
        // and open otherwise, so a cipherText of Open gives open. Every other index gives open.
        if (securityIndex == 3) {
            authMode = securityText.getText().toString();
        } else if (securityIndex == 1) {
            authMode = cipherText.getText().toString().contains(authModes[1]) ? "shared" : "open";
        } else {
            authMode = "open";
        }
        routerConfig.setDevice(authMode);

        // The loading dialog stays up until a later path dismisses it, such as MSG_SHOW_DIALOG,
        // the final status check or ScanResultListener.
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }

        // The outcome arrives in ConnectCallback, which posts MSG_CLOSE_AP_MODE on success and
        // MSG_SHOW_DIALOG otherwise.
        WirelessController.getInstance().setWirelessConfig(
                routerConfig,
                new ConnectCallback(this));
    }

    @Override
    protected int getContentLayoutId() {
        return LiteWizardLayouts.connect_to_wifi;
    }

    // ----------------------------------------------------------------
    // Check if attached device is present in discovery list
    // ----------------------------------------------------------------
    public boolean initDialogs() {
        // Returns true only when an AttachDevice DeviceInfo is stored and its MAC matches a
        // discovered MAC, ignoring case (AA:BB matches aa:bb). With nothing attached it returns
        // false without walking the list.
        List discoveredDevices = deviceManager.getDeviceList();
        List<CameraSelection.CameraEntry> wizardLibCameras = wizardLibData.cameras;

        boolean found = false;
        DeviceInfo deviceInfo = null;

        Object attached = getData("AttachDevice");
        if (attached != null && (attached instanceof DeviceInfo)) {
            deviceInfo = (DeviceInfo) attached;

            Logger.logInfo(TAG, "getObteVel", "////////////>>>>>>>>>>>> attach device " + deviceInfo.getMac());

            for (Object obj : discoveredDevices) {
                // The discovery list is a raw List, and each entry is cast to DeviceInfo.
                DeviceInfo d = (DeviceInfo) obj;
                Logger.logInfo(TAG, "getObteVel", "////////////>>>>>>>>>>>> device " + d.getMac());
                if (d.getMac().compareToIgnoreCase(deviceInfo.getMac()) == 0) {
                    found = true;
                    break;
                }
            }
        }

        return found;
    }

    // ----------------------------------------------------------------
    // Determine camera model and set appropriate connection mode
    // ----------------------------------------------------------------
    public void shouldUseWeightLayout() {
        // Starts from the controller's current device, but a stored AttachDevice replaces it.
        DeviceInfo currentDevice = deviceManager.getCurrentDevice();

        String modelName = "";
        String firmware = "";

        Object attached = getData("AttachDevice");
        if (attached != null && (attached instanceof DeviceInfo)) {
            currentDevice = (DeviceInfo) attached;
        }

        // With no camera list or no device nothing changes, and deviceType keeps its earlier
        // value, which is NIPCA at first.
        if (wizardLibData.cameras != null && currentDevice != null) {
            modelName = currentDevice.getModelName();
            firmware = currentDevice.getFirmware();
            Logger.logInfo(TAG, "getParameter", " model " + modelName + " ver " + firmware);

            // An entry whose key matches exactly and passes sameRegion wins at once. Otherwise
            // filterModel is tried only when the firmware string contains B, and the first
            // non-null result wins.
            matchedModel = null;
            for (CameraSelection.CameraEntry camera : wizardLibData.cameras) {
                Logger.logInfo(TAG, "getParameter", " model " + camera.key + " ver " + camera.model + " category " + camera.type);

                if (modelName.equals(camera.key) && camera.sameRegion(modelName, firmware)) {
                    matchedModel = camera;
                    break;
                }

                if (!firmware.contains("B")) {
                    continue;
                }

                matchedModel = camera.filterModel(modelName, firmware, camera);
                if (matchedModel != null) {
                    break;
                }
            }

            if (matchedModel != null) {
                // The session checks are tried in the order 302, 303, 304. The first that passes
                // sets both the controller mode and deviceType; if none passes, both stay as they
                // were.
                if (matchedModel.supports302(currentDevice.getSession())) {
                    WirelessController.getInstance().setMode(CameraModel.NIPCA);
                    deviceType = CameraModel.NIPCA;
                } else if (matchedModel.supports303(currentDevice.getSession())) {
                    WirelessController.getInstance().setMode(CameraModel.ALPHA);
                    deviceType = CameraModel.ALPHA;
                } else if (matchedModel.supports304(currentDevice.getSession())) {
                    WirelessController.getInstance().setMode(CameraModel.APPRO);
                    deviceType = CameraModel.APPRO;
                }
            }
        }
    }

    // ----------------------------------------------------------------
    // Connect phone to the router
    // ----------------------------------------------------------------
    public void connectMobileWifi() {
        Logger.logInfo(TAG, "mobileConnectWifi", " ");
        try {
            // Without settings there is nothing to join, and no further status check is scheduled.
            if (routerConfig == null) {
                return;
            }

            WifiConfiguration wifiConfig = null;
            // Index 0 builds an open network, index 1 a WEP network with the typed password, and
            // every other index a WPA network.
            if (securityIndex == 0) {
                wifiConfig = WifiUtils.createOpenConfig(routerConfig.getRawHeader());
            } else if (securityIndex == 1) {
                wifiConfig = WifiUtils.createWepConfig(routerConfig.getRawHeader(), passwordEditText.getText().toString());
            } else {
                wifiConfig = WifiUtils.createWpaConfig(routerConfig.getRawHeader(), passwordEditText.getText().toString());
            }

            setData("ConnRouterConfig", wifiConfig);

            // Each connect request schedules the next status check in 7000 ms. If the config or
            // the WifiManager is missing, nothing is scheduled and the check chain stops.
            if (wifiConfig != null && wifiManager != null) {
                WifiUtils.connectToNetwork(wifiManager, wifiConfig);
                postDelayedCheck(7000);
            }
        } catch (Exception e) {
            // The failure is only logged; the check chain does not resume from here.
            e.printStackTrace();
            Logger.log(TAG, "mobileConnectWifi", e.getMessage());
        }
    }

    // ----------------------------------------------------------------
    // Start DCP device discovery scan
    // ----------------------------------------------------------------
    public void startDeviceScan() {
        // Clears scanFinished so the new ScanResultListener can navigate; discovery reports to
        // that listener, and the command sent is logged.
        scanFinished = false;
        deviceManager.startDiscoveryWithTimeout(new ScanResultListener(this), 300000);
        wizardNavigator.logCommand(deviceManager.getCommand());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initialStep = 14;
        // The view returned by the superclass is the one initViews searches for the form views.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The handlers exist before initViews and before any path that posts to them;
        // CheckStatusHandler gets 5 retries.
        checkStatusHandler = new CheckStatusHandler(this, 5);
        messageHandler = new WizardMessageHandler(this);

        deviceManager = DcpController.getInstance(getActivity().getApplicationContext());
        wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);

        // Camera model table from the shared wizard data; a missing or wrongly typed value is
        // replaced with an empty CameraSelection, so later reads never see null.
        Object value = getData("WizardLIBDataDef");
        if (value != null && (value instanceof CameraSelection)) {
            wizardLibData = (CameraSelection) value;
        }

        if (wizardLibData == null) {
            wizardLibData = new CameraSelection();
        }

        initViews();
        setClickListeners();
        return rootView;
    }

    @Override
    public void onPause() {
        // Closes the loading dialog and the three picker dialogs when the fragment pauses.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (securityDialog != null) {
            securityDialog.dismiss();
        }
        if (encryptionDialog != null) {
            encryptionDialog.dismiss();
        }
        if (authDialog != null) {
            authDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays a check that CheckStatusHandler deferred, after a 7000 ms delay.
        if (pendingCheck) {
            pendingCheck = false;
            postDelayedCheck(7000);
        }
    }

    @Override
    public void onDestroyView() {
        // Drops queued status checks so none runs after the view is gone.
        if (checkStatusHandler != null) {
            checkStatusHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    protected BottomBarConfig getBottomBarConfig() {
        // The bottom bar shows only an OK button labelled Next, and pressing it runs onOkClicked.
        getSession().style = BottomBarStyle.BOTTOMBAR_ONLY_OK;
        getSession().okText = getResources().getString(LiteWizardStrings.next);
        return getSession();
    }

    @Override
    protected void onOkClicked() {
        connectWifiWithSettings();
    }

    public void postDelayedCheck(int delayMs) {
        // Each call queues a separate message with what 1, and each handled message spends a
        // retry, so overlapping calls use up the budget faster.
        checkStatusHandler.sendEmptyMessageDelayed(1, delayMs);
    }

    @Override
    protected BarStyle getHostActivity() {
        // Sets the page title to the Wi-Fi settings string.
        getPageData().title = getResources().getString(LiteWizardStrings.wifi_setting);
        return getPageData();
    }

    @Override
    protected boolean isSplitLayoutEnabled() {
        return true;
    }

    // ----------------------------------------------------------------
    // Security mode click listener
    // ----------------------------------------------------------------
    private class SecurityModeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The isShowing check stops repeated taps from reopening a dialog that is already
            // visible.
            if (securityDialog != null && !securityDialog.isShowing()) {
                securityDialog.show();
            }
        }
    }

    // ----------------------------------------------------------------
    // Cipher/auth click listener
    // ----------------------------------------------------------------
    private class CipherClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Joining with an empty string turns the CharSequence into a String. When securityText
            // names WEP, the Open/Shared Key dialog opens; otherwise the TKIP/AES dialog opens.
            if (("" + securityText.getText()).contains("WEP")) {
                if (authDialog != null && !authDialog.isShowing()) {
                    authDialog.show();
                }
            } else if (encryptionDialog != null && !encryptionDialog.isShowing()) {
                encryptionDialog.show();
            }
        }
    }
}
