/*
 * Drives the wizard step where the user enters the camera's access-point SSID and password and the
 * phone joins that network. Pressing OK resets WifiCheckHandler and posts a check; each check
 * reads the current Wi-Fi link and calls connectToDevice, which schedules the next check 7 seconds
 * later, until the phone sits on the entered SSID, then stores its IP under DEVICE_APMODE_IP and
 * starts device discovery. A router dialog collects the home SSID and, with routerWifiInfo, sends
 * the camera its Wi-Fi settings through WirelessController. DeviceCheckCallback and MessageHandler
 * turn status codes into dialogs or fragment changes, and onPause silences pending checks.
 */
package com.drarano.mydlink.litewizard;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import app.obtevel.control.WirelessController;
import app.dcp.device.DcpController;
import app.dcp.device.DeviceInfo;
import app.rentefen.model.CameraModel;
import app.rentefen.model.NuspResponse;
import app.ui.base.BaseActivity;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.base.BottomBarFragment.BottomBarStyle;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;
import app.ui.base.BaseFragment.BarStyle;
import app.logging.Logger;
import app.wifi.WifiUtils;
import com.drarano.mydlink.litewizard.WizardDefs.RouterWifiInfo;

import java.lang.ref.WeakReference;
import java.util.List;

// ============================================================
// SSID/Password input + WiFi device connect trigger
// ============================================================
public class ApInputPage extends WizardBaseExFragment {

    final String TAG = "Wizard_ApInput";
    private final int connectDelay = 7000; // ~7s
    /**
     * Retry budget given to WifiCheckHandler when it is created and again on every OK press.
     */
    private final int maxRetries = 5;
    /**
     * Value 1990 that sendCheckMessage stores under "CheckType"; WifiCheckHandler runs its polling
     * logic only for this value.
     */
    private final int checkWifiType = 1990;
    private final int checkDeviceType = 1991;
    private final String checkTypeKey = "CheckType";

    Handler handler;
    DialogController progressDialog;
    CustomDialog inputDialog;

    private EditText ssidInput;
    EditText passwordInput;
    private CheckBox showPasswordCheckBox;
    WifiCheckHandler checkHandler;

    private CameraSelection wizardData;
    WizardFlow deviceStore;
    DcpController deviceManager;
    private WifiManager wifiManager;

    /**
     * Reset to false each time startDeviceScan begins discovery.
     */
    boolean scanning;
    /**
     * Starts false in onCreateView; the router dialog's second button shows setupAbortDialog only
     * while this is true.
     */
    boolean hasWarning;

    /**
     * Set by shouldUseWeightLayout for each local device it checks, and read by goToSelectWifi,
     * which navigates only when it is non-null.
     */
    CameraSelection.CameraEntry matchedModel = null;
    /**
     * Replaced by the OP_MODE wizard value when present, and passed to CameraEntry.hasDirect
     * during matching.
     */
    String operationMode = "manual";

    /**
     * SSID typed into the router dialog, sent to the camera by setWifiInfoToObteVelAndConnectWifi.
     */
    String enteredSsid;
    /**
     * Any value other than ALPHA takes the string-cipher branch of
     * setWifiInfoToObteVelAndConnectWifi.
     */
    CameraModel deviceType = CameraModel.NIPCA;
    private View rootView;

    SetupFlow routerConfigManager;

    /**
     * Compared with routerWifiInfo.cipherCode when the camera's security settings are built.
     */
    private final int securityNone = 9000;
    private final int securityWep = 9001;
    private final int securityAes = 9002;

    /**
     * Router settings from the wizard's RouterWifiInfo data, or a default instance.
     */
    RouterWifiInfo routerWifiInfo;

    NuspResponse deviceWifiInfo = null;

    // ── Inner classes ────────────────────────────────────────────

    /** Handles WiFi connectivity checking after entering SSID/password. */
    static class WifiCheckHandler extends Handler {
        /**
         * Held weakly, so delayed check messages do not keep the page reachable.
         */
        private final WeakReference<ApInputPage> activityRef;
        /**
         * Counts down once per handled check message and is reset by setRetryCount.
         */
        private int retryCount = 5;
        /**
         * Set by disable from onPause, so checks already queued return at once.
         */
        private boolean cancelled = false;

        public WifiCheckHandler(ApInputPage activity, int maxRetries) {
            activityRef = new WeakReference<>(activity);
            retryCount = maxRetries;
            cancelled = false;
        }

        public void enable()  { cancelled = false; }
        public void disable() { cancelled = true; }

        @Override
        public void handleMessage(Message msg) {
            if (cancelled) return;
            ApInputPage activity = activityRef.get();
            // Only messages tagged 1990, as posted by sendCheckMessage, run the polling logic; any
            // other message goes straight to the base handler.
            Integer msgType = msg.getData().getInt("CheckType");
            if (msgType == 1990) {
                // WiFi connection polling loop
                WifiInfo wifiInfo = activity.wifiManager.getConnectionInfo();
                String ssid = wifiInfo.getSSID();
                String ip = WizUtils.intToIp(wifiInfo.getIpAddress());

                // With a valid link the SSID is confirmed or the phone reconnects; with no valid
                // link it reconnects; once retryCount reaches zero it gives up. Starting from 5,
                // checks act at counts 5 down to 1 and the sixth check shows connectFailDialogA.
                if (WifiUtils.hasValidLink(activity.wifiManager) && retryCount > 0) {
                    // Quotes are stripped from both names because WifiInfo.getSSID returns UTF-8
                    // SSIDs wrapped in double quotes.
                    String targetSsid = activity.ssidInput.getText().toString().replace("\"", "");
                    ssid = ssid.replace("\"", "");
                    Logger.log("Wizard_ApInput", "handleMessage", "wifi ssid = " + ssid + "  strSSID = " + targetSsid + "  ip=  " + ip);

                    if (ssid != null && ssid.compareTo(targetSsid) == 0) {
                        // Connected to device AP
                        if (WifiUtils.isMobileDataOn(activity.getActivity())) {
                            if (activity.progressDialog != null)
                                activity.progressDialog.dismiss();
                            if (activity.mobileDataDialog != null) {
                                activity.mobileDataDialog.show();
                                return;
                            }
                        }
                        Logger.log("Wizard_ApInput", "handleMessage", " connect to device success & scan device");
                        // With an empty address string the check is repeated in 7 seconds without
                        // reconnecting; the scan starts only once an address is present.
                        if (ip.length() > 0) {
                            activity.setData("DEVICE_APMODE_IP", ip);
                            activity.startDeviceScan();
                        } else {
                            activity.sendCheckMessage(7000);
                        }
                    } else {
                        Logger.log("Wizard_ApInput", "handleMessage", " connect to device");
                        // On any other network the phone is pointed at the entered SSID;
                        // connectToDevice schedules the next check itself.
                        activity.connectToDevice();
                    }
                } else if (!WifiUtils.hasValidLink(activity.wifiManager) && retryCount > 0) {
                    Logger.log("Wizard_ApInput", "handleMessage", " connect to device");
                    activity.connectToDevice();
                } else {
                    if (retryCount > 0) {
                        Logger.log("Wizard_ApInput", "handleMessage", " connect to device(retry) " + retryCount);
                        activity.sendCheckMessage(7000);
                    } else {
                        Logger.log("Wizard_ApInput", "handleMessage", " can't connect to device");
                        if (activity.progressDialog != null)
                            activity.progressDialog.dismiss();
                        activity.connectFailDialogA.show();
                    }
                }
                retryCount--;
            }
            super.handleMessage(msg);
        }

        /**
         * Called from onOkClicked before each new attempt; it also re-enables a handler that
         * onPause disabled.
         */
        public void setRetryCount(int count) {
            retryCount = count;
            enable();
        }
    }

    /** Handles status updates from the router setup flow. */
    class DeviceCheckCallback implements SetupFlow.StatusListener {
        @Override
        public void onStatusChanged(int status, Object deviceObj) {
            // Any router WifiConfiguration the setup flow holds is saved under ConnRouterConfig
            // before the status is handled, whatever the status.
            WifiConfiguration wifiConfig = routerConfigManager.getWifiConfig();
            if (wifiConfig != null)
                setData("ConnRouterConfig", wifiConfig);

            switch (status) {
                // Only this status with a DeviceInfo payload moves on to the device-password step
                // 16; a null or other payload just closes the progress dialog and stops discovery.
                case 9005:
                    if (progressDialog != null) progressDialog.dismiss();
                    if (routerConfigManager != null) routerConfigManager.stopDiscovery();
                    if (deviceObj != null && deviceObj instanceof DeviceInfo) {
                        DeviceInfo dev = (DeviceInfo) deviceObj;
                        deviceManager.setCurrentDevice(dev);
                        deviceStore.setDevicePassword(dev);
                        wizardNavigator.setStep(16);
                        replaceFragment(new SetDevicePasswordFragment(), "Wizard_SetDevicePassword");
                    }
                    break;
                case 9002:
                    if (progressDialog != null) progressDialog.dismiss();
                    replaceFragment(new WifiSetupFragment(), "Wizard_NoObteVelView");
                    break;
                // Same as 9002 but also stops discovery; statuses not listed here only save the
                // router config above.
                case 9006:
                    if (progressDialog != null) progressDialog.dismiss();
                    if (routerConfigManager != null) routerConfigManager.stopDiscovery();
                    replaceFragment(new WifiSetupFragment(), "Wizard_NoObteVelView");
                    break;
            }
        }
    }

    /** Handles button clicks and text changes of the router WiFi input dialog. */
    private class DialogButtonListener implements CustomDialog.EditTextListener {
        @Override
        public void onViewClick(View view) {
            // The dialog is closed before either button is handled.
            inputDialog.cancel();
            if (((Integer) view.getTag()).intValue() == CustomDialog.secondViewId) {
                if (hasWarning) setupAbortDialog.show();
            } else if (((Integer) view.getTag()).intValue() == CustomDialog.firstViewId) {
                // If the SSID field cannot be read, enteredSsid keeps its earlier value and the
                // settings are still sent.
                try {
                    EditText ssidEdit = (EditText) inputDialog.findViewByTag(CustomDialog.fourthViewId);
                    enteredSsid = ssidEdit.getText().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log("Wizard_ApInput", "onAlertBtnClick", e.getMessage());
                }
                setWifiInfoToObteVelAndConnectWifi();
            }
        }

        @Override public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {}
        @Override public void onCheckedChange(CompoundButton btn, boolean checked) {}
        @Override public void beforeTextChange(CharSequence s, int start, int count, int after) {}
        @Override public void onTextChange(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChange(Editable s) {
            // The first button stays disabled while the edited text is empty.
            View btn = inputDialog.findViewByTag(CustomDialog.firstViewId);
            if (btn != null) btn.setEnabled(s.toString().length() > 0);
        }
    }

    // ── ApInputPage methods ──────────────────────────────────────

    /** Closes AP mode on the device. */
    private void closeApMode() {
        Log.i("Wizard_Connecttowifi", "closeAPMode");
        // The result arrives through WifiConnectListener; MessageHandler calls this method on
        // message 2901.
        WirelessController.getInstance().disableApMode(new WifiConnectListener(this));
    }

    /** Connects the phone to the network with the entered SSID/password. */
    final void connectToDevice() {
        try {
            // Builds a WPA configuration from the two input fields, joins it, and schedules the
            // next check 7 seconds later.
            WifiConfiguration wifiConfig = WifiUtils.createWpaConfig(ssidInput.getText().toString(), passwordInput.getText().toString());
            if (wifiConfig != null && wifiManager != null) {
                WifiUtils.connectToNetwork(wifiManager, wifiConfig);
                sendCheckMessage(7000);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("Wizard_ApInput", "connectToDevice", e.getMessage());
        }
        // Reached when the config or WifiManager is null or a step throws; no further check is
        // scheduled, so polling stops with the progress dialog closed.
        if (progressDialog != null) progressDialog.dismiss();
    }

    /** Initializes the password visibility toggle checkbox. */
    private void initPasswordToggle() {
        showPasswordCheckBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
    }

    /** Initializes all UI components and listeners. */
    private void initViews() {
        progressDialog = WizUtils.startRequestByCode(getActivity(), "", 500000, null);
        ssidInput = (EditText) rootView.findViewById(ViewIds.et_ssid);
        passwordInput = (EditText) rootView.findViewById(ViewIds.et_pwd);
        showPasswordCheckBox = (CheckBox) rootView.findViewById(ViewIds.cb_show_password);
        // The visible-password variation shows the password as plain text.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        setKeepScreenOn(false);
        ssidInput.addTextChangedListener(new InputWatcher(this));
        passwordInput.addTextChangedListener(new InputWatcherAlt(this));
        // Must exist before onOkClicked or connectToDevice posts a check, because sendCheckMessage
        // uses it directly.
        checkHandler = new WifiCheckHandler(this, maxRetries);
        wifiManager = (WifiManager) getActivity().getSystemService("wifi");
        deviceManager = DcpController.getInstance(getActivity().getApplicationContext());

        // Falls back to an empty CameraSelection, so wizardData is never null after this.
        Object wizardObj = getData("WizardLIBDataDef");
        if (wizardObj != null && wizardObj instanceof CameraSelection)
            wizardData = (CameraSelection) wizardObj;
        if (wizardData == null) wizardData = new CameraSelection();

        BaseActivity baseActivity;
        try {
            // If the host is not a BaseActivity the cast fails and the method returns, leaving
            // inputDialog and the three result dialogs below unset.
            baseActivity = (BaseActivity) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("Wizard_ApInput", "initViews", e.getMessage());
            return;
        }

        // Clicks and text edits of this router Wi-Fi dialog go to DialogButtonListener.
        inputDialog = WizUtils.startRequestWithFlag(baseActivity,
                getString(LiteWizardStrings.cancel),
                getString(LiteWizardStrings.doneSet),
                getString(LiteWizardStrings.setup_connect_device_wireless_title),
                getString(LiteWizardStrings.router_wireless_network),
                getString(LiteWizardStrings.wireless_password),
                new DialogButtonListener(), false);

        dcpScanFailDialog = WizUtils.startRequest(baseActivity,
                getString(LiteWizardStrings.close),
                getString(LiteWizardStrings.retry),
                getString(LiteWizardStrings.dcp_scan_fail_title),
                getString(LiteWizardStrings.dcp_scan_fail_desc),
                new DialogActionListener2(this));
        connectFailDialogA = WizUtils.startRequest(baseActivity,
                getString(LiteWizardStrings.close),
                getString(LiteWizardStrings.retry),
                getString(LiteWizardStrings.connection_failed_title),
                getString(LiteWizardStrings.mobile_connect_device_fail_desc_a),
                new ConfirmDialogListener(this));
        routerConnectDialog = WizUtils.startRequest(baseActivity,
                getString(LiteWizardStrings.close),
                getString(LiteWizardStrings.retry),
                getString(LiteWizardStrings.device_connect_router_title),
                getString(LiteWizardStrings.device_connect_router_desc),
                new WizardCancelListener(this));
    }

    /** Sends WiFi credentials (SSID/security/password) to the camera via WirelessController. */
    final void setWifiInfoToObteVelAndConnectWifi() {
        Log.i("Wizard_Connecttowifi", "setWifiInfoToObteVelAndConnectWifi");
        // Maps routerWifiInfo to the camera's fields. Example: securityType 3 with cipherCode 9002
        // gives "AES" and "WPA2-PSK"; with 9001 it gives "TKIP" and "WPA-PSK", or "WPA2-PSK" on an
        // RSN protocol.
        NuspResponse deviceWifiConfig = new NuspResponse();
        deviceWifiConfig.setRawHeader(routerWifiInfo.rawHeader);
        deviceWifiConfig.setInputStream(enteredSsid);
        RouterWifiInfo routerInfo = routerWifiInfo;
        int selectedCipher = routerInfo.cipherCode;
        String securityMode;
        // ALPHA cameras get a numeric mode through setChannel: securityType 1 gives "1",
        // securityType 2 gives "3", and securityType 0 or cipher 9000 gives "0".
        if (deviceType == CameraModel.ALPHA) {
            if (selectedCipher != securityNone && routerInfo.securityType != 0) {
                securityMode = routerInfo.securityType == 1 ? "1" : "3";
            } else {
                securityMode = "0";
            }
            deviceWifiConfig.setChannel(securityMode);
        } else {
            if (selectedCipher != securityNone && routerInfo.securityType != 0) {
                if (routerInfo.securityType == 1) {
                    securityMode = "WEP";
                } else {
                    securityMode = selectedCipher == securityWep ? "TKIP" : "";
                }
            } else {
                securityMode = "none";
            }
            // An AES cipher overrides the mode chosen above, so cipher 9002 with securityType 1
            // sends "AES", not "WEP"; securityType 2 with cipher 9000 sends "none".
            String cipherMode = selectedCipher == securityAes ? "AES" : securityMode;
            deviceWifiConfig.setOutputStream(cipherMode);
        }
        int selectedKeyIndex = routerWifiInfo.keyIndex;
        // Any securityType other than 3, including WEP (1), is sent as "open".
        deviceWifiConfig.setDevice(routerWifiInfo.securityType == 3 ? (selectedCipher == securityAes || routerInfo.protocol == 1 ? "WPA2-PSK" : "WPA-PSK") : "open");
        if (progressDialog != null) progressDialog.show();
        WirelessController.getInstance().setWirelessConfig(deviceWifiConfig, new WifiConnectionCallback(this));
    }

    @Override protected int getContentLayoutId() { return LiteWizardLayouts.ap_input; }

    /**
     * Returns true only for a non-empty SSID and a password of at least 8 characters; for example,
     * SSID "cam" with password "1234567" gives false.
     */
    public boolean initDialogs() {
        String ssid = ssidInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (ssid.length() == 0) return false;
        return password.length() >= 8;
    }

    /** Finds a DeviceInfo that matches the wizard data and has a valid ProductProfile. */
    public DeviceInfo shouldUseWeightLayout() {
        // Walks the discovered devices in order and returns the first local-only one whose matched
        // catalog entry supports operationMode, or null.
        DeviceInfo foundDevice = null;
        List<DeviceInfo> deviceList = this.deviceManager.getDeviceList();
        // Without a camera catalog nothing can match, and matchedModel keeps its previous value.
        if (this.wizardData.cameras == null) return null;

        for (DeviceInfo device : deviceList) {
            String modelName = device.getModelName();
            String firmware = device.getFirmware();
            Log.d("wizard_apinput", " model " + modelName + " ver " + firmware);
            if (!device.isLocalOnly()) continue;
            // Cleared for each device, so after the loop it holds the match for the last device
            // examined, which can be set even when null is returned.
            this.matchedModel = null;

            // First try: match by key and sameRegion
            for (CameraSelection.CameraEntry product : this.wizardData.cameras) {
                Log.d("wizard_apinput", " model " + product.key + " ver " + product.model + " category " + product.type);
                if (modelName.equals(product.key) && product.sameRegion(modelName, firmware)) {
                    this.matchedModel = product;
                    break;
                }
                // When the key-and-region test fails, only firmware containing "B" gets a second
                // chance through filterModel.
                if (!firmware.contains("B")) continue;
                this.matchedModel = product.filterModel(modelName, firmware, product);
                if (this.matchedModel != null) break;
            }

            // Fallback: match by key alone
            if (this.matchedModel == null) {
                for (CameraSelection.CameraEntry product : this.wizardData.cameras) {
                    Log.d("wizard_apinput", " model " + product.key + " ver " + product.model + " category " + product.type);
                    if (modelName.compareTo(product.key) == 0) {
                        Log.i("wizard_apinput", ">>>>>>>>>>>> model " + product.key + " ver " + product.model + " category " + product.type);
                        this.matchedModel = product;
                        break;
                    }
                }
            }

            // A device that matched but lacks direct support for operationMode is passed over and
            // the search continues.
            if (this.matchedModel != null && this.matchedModel.hasDirect(this.operationMode)) {
                foundDevice = device;
                break;
            }
        }
        return foundDevice;
    }

    /** Navigates to SelectWifiFragment when a matching model was found. */
    public void goToSelectWifi() {
        if (progressDialog != null) progressDialog.dismiss();
        // Navigates only if shouldUseWeightLayout left an entry; otherwise it just closes the
        // progress dialog.
        if (matchedModel != null) {
            wizardNavigator.setStep(14);
            replaceFragment(new SelectWifiFragment(), "Wizard_SelectWifi");
        }
    }

    public void startDeviceScan() {
        scanning = false;
        // Results go to DeviceScanCallback; the controller's command is logged through the wizard
        // navigator.
        deviceManager.startDiscoveryWithTimeout(new DeviceScanCallback(this), 300000);
        wizardNavigator.logText(deviceManager.getCommand());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initialStep = 12;
        // rootView has to come from the base class before initViews looks up the input fields in
        // it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        hasWarning = false;
        initViews();
        // Runs after initViews, which assigns showPasswordCheckBox.
        initPasswordToggle();
        setKeepScreenOn(false);
        Object opMode = this.getData("OP_MODE");
        if (opMode != null) operationMode = (String) opMode;
        deviceWifiInfo = new NuspResponse();
        handler = new MessageHandler(this);
        deviceStore = WizardFlow.getInstance(getActivity());
        Object routerInfoObj = getData("RouterWifiInfo");
        // A default RouterWifiInfo keeps routerWifiInfo non-null for
        // setWifiInfoToObteVelAndConnectWifi.
        if (routerInfoObj != null && routerInfoObj instanceof RouterWifiInfo) {
            routerWifiInfo = (RouterWifiInfo) routerInfoObj;
        } else {
            routerWifiInfo = new RouterWifiInfo();
        }
        Object wizardObj = getData("WizardLIBDataDef");
        if (wizardObj != null && wizardObj instanceof CameraSelection)
            wizardData = (CameraSelection) wizardObj;
        if (wizardData == null) wizardData = new CameraSelection();
        // SetupFlow gets the same camera catalog used for matching; its listener is the wizard
        // navigator.
        routerConfigManager = new SetupFlow(getActivity(), wizardData);
        routerConfigManager.setListener(wizardNavigator);

        TextView descText = (TextView) rootView.findViewById(ViewIds.tv_desc);
        if (descText != null)
            descText.setText(getString(LiteWizardStrings.find_ap_ssid) + "\n"
                    + getString(LiteWizardStrings.ap_password_reminding));
        return rootView;
    }

    @Override
    public void onPause() {
        // Stops discovery and linking and disables checkHandler so queued checks are dropped; the
        // next OK press re-enables it.
        if (progressDialog != null) progressDialog.dismiss();
        if (deviceManager != null) {
            deviceManager.stopObteVelScan();
            deviceManager.stopDeviceLink();
        }
        if (checkHandler != null) checkHandler.disable();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected BottomBarConfig getBottomBarConfig() {
        // Configures a single OK button labelled with the next string.
        getSession().style = BottomBarStyle.BOTTOMBAR_ONLY_OK;
        getSession().okText = getResources().getString(LiteWizardStrings.next);
        return getSession();
    }

    @Override
    protected void onOkClicked() {
        // With mobile data on, the mobile-data dialog replaces the attempt; if that dialog is
        // missing, the attempt goes ahead.
        if (WifiUtils.isMobileDataOn(getActivity())) {
            if (mobileDataDialog != null) {
                mobileDataDialog.show();
                return;
            }
        }
        if (progressDialog != null) progressDialog.show();
        // Resets the budget to 5 and re-enables the handler before the first check, which is
        // posted 10 ms later.
        checkHandler.setRetryCount(maxRetries);
        sendCheckMessage(10);
    }

    /** Schedules a Wi-Fi connection check after the given delay in milliseconds. */
    public void sendCheckMessage(int delay) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        // Same key and value that WifiCheckHandler tests; the handler ignores any other value.
        bundle.putInt("CheckType", 1990);
        message.setData(bundle);
        checkHandler.sendMessageDelayed(message, delay);
    }

    /** Message handler for closeApMode and routerConnectDialog show. */
    static class MessageHandler extends Handler {
        private final WeakReference<ApInputPage> activityRef;
        public MessageHandler(ApInputPage activity) {
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            ApInputPage activity = activityRef.get();
            try {
                int what = msg.what;
                switch (what) {
                    // 2901 closes AP mode and 2902 swaps the progress dialog for
                    // routerConnectDialog; any exception, such as when the page has been
                    // collected, is logged and swallowed.
                    case 2901: activity.closeApMode(); break;
                    case 2902:
                        if (activity.progressDialog != null)
                            activity.progressDialog.dismiss();
                        activity.routerConnectDialog.show();
                        break;
                    default: break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log("Wizard_ApInput", "MSGHandler", e.getMessage());
            }
            super.handleMessage(msg);
        }
    }

    @Override public void handleBack() { super.handleBack(); }

    @Override
    protected BarStyle getHostActivity() {
        // Sets the page title before returning the shared page data.
        getPageData().title = getResources().getString(LiteWizardStrings.wifi_setting);
        return getPageData();
    }

    @Override protected boolean isSplitLayoutEnabled() { return true; }
}
