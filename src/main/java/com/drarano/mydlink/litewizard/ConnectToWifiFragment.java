/*
 * Wizard page that collects the home network's SSID, password, security and cipher, sends them to
 * the camera over BLE, then waits for the camera and the phone to reach that network. Next calls
 * sendWifiSettingsOverBle, which fills wifiParams, picks the product line and sends through the
 * BleController shared as "BleCrrl"; replies arrive in onResult. A Wi-Fi-connected reply goes
 * through uiHandler to postStatusCheck, and CheckStatusHandler either joins the phone to the
 * router or, once the SSIDs match, starts discovery. Failures, disconnects, used-up retries and
 * the loading timeout end at MSG_NO_DEVICE, which shows the retry dialog.
 */
package com.drarano.mydlink.litewizard;

import com.drarano.mydlinkplus.R;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.ble.BleController;
import app.ble.BleDevice;
import app.ble.BleResultListener;
import app.obtevel.control.WirelessController;
import app.dcp.device.DcpController;
import app.dcp.device.DeviceInfo;
import app.rentefen.model.CameraModel;
import app.ui.base.BaseActivity;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.base.BottomBarFragment.BottomBarStyle;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;
import app.ui.dialog.LoadingDialogHelper;
import app.ui.base.BaseFragment.BarStyle;
import app.logging.Logger;
import app.wifi.WifiUtils;

public class ConnectToWifiFragment extends WizardBaseExFragment implements BleResultListener, LoadingDialogHelper.Callback {
    private View rootView;

    private EditText ssidInput;
    private EditText passwordInput;

    /**
     * These are the what codes UiHandler reacts to: MSG_NO_DEVICE dismisses progress and shows the
     * retry dialog, and MSG_WIFI_STATE_OK starts the router check.
     */
    public static int MSG_NO_DEVICE = 301;
    public static int MSG_WIFI_STATE_OK = 302;
    final String TAG = "Wizard_BLE_ConnectToWifi";
    DialogController progressDialog;
    private CheckStatusHandler checkStatusHandler;
    private BleController bleController;

    private CameraSelection bleDataDef;
    private HashMap<String, Object> wifiParams;

    /**
     * Static, so it is shared by all instances and replaced each time onCreateView runs; BLE
     * callbacks, onTimeout and CheckStatusHandler all post to it.
     */
    static UiHandler uiHandler;
    /**
     * Static count of remaining status checks, shared across instances; CheckStatusHandler's
     * constructor sets it and each handled check lowers it by one.
     */
    static int retryCount = 5;
    /**
     * Delay before re-checking after the phone is asked to join the router, and before a check
     * that was deferred during pause runs again.
     */
    private final int ROUTER_WAIT_MS = 7 * 1000;
    private final int RETRY_LIMIT = 5;
    boolean scanning;
    /**
     * Set when a status check arrives while the fragment is not resumed; onResume clears it and
     * posts the check again.
     */
    boolean pendingCheck;

    TextView securityText;
    TextView cipherText;
    int pageIndex;
    int securityIndex;
    AlertDialog securityDialog;
    AlertDialog encryptionDialog;
    AlertDialog authDialog;
    View passwordLayout;
    private View ssidLayout;
    private View securityLayout;
    View cipherLayout;

    /**
     * Dialog item labels; sendWifiSettingsOverBle maps these exact texts, ignoring case, to device
     * codes, so renaming one changes what is sent.
     */
    CharSequence[] securityModes = {"None", "WEP", "WPA-PSK", "WPA2-PSK"};
    CharSequence[] encryptionModes = {"TKIP", "AES"};
    /**
     * Shown by the cipher row instead of encryptionModes when the security text contains WEP.
     */
    CharSequence[] authModes = {"Open", "Shared Key"};

    DcpController deviceManager;
    WifiManager wifiManager;
    CustomDialog retryDialog;
    CameraSelection.CameraEntry matchedModel;
    /**
     * Starts as NIPCA; matchDeviceModel overwrites it only when a matching camera entry supports
     * one of its three cases.
     */
    CameraModel productLine = CameraModel.NIPCA;

    @Override
    protected int getContentLayoutId() {
        return R.layout.connect_to_wifi;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageIndex = 14;
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Passing 5 also resets the static retryCount, so each new view starts with five working
        // checks.
        checkStatusHandler = new CheckStatusHandler(this, 5);
        uiHandler = new UiHandler(this);

        deviceManager = DcpController.getInstance(getActivity().getApplicationContext());
        wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        Object dataObj = getData("WizardLIBDataDef");

        if (dataObj != null && dataObj instanceof CameraSelection)
            bleDataDef = (CameraSelection) dataObj;

        // Fallback so that matchDeviceModel can read bleDataDef.cameras without a null check on
        // bleDataDef.
        if (null == bleDataDef)
            bleDataDef = new CameraSelection();

        // initViews must run first because setClickListeners attaches to the layouts it looks up.
        initViews();
        setClickListeners();
        return rootView;
    }

    /**
     * Closes every dialog, stops DCP scanning and linking and detaches from BLE; exceptions are
     * only printed, so super.onPause still runs after one.
     */
    @Override
    public void onPause() {
        try {
            if (null != progressDialog) {
                progressDialog.dismiss();
            }
            if (securityDialog != null) securityDialog.dismiss();
            if (encryptionDialog != null) encryptionDialog.dismiss();
            if (authDialog != null) authDialog.dismiss();
            DcpController.getInstance(getActivity()).stopObteVelScan();
            DcpController.getInstance(getActivity()).stopDeviceLink();

            stopBleSession();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingCheck) {
            pendingCheck = false;
            // A check deferred while paused waits the full router delay instead of running at
            // once.
            postStatusCheck(ROUTER_WAIT_MS);
        }
    }

    @Override
    public void onDestroyView() {
        // Drops queued checks and UI messages so that none of them runs against a destroyed view.
        if (null != checkStatusHandler)
            checkStatusHandler.removeCallbacksAndMessages(null);
        if (null != uiHandler)
            uiHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    protected BarStyle getHostActivity() {
        // Sets the title on the shared page data before returning it.
        getPageData().title = getResources().getString(R.string.wifi_setting);
        return getPageData();
    }

    private void setClickListeners() {
        if (securityLayout != null) {
            securityLayout.setOnClickListener(new ShowSecurityDialogListener());
        }

        if (cipherLayout != null) {
            cipherLayout.setOnClickListener(new ShowEncryptionDialogListener());
        }
    }

    /**
     * Only detaches this fragment from BLE events and hides progress; it does not disconnect the
     * BleController.
     */
    private void stopBleSession() {
        if (bleController != null) {
            bleController.removeListener(this);
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void initViews() {
        // One loading dialog serves the whole page; it is given a 360000 ms argument and this
        // fragment as callback, sendWifiSettingsOverBle shows it and postStatusCheck changes its
        // message.
        progressDialog = WizUtils.startRequestByCode(getActivity(), "", 360000, this);
        ssidLayout = rootView.findViewById(R.id.wifi_ssid_layout);
        passwordLayout = rootView.findViewById(R.id.wifi_password_layout);
        securityLayout = rootView.findViewById(R.id.wifi_Security_layout);
        cipherLayout = rootView.findViewById(R.id.wifi_cipher_layout);
        ssidInput = (EditText) rootView.findViewById(R.id.wifi_ssid);
        passwordInput = (EditText) rootView.findViewById(R.id.wifi_passowrd);
        securityText = (TextView) rootView.findViewById(R.id.wifi_security);
        cipherText = (TextView) rootView.findViewById(R.id.wifi_cipher);

        ssidInput.setText("");
        passwordInput.setText("");
        // Lowercase "none" still maps to security 0 because that mapping ignores case; the cipher
        // and password rows start hidden.
        securityText.setText("none");
        securityIndex = 0;
        cipherLayout.setVisibility(View.INVISIBLE);
        passwordLayout.setVisibility(View.INVISIBLE);

        if (wifiParams == null) {
            wifiParams = new HashMap<String, Object>();
        }

        BaseActivity activity = null;

        // If the host is not a BaseActivity, the cast throws and the method returns before any
        // dialog is built, which is why later code null-checks the dialogs.
        try {
            activity = (BaseActivity) this.getActivity();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG, "initViews", e.getMessage());
            return;
        }

        // Retry dialog that UiHandler shows on MSG_NO_DEVICE; its buttons are handled by
        // DialogCancelListener.
        retryDialog = WizUtils.startRequest(activity, getString(R.string.close), getString(R.string.retry), getString(R.string.device_connect_router_title), getString(R.string.device_connect_router_desc), new DialogCancelListener(this));

        AlertDialog.Builder securityBuilder = new AlertDialog.Builder(this.getActivity());
        securityBuilder.setTitle(R.string.camera_extender_mode_security_mode).setItems(securityModes, new SecurityPickerListener(this));
        securityDialog = securityBuilder.create();

        AlertDialog.Builder encryptionBuilder = new AlertDialog.Builder(this.getActivity());
        AlertDialog.Builder authBuilder = new AlertDialog.Builder(this.getActivity());

        // The auth and encryption dialogs share one title; ShowEncryptionDialogListener chooses
        // which of them opens.
        authBuilder.setTitle(R.string.cipher_type)
                .setItems(authModes, new FirstListClickListener(this));
        authDialog = authBuilder.create();

        encryptionBuilder.setTitle(R.string.cipher_type)
                .setItems(encryptionModes, new SecondListClickListener(this));
        encryptionDialog = encryptionBuilder.create();
    }

    private class ShowSecurityDialogListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Prevents a second show while the picker is already open.
            if (null != securityDialog)
                if (!securityDialog.isShowing()) {
                    securityDialog.show();
                }
        }
    }

    private class ShowEncryptionDialogListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Chooses by the current security label: any text containing WEP opens the Open/Shared
            // Key list, and any other text opens the TKIP/AES list.
            String secValue = "" + securityText.getText();

            if (secValue.contains("WEP")) {
                if (null != authDialog)
                    if (!authDialog.isShowing()) {
                        authDialog.show();
                    }
            } else {
                if (null != encryptionDialog)
                    if (!encryptionDialog.isShowing()) {
                        encryptionDialog.show();
                    }
            }
        }
    }

    /**
     * Builds wifiParams from the form, stores it, shows progress and sends the settings to the
     * camera over BLE; every exception is only printed.
     */
    final void sendWifiSettingsOverBle() {
        try {
            Logger.info(this.TAG, "setBleToRouterAndConnectWifi", "");
            wifiParams.put("ssid", ssidInput.getText().toString());
            wifiParams.put("key", passwordInput.getText().toString());
            wifiParams.put("mode", "0");
            // Runs before the send so that WirelessController's mode and productLine match the
            // device being configured.
            matchDeviceModel();
            String security = "0";
            String secValue = securityText.getText().toString();
            String cipher = "0";
            String cphValue = cipherText.getText().toString();

            // Security codes sent to the device: 0 none, 1 WEP, 3 WPA-PSK, 4 WPA2-PSK
            if (secValue.equalsIgnoreCase("None"))
                security = "0";
            else if (secValue.equalsIgnoreCase("WEP"))
                security = "1";
            else if (secValue.equalsIgnoreCase("WPA-PSK"))
                security = "3";
            else if (secValue.equalsIgnoreCase("WPA2-PSK"))
                security = "4";

            wifiParams.put("security", security);
            // Cipher codes are TKIP 3, AES 2, and 0 for anything else, including every WEP or open
            // choice; for example, WPA2-PSK with AES sends security 4 and encryption 2.
            cipher = "0";

            if (security.equals("3") || security.equals("4")) {
                if (cphValue.equalsIgnoreCase("TKIP"))
                    cipher = "3";
                else if (cphValue.equalsIgnoreCase("AES"))
                    cipher = "2";
            }

            wifiParams.put("encryption", cipher);
            // Shares this same map under "SelectWireless"; connectRouter and CheckStatusHandler
            // later read wifiParams directly.
            setData("SelectWireless", wifiParams);

            if (progressDialog != null) {
                progressDialog.setMessage(getString(R.string.connect_mobile_to_device_title));
                progressDialog.show();
            }

            // The controller comes from shared wizard data; without it, or without a connected
            // BleDevice, nothing is sent.
            bleController = (BleController) this.getData("BleCrrl");

            if (null != bleController) {
                // Registers before sending so that the device's replies reach onResult.
                bleController.setListener(this);
                BleDevice bleDevice = bleController.getBleDevice();

                if (bleDevice != null && bleDevice.isConnected()) {
                    String ssid = (String) wifiParams.get("ssid");
                    String mode = (String) wifiParams.get("mode");
                    String sec = (String) wifiParams.get("security");
                    String enc = (String) wifiParams.get("encryption");
                    String key = (String) wifiParams.get("key");
                    // The log line masks the password; the real key goes only to
                    // sendDeviceSettings.
                    String cmd = "BLE setWiFiSetting:ssid=" + ssid + " mode=" + mode + " secury=" + sec + " encry=" + enc + " password=***";
                    wizardNavigator.logText(cmd);
                    bleController.sendDeviceSettings(ssid, mode, sec, enc, key);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected BottomBarConfig getBottomBarConfig(){
        // An OK-only bar labelled Next, whose press reaches onOkClicked.
        getSession().style = BottomBarStyle.BOTTOMBAR_ONLY_OK;
        getSession().okText = getResources().getString(R.string.next);
        return getSession();
    }

    @Override
    protected void onOkClicked() {
        sendWifiSettingsOverBle();
    }

    /**
     * UNLOCKED, CONNECTED, SERVICE_READY and AP_LIST are only logged; WIFI_CONFIGURED leads to the
     * next BLE request; WIFI_CONNECTED starts the router check; every other event disconnects and
     * reports no device.
     */
    @Override
    public void onResult(int eventType, Object obj) {
        Logger.log(this.TAG, "onDeviceRcv", "Event type = " + eventType);

        if (eventType == BleController.MSG_UNLOCKED) {
            Logger.log(this.TAG, "onDeviceRcv", "BLE_SUCCESS_UNLOCK");
            wizardNavigator.logText("BLE_SUCCESS_UNLOCK");
        } else if (eventType == BleController.MSG_CONNECTED) {
            Logger.log(this.TAG, "onDeviceRcv", "BLE_CONNECT");
            wizardNavigator.logText("BLE_CONNECT");
        } else if (eventType == BleController.MSG_SERVICE_READY) {
            Logger.log(this.TAG, "onDeviceRcv", "BLE_SERVICE_READY");
            wizardNavigator.logText("BLE_SERVICE_READY");
        } else if (eventType == BleController.MSG_AP_LIST) {
            Logger.log(this.TAG, "onDeviceRcv", "BLE_RECEIVE_APINFO");
            wizardNavigator.logText("BLE_RECEIVE_APINFO");
        } else if (eventType == BleController.MSG_WIFI_CONFIGURED) {
            Logger.log(this.TAG, "onDeviceRcv", "BLE_SUCCESS_CHANGEWIFI");
            wizardNavigator.logText("BLE_SUCCESS_CHANGEWIFI");
            wizardNavigator.logText("BLE getWiFiState true");
            // Next request once the camera accepts the settings, logged above as getWiFiState.
            bleController.resetAndRequestAp(true);
        } else if (eventType == BleController.MSG_WIFI_CONNECTED) {
            Logger.log(this.TAG, "onDeviceRcv", "BLE_SUCCESS_GETWIFISTATE");
            wizardNavigator.logText("BLE_SUCCESS_GETWIFISTATE");
            // Posted instead of called directly so that the check starts on the thread that
            // created uiHandler in onCreateView.
            uiHandler.sendEmptyMessage(MSG_WIFI_STATE_OK);
        } else if (eventType == BleController.MSG_DISCONNECTED) {
            Logger.log(this.TAG, "onDeviceRcv", "BLE_DISCONNECT");
            wizardNavigator.logText("BLE_DISCONNECT");

            if (null != bleController)
                bleController.disconnect();

            stopBleSession();
            uiHandler.sendEmptyMessage(MSG_NO_DEVICE);
        } else if (eventType == BleController.MSG_FAILED) {
            Logger.log(this.TAG, "onDeviceRcv", "BLE_FAIL");
            wizardNavigator.logText("BLE_FAIL");

            if (null != bleController)
                bleController.disconnect();

            stopBleSession();
            uiHandler.sendEmptyMessage(MSG_NO_DEVICE);
        } else {
            if (null != bleController)
                bleController.disconnect();

            stopBleSession();
            uiHandler.sendEmptyMessage(MSG_NO_DEVICE);
        }
    }

    /**
     * Runs one reachability check per message and holds the fragment weakly so queued checks do
     * not keep it alive.
     */
    static class CheckStatusHandler extends Handler {
        private final WeakReference<ConnectToWifiFragment> activityRef;

        public CheckStatusHandler(ConnectToWifiFragment activity, int cnt) {
            activityRef = new WeakReference<>(activity);
            retryCount = cnt;
        }

        @Override
        public void handleMessage(Message msg) {
            ConnectToWifiFragment activity = activityRef.get();

            // Held while the app is away; onResume sends it again.
            if (!activity.isResumed()) {
                // Returning here skips the decrement, so checks deferred while paused do not use
                // up retries.
                activity.pendingCheck = true;
                return;
            }

            // With a negative count, only the progress dialog is closed, and the early return
            // skips the decrement.
            if (retryCount < 0) {
                if (activity.progressDialog != null)
                    activity.progressDialog.dismiss();

                return;
            }

            WifiInfo wifiInfo = activity.wifiManager.getConnectionInfo();
            String connectedSSID = wifiInfo.getSSID();
            WizUtils.intToIp(wifiInfo.getIpAddress());

            // With retryCount starting at 5, checks run at 5, 4, 3, 2 and 1; the run at 0 falls to
            // the last branch, which resets the count to 5 and reports MSG_NO_DEVICE, and the
            // decrement below then leaves it at 4.
            if (WifiUtils.hasValidLink(activity.wifiManager) && retryCount > 0) {
                String strSSID = (String) activity.wifiParams.get("ssid");

                try {
                    // The stored SSID is the raw text typed by the user and is used as is.
                    String utf8SSID = strSSID;

                    if (null != utf8SSID)
                        strSSID = utf8SSID;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Quotes are stripped from both names because WifiInfo.getSSID returns a UTF-8
                // name wrapped in double quotes.
                strSSID = strSSID.replace("\"", "");
                connectedSSID = connectedSSID.replace("\"", "");

                Logger.log(activity.TAG, "CheckStatusHandler", "wifi ssid = " + connectedSSID + "  strSSID = " + strSSID);

                // When the phone is already on the target network, the code looks for the camera
                // there; otherwise it asks the phone to join, and connectRouter posts the next
                // check itself.
                if (connectedSSID != null && connectedSSID.compareTo(strSSID) == 0) {
                    Logger.log(activity.TAG, "CheckStatusHandler", " to scan device ");
                    activity.scanDevices();
                } else {
                    Logger.log(activity.TAG, "CheckStatusHandler", " connect to router ");
                    activity.connectRouter();
                }
            } else if (!WifiUtils.hasValidLink(activity.wifiManager) && retryCount > 0) {
                Logger.log(activity.TAG, "CheckStatusHandler", " connect to router");
                activity.connectRouter();
            } else if (retryCount > 0) {
                Logger.log(activity.TAG, "CheckStatusHandler", " connect to router (retry) " + retryCount);
                activity.postStatusCheck(activity.ROUTER_WAIT_MS);
            } else {
                retryCount = 5;
                Logger.log(activity.TAG, "CheckStatusHandler", " to no device page ");
                uiHandler.sendEmptyMessage(MSG_NO_DEVICE);
            }

            retryCount--;
            super.handleMessage(msg);
        }
    }

    /**
     * Carries BLE and timer outcomes to the UI and holds the fragment weakly so that pending
     * messages do not keep it alive.
     */
    static class UiHandler extends Handler {
        private final WeakReference<ConnectToWifiFragment> activityRef;

        public UiHandler(ConnectToWifiFragment activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ConnectToWifiFragment activity = activityRef.get();

            if (msg.what == MSG_NO_DEVICE) {
                if (null != activity.progressDialog)
                    activity.progressDialog.dismiss();

                activity.retryDialog.show();
            } else if (msg.what == MSG_WIFI_STATE_OK) {
                activity.startCheckSoon();
            }

            super.handleMessage(msg);
        }
    }

    private void startCheckSoon(){
        postStatusCheck(50);
    }

    /**
     * Shows the verification message and queues one check; CheckStatusHandler does not look at the
     * what value 1.
     */
    public void postStatusCheck(int delay){

        if (progressDialog != null) {
            progressDialog.setMessage(getString(R.string.BLE_VERIFY_WIRELESS_SETTINGS));
        }

        checkStatusHandler.sendEmptyMessageDelayed(1, delay);
    }

    /**
     * Among devices found by DcpController, finds the one whose MAC equals the BLE device's region
     * value, ignoring colons and case; the first match is stored as "AttachDevice" and true is
     * returned, and without a controller or BLE device the result is false.
     */
    public boolean attachMatchingDevice() {
        List<DeviceInfo> deviceInfoList = deviceManager.getDeviceList();
        BleController controller = (BleController) this.getData("BleCrrl");
        BleDevice d = null != controller ? controller.getBleDevice() : null;
        boolean found = false;

        if (null != controller && null != d) {
            BleDevice.DeviceInfo info = (BleDevice.DeviceInfo) this.getData("BleDeviceInfo");
            String did = "";

            if (null != info) {
                // If no BleDeviceInfo is stored, did stays empty, so only a device whose MAC is
                // empty after its colons are removed can match.
                did = info.region;
                did = did.replace(":", "");
            }

            for (int i = 0; i < deviceInfoList.size(); i++) {
                String macString = deviceInfoList.get(i).getMac();
                macString = macString.replace(":", "");

                if (macString.compareToIgnoreCase(did) == 0) {
                    this.setData("AttachDevice", deviceInfoList.get(i));
                    found = true;
                    break;
                }
            }
        }

        return found;
    }

    /**
     * Takes DcpController's current device, or the stored "AttachDevice" when present, then finds
     * the first camera entry whose key and region match and sets the product line from it.
     */
    public void matchDeviceModel() {
        DeviceInfo deviceInfo = deviceManager.getCurrentDevice();
        Object attachedDevObj = this.getData("AttachDevice");

        if (null != attachedDevObj && attachedDevObj instanceof DeviceInfo) {
            deviceInfo = (DeviceInfo) attachedDevObj;
        }

        if (null != bleDataDef.cameras && null != deviceInfo) {
            String model = deviceInfo.getModelName();
            String version = deviceInfo.getVersion();
            Logger.info(TAG, "getParameter", " model " + model + " ver " + version);
            // Cleared on each run so a stale entry is not kept when the search finds nothing; this
            // whole block is skipped when cameras or the device is null.
            matchedModel = null;
            Iterator<CameraSelection.CameraEntry> itr = bleDataDef.cameras.iterator();

            while (itr.hasNext()) {
                CameraSelection.CameraEntry profile = itr.next();
                Logger.info(TAG, "getParameter", " model " + profile.model + " ver " + profile.model + " category " + profile.type);
                if (model.equals(profile.key)) {

                    if (profile.sameRegion(model, version)) {
                        matchedModel = profile;
                        break;
                    }
                }
            }

            if (null != matchedModel) {
                // Checked in the order 302, 303, 304, and the first supported one wins; when none
                // is supported, productLine keeps its previous value.
                if (matchedModel.supports302(deviceInfo.getSession())) {
                    WirelessController.getInstance().setMode(CameraModel.NIPCA);
                    productLine = CameraModel.NIPCA;
                } else if (matchedModel.supports303(deviceInfo.getSession())) {
                    WirelessController.getInstance().setMode(CameraModel.ALPHA);
                    productLine = CameraModel.ALPHA;
                } else if (matchedModel.supports304(deviceInfo.getSession())) {
                    WirelessController.getInstance().setMode(CameraModel.APPRO);
                    productLine = CameraModel.APPRO;
                }
            }
        }
    }

    /**
     * Builds a WifiConfiguration from wifiParams, asks the phone to join it, then schedules the
     * next status check after ROUTER_WAIT_MS.
     */
    public void connectRouter() {
        Logger.info(this.TAG, "mobileConnectWifi", "mobileConnectWifi");

        try {
            // wifiParams is filled only by sendWifiSettingsOverBle; when it is empty, nothing is
            // joined and no further check is posted, so the check loop stops here.
            if (null == wifiParams || wifiParams.size() == 0) {
                return;
            }

            String secType = (String) wifiParams.get("security");
            String encoding = "";
            String ssid = "";

            try {
                ssid = (String) wifiParams.get("ssid");
                encoding = ssid;
                ssid = encoding;
            } catch (Exception e) {
                e.printStackTrace();
            }

            String password = (String) wifiParams.get("key");
            final WifiConfiguration config;

            // Security 0 gives an open config and 1 a WEP config; any other value, which is 3 or 4
            // from the form, gives a WPA config.
            if (secType.compareToIgnoreCase("0") == 0) {
                config = WifiUtils.createOpenConfig(ssid);
            } else if (secType.compareToIgnoreCase("1") == 0) {
                config = WifiUtils.createWepConfig(ssid, password);
            } else {
                config = WifiUtils.createWpaConfig(ssid, password);
            }

            // Stored as "ConnRouterConfig" even when null.
            this.setData("ConnRouterConfig", config);

            if (null != config && null != wifiManager) {
                WifiUtils.connectToNetwork(wifiManager, config);
                postStatusCheck(ROUTER_WAIT_MS);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG, "mobileConnectWifi", e.getMessage());
        }
    }

    public void scanDevices() {
        scanning = false;
        // Discovery gets a 300000 ms timeout argument, and its outcome goes to
        // BleScanFinishListener.
        deviceManager.startDiscoveryWithTimeout(new BleScanFinishListener(this), 300000);
        wizardNavigator.logText(deviceManager.getCommand());
    }

    @Override
    protected boolean isSplitLayoutEnabled() {
        return true;
    }

    /**
     * Does the same cleanup as onPause, then reports no device; that message is sent outside the
     * try, so a cleanup exception does not block it.
     */
    @Override
    public void onTimeout() {
        try {

            if (null != progressDialog) {
                progressDialog.dismiss();
            }

            if (securityDialog != null) securityDialog.dismiss();
            if (encryptionDialog != null) encryptionDialog.dismiss();
            if (authDialog != null) authDialog.dismiss();
            DcpController.getInstance(getActivity()).stopObteVelScan();
            DcpController.getInstance(getActivity()).stopDeviceLink();

            stopBleSession();
        } catch (Exception e) {
            e.printStackTrace();
        }
        uiHandler.sendEmptyMessage(MSG_NO_DEVICE);
    }
}
