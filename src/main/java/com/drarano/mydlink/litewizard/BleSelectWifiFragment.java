/*
 * Runs the Bluetooth LE step of a camera setup wizard: it finds the camera over BLE, unlocks it
 * with the QR setup code, reads the camera's list of nearby Wi-Fi networks, shows that list, and
 * sends the chosen network and password back to the camera. Progress is driven by onResult
 * callbacks from BleController, which post event codes 2901 to 2907 to RetryHandlerEvent so UI
 * work runs on the handler's looper. After the camera reports success, StatusCheckHandler polls
 * the phone's own Wi-Fi link, reconnects it to the chosen network if needed, and then starts
 * DcpController discovery. The AP list is shared as the static bleApList and mirrored in the
 * wizard data store under "BleApListData". The display list wifiList is rebuilt from it in the
 * same order, with one extra "add Wi-Fi" row at the end. onPause records and removes pending
 * handler messages, and onResume replays them.
 */
package com.drarano.mydlink.litewizard;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ble.ApListParser;
import app.ble.BleController;
import app.ble.BleDevice;
import app.ble.BleManager;
import app.ble.BleResultListener;
import app.dcp.device.DcpController;
import app.dcp.device.DeviceInfo;
import app.logging.Logger;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;
import app.ui.base.BottomBarFragment;
import app.ui.base.ScrollListFragment;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;
import app.ui.dialog.LoadingDialogHelper;
import app.wifi.WifiUtils;
import com.drarano.mydlink.litewizard.WizardDefs.QrCodeSettings;
import com.drarano.mydlink.litewizard.WizardDefs.SelectDeviceData;

public class BleSelectWifiFragment extends WizardBaseListFragment implements BleResultListener, LoadingDialogHelper.Callback {
    final String LOG_TAG = "Wizard_BLE_SelectWifiQRC";
    /**
     * Shared countdown for StatusCheckHandler; the handler's constructor resets it to maxRetries,
     * and each handled check decrements it.
     */
    static int retryCount = 5;
    /**
     * Static, so the AP list outlives this fragment instance; every change is also published
     * through setData("BleApListData") so other wizard pages and a recreated view see the same
     * list.
     */
    private static ArrayList<HashMap<String, Object>> bleApList;

    private View rootView;
    private ListView listView;
    private WifiListAdapter wifiAdapter;
    /**
     * Row index in wifiList and bleApList of the confirmed network, or -1 when nothing is chosen;
     * the adapter draws the selected radio button from it.
     */
    private int selectedIndex;
    /**
     * Row the user tapped that is waiting for a password; it becomes selectedIndex only when the
     * password dialog is confirmed.
     */
    private int pendingIndex;
    /**
     * Passwords typed per network, keyed by the raw (still URL-encoded) SSID from bleApList.
     */
    private HashMap<String,String> passwordMap;
    DcpController wifiScanner;
    private CustomDialog pinDialog;
    CustomDialog retryDialog;
    CustomDialog connectFailDialog;
    CustomDialog cameraFailDialog;
    CustomDialog cameraFailDialog2;
    CustomDialog scanFailDialog;
    CustomDialog failDialog;
    CustomDialog firmwareAlertDialog;
    private String password;
    private HashMap<String, Object> selectedAp;
    Handler eventHandler;

    protected StatusCheckHandler statusHandler;
    private WifiManager wifiManager;
    private RetryHandler retryHandler;
    private boolean paused;
    private boolean pendingCheck;
    private final List<Integer> pendingMessages = new ArrayList<>();

    private ScanResult scanResult;
    private CameraSelection cameraSelection;
    QrCodeSettings qrSettings;
    SelectDeviceData selectedDevice;
    CountDownTimer countDownTimer;
    DialogController progressDialog;
    BleController bleController;
    List<HashMap<String, Object>> wifiList = new ArrayList<>();

    /**
     * Delay between Wi-Fi link checks; connectWifi and onResume both schedule the next check with
     * it.
     */
    final protected int wifiTimeoutMs = 7000;
    final protected int maxRetries = 5;
    private String pincode = "123456";
    private final int scanTimeoutMs = 15000;
    private final int connectTimeoutMs = 30000;
    private BleManager.DeviceListener bleListener;
    BleDevice bleDevice = null;
    List<BleDevice> bleDeviceList = new ArrayList<>();
    private BleDevice.DeviceInfo bleDeviceInfo = null;
    private CameraSelection.CameraEntry routerModel = null;
    private List<CameraSelection.CameraEntry> routerModelList = new ArrayList<>();
    boolean connecting;

    /**
     * Runs the delayed first BLE scan posted from onCreateView; the weak reference keeps a queued
     * message from holding the fragment alive.
     */
    static class RetryHandler extends Handler {
        private final WeakReference<BleSelectWifiFragment> ref;

        public RetryHandler(BleSelectWifiFragment f) {
            ref = new WeakReference<>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            BleSelectWifiFragment outer = ref.get();

            // paused is set by onPause and onTimeout, so a scan request still queued after either
            // of them does nothing.
            if (!outer.paused) {
                outer.progressDialog.show();
                outer.startBleScan();
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Polls the phone's Wi-Fi state after the camera has accepted the new settings. With
     * retryCount starting at 5, checks at counts 5 down to 1 either start device discovery or
     * reconnect the phone. At count 0 the count is reset and event 2902 shows the retry dialog. A
     * check at a negative count only dismisses the progress dialog.
     */
    static class StatusCheckHandler extends Handler {
        private final WeakReference<BleSelectWifiFragment> ref;

        public StatusCheckHandler(BleSelectWifiFragment f, int maxRetry) {
            ref = new WeakReference<>(f);
            BleSelectWifiFragment.retryCount = maxRetry;
        }

        @Override
        public void handleMessage(Message msg) {
            String strIp = "";
            BleSelectWifiFragment outer = ref.get();
            if (retryCount < 0) {
                if (outer.progressDialog != null) {
                    outer.progressDialog.dismiss();
                }
                return;
            }
            WifiInfo wifiInfo = outer.wifiManager.getConnectionInfo();
            String wifiSSID = wifiInfo.getSSID();
            int ip = wifiInfo.getIpAddress();
            strIp = WizUtils.intToIp(ip);
            // The phone has a link: compare its current SSID with the chosen one after
            // URL-decoding and removing quotes. For example, a WifiInfo SSID of "\"Home\"" and a
            // stored "Home" both become Home and match.
            if (WifiUtils.hasValidLink(outer.wifiManager) && retryCount > 0) {
                String strSSID = (String) outer.selectedAp.get("ssid");
                try {
                    strSSID = URLDecoder.decode(strSSID, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                strSSID = strSSID.replace("\"", "");
                wifiSSID = wifiSSID.replace("\"", "");
                Logger.log(outer.LOG_TAG, "CheckStatusHandler", "wifi ssid = " + wifiSSID + "  strSSID = " + strSSID + "  ip=  " + strIp);
                if (wifiSSID != null && (wifiSSID.compareTo(strSSID) == 0)) {
                    Logger.log(outer.LOG_TAG, "CheckStatusHandler", " scan device");
                    // Already on the right network, so event 2904 starts device discovery after 5
                    // seconds.
                    outer.eventHandler.sendEmptyMessageDelayed(2904, 5000);

                } else {
                    Logger.log(outer.LOG_TAG, "CheckStatusHandler", " connect to router");
                    // Wrong network or no link: connectWifi joins the chosen one and schedules the
                    // next check wifiTimeoutMs later, so the attempts continue until retryCount
                    // runs out.
                    outer.connectWifi();
                }
            } else if (!WifiUtils.hasValidLink(outer.wifiManager) && retryCount > 0) {
                Logger.log(outer.LOG_TAG, "CheckStatusHandler", " connect to router");
                outer.connectWifi();

            } else if (retryCount > 0) {
                Logger.log(outer.LOG_TAG, "CheckStatusHandler", " connect to router (retry) " + retryCount);
                outer.scheduleCheck(outer.wifiTimeoutMs);

            } else {
                // Out of attempts: the count is set back to 5 before the decrement below, so the
                // next round starts at 4.
                retryCount = 5;
                outer.eventHandler.sendEmptyMessage(2902);
            }
            retryCount--;
            super.handleMessage(msg);
        }
    }

    /**
     * The BLE scan listener is created once per fragment and reused by every startBleScan call.
     */
    public BleSelectWifiFragment() {
        bleListener = new BLEScanListener(this);
    }

    /**
     * Runs BleDisposeTask on a new background thread; it is used after an unsupported firmware
     * version is found.
     */
    void startCheckThread() {
        try {
            Thread t = new Thread(new BleDisposeTask(this));
            t.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks the first scanned BLE device whose name equals qrSettings.extraCode, ignoring case,
     * and stores it in bleDevice. It returns false when no device matches or the list is empty.
     */
    final boolean findMatchingBleDevice() {
        boolean found = false;
        for (int i = 0; i < bleDeviceList.size(); i++) {
            String targetDeviceName = qrSettings.extraCode;
            BleDevice item = bleDeviceList.get(i);
            String deviceName = item.getName();
            if (targetDeviceName.equalsIgnoreCase(deviceName)) {
                bleDevice = item;
                found = true;
                break;
            }
        }
        return found;
    }

    private void restartScan() {
        startBleScan();
    }
 
    /**
     * Reads three objects from the wizard data store. Each one is used only when it is present and
     * of the expected type, so missing data leaves the current field values in place. It then
     * looks up the router model entry from them.
     */
    private void loadSavedData() {
        Object value = getData("QRCODE_SETTINGS");
        if (value != null) {
            if (value instanceof QrCodeSettings) {
                qrSettings = (QrCodeSettings) value;
            }
        }
        value = getData("SelectDeviceData");
        if (value != null) {
            if (value instanceof SelectDeviceData) {
                selectedDevice = (SelectDeviceData) value;
            }
        }
        value = getData("WizardLIBDataDef");
        if (value != null) {
            if (value instanceof CameraSelection) {
                CameraSelection cameraSelection = (CameraSelection) value;
                routerModelList = cameraSelection.cameras;
            }
        }
        loadRouterModel();
    }

    @Override
    protected ScrollListFragment.RefreshTexts getRefreshTexts() {
        return null;
    }

    @Override
    public void handleBack() {
        this.goBack();
    }

    /**
     * Empties both lists and republishes the empty AP list. refreshApList then leaves only the
     * "add Wi-Fi" row, and OK is disabled until a network is chosen again.
     */
    final void resetWifiList() {
        if (bleApList != null) {
            bleApList.clear();
            setData("BleApListData", bleApList);
        }
        if (wifiList != null) {
            wifiList.clear();
        }
        refreshApList();
        setOkEnabled(false);
    }

    /**
     * Starts a five-minute DcpController discovery (300000 ms) whose results go to
     * WizardDeviceFoundCallback, and writes the command to the wizard log.
     */
    public void startWifiScan() {
        connecting = false;
        wifiScanner.startDiscoveryWithTimeout(new WizardDeviceFoundCallback(this), 300000);
        wizardNavigator.logText(wifiScanner.getCommand());
    }

    @Override
    protected void onLeftBarClick() {
    }

    @Override
    protected void onLeftClicked() {
    }

    @Override
    protected void onRightClicked() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initialStep = 14;
        rootView = super.onCreateView(inflater,container,savedInstanceState);

        // The progress dialog is created with this fragment as its callback, so onTimeout runs if
        // it is still up after 360000 ms.
        progressDialog = WizUtils.startRequestByCode(getActivity(), "", 360000, this);
        selectedIndex = -1;
        pendingIndex = -1;
        connecting = false;
        password = "";
        addListHeader();

        eventHandler = new RetryHandlerEvent(this);
        if (passwordMap == null) {
            passwordMap = new HashMap<>();
        }
        Object value = getData("WizardLIBDataDef");
        if (value != null) {
            if (value instanceof CameraSelection) {
                cameraSelection = (CameraSelection) value;
            }
        }
        if (cameraSelection == null) {
            cameraSelection = new CameraSelection();
        }

        statusHandler = new StatusCheckHandler(this, maxRetries);
        wifiScanner = DcpController.getInstance(this.getActivity().getApplicationContext());
        wifiManager = (WifiManager)getActivity().getSystemService(Context.WIFI_SERVICE);
        scanResult = WifiUtils.findScanResult(wifiManager);  //use to check freq
        wifiList = new ArrayList<>();
        listView = getListView();
        if (listView != null) {
            listView.setOnItemClickListener(new WifiItemClickListener());
        }

        retryHandler = new RetryHandler(this);
        // A non-empty cached AP list is shown at once. Otherwise a BLE scan is posted 100 ms later
        // through RetryHandler, so the view is created before the scan dialog appears.
        bleApList =  (ArrayList<HashMap<String, Object>>) getData("BleApListData");
        if (bleApList==null || bleApList.size() == 0) {
            paused = false;
            retryHandler.sendEmptyMessageDelayed(0, 100);
        } else {
            refreshApList();
        }

        Bundle b = getArguments();
        if (b!=null) {
            // The pincode argument falls back to the default held in the field when it is absent.
            pincode =  b.getString("pincode", "123456");
        }

        loadSavedData();
        buildDialogs();

        setOkEnabled(false);
        wizardNavigator.setStep(23);
        setOkEnabled(true);
        return rootView;
    }

    /**
     * Builds every dialog used by this page once per view. If the activity is not a BaseActivity,
     * the cast fails and no dialog is built.
     */
    protected void buildDialogs() {
        BaseActivity baseActivity = null;
        try {
            baseActivity = (BaseActivity) (getActivity());
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        pinDialog = WizUtils.startRequestWithFlag(baseActivity,
                getString(LiteWizardStrings.cancel),
                getString(LiteWizardStrings.doneSet),
                getString(LiteWizardStrings.setup_connect_device_wireless_title),
                getString(LiteWizardStrings.router_wireless_network),
                getString(LiteWizardStrings.wireless_password),
                new PasswordDialogListener(), false);

        // The password dialog's confirm button starts disabled; afterTextChange enables it once
        // the password field is not empty.
        View btn = pinDialog.findViewByTag(CustomDialog.firstViewId);

        if (btn !=null) {
            btn.setEnabled(false);
        }

        retryDialog = WizUtils.startRequest(baseActivity,
                getString(LiteWizardStrings.close),
                getString(LiteWizardStrings.retry),
                getString(LiteWizardStrings.device_connect_router_title),
                getString(LiteWizardStrings.device_connect_router_desc),
                new WizardNavListener2(this));

        connectFailDialog = WizUtils.startRequest(getActivity(),
                getString(LiteWizardStrings.ok),
                getString(LiteWizardStrings.connection_failed_title),
                getString(LiteWizardStrings.BLE_REENTER_PINCODE),
                new DialogCancelListener3(this));

        cameraFailDialog = WizUtils.startRequest(getActivity(),
                getString(LiteWizardStrings.ok),
                getString(LiteWizardStrings.camera_setup),
                getString(LiteWizardStrings.cannot_connect_to_camera),
                new OwnerCancelListener(this));

        cameraFailDialog2 = WizUtils.startRequest(getActivity(),
                getString(LiteWizardStrings.ok),
                getString(LiteWizardStrings.camera_setup),
                getString(LiteWizardStrings.cannot_connect_to_camera),
                new DeviceListCancelListener(this));

        scanFailDialog = WizUtils.startRequest(getActivity(),
                getString(LiteWizardStrings.cancel),
                getString(LiteWizardStrings.retry),
                getString(LiteWizardStrings.BLE_TITLE_SCAN_FAILED),
                getString(LiteWizardStrings.BLE_NOT_FOUND_CAM),
                new ConfirmClickListener(this));

        failDialog = WizUtils.startRequest(baseActivity,
                getString(LiteWizardStrings.ok),
                getString(LiteWizardStrings.failed_title),
                getString(LiteWizardStrings.cannot_connect_to_camera),
                new WizardCancelClickListener(this));

        // The value stored under "Android" is passed to the firmware alert's download button.
        String url = (String) getDataManager().getValue("Android");
        firmwareAlertDialog = ((BaseActivity) getActivity()).createItemWithSubtitle(
                getString(LiteWizardStrings.alert_button_cancel),
                getString(LiteWizardStrings.UI_BTN_DOWNLOAD),
                getString(LiteWizardStrings.problem_find_device_title),
                getString(LiteWizardStrings.fw_gen2_alert),
                new WizardLinkClickListener(this, url), false);
        // The key listener on the firmware alert is set separately from its click listener.
        firmwareAlertDialog.setOnKeyListener(new WizardKeyBlockListener(this));
    }

    /**
     * Builds a phone-side WifiConfiguration for the chosen network from its "security" value: "0"
     * gives an open network, "1" gives WEP with the entered password, and any other value gives
     * WPA. It stores the configuration as "ConnRouterConfig", asks Android to join it and queues
     * the next status check. Any exception is logged and ends the attempt.
     */
    public void connectWifi() {
        Logger.log(LOG_TAG, "mobileConnectWifi", "mobileConnectWifi");
        try {
            if (selectedAp == null || selectedAp.size() == 0) {
                return;
            }
            String security = (String) selectedAp.get("security");
            String ssid = "";
            try {
                ssid = (String) selectedAp.get("ssid");
                ssid = URLDecoder.decode(ssid, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            WifiConfiguration configuration;
            if (security.compareToIgnoreCase("0") == 0) {
                configuration = WifiUtils.createOpenConfig(ssid);
            } else if (security.compareToIgnoreCase("1") == 0) {
                configuration = WifiUtils.createWepConfig(ssid, password);
            } else {
                configuration = WifiUtils.createWpaConfig(ssid, password);
            }
            setData("ConnRouterConfig", configuration);
            if (configuration != null && wifiManager != null) {
                WifiUtils.connectToNetwork(wifiManager, configuration);
                scheduleCheck(wifiTimeoutMs);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void addListHeader() {
        ViewGroup topLayout = getHeaderLayout();
        if (topLayout != null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View header = inflater.inflate(LiteWizardLayouts.item_sitesurvey_header, null);
            topLayout.addView(header);
        }
    }

    /**
     * Clears both lists and the three shared data keys, so a later visit to this page starts from
     * a fresh BLE scan.
     */
    @Override
    public void onDestroy() {
        if (bleApList != null) {
            bleApList.clear();
        }
        if (wifiList!=null) {
            wifiList.clear();
        }
        setData("BleApListData", null);
        setData("SelectWireless", null);
        setData("BleScanDevices", null);
        super.onDestroy();
    }

    /**
     * Pausing stops all BLE and DCP activity. It first notes whether a status check was queued and
     * which event codes (2901 to 2907) were pending, so onResume can post them again.
     */
    @Override
    public void onPause() {
        try {
            paused = true;
            // The OR keeps a check recorded by an earlier pause that has not yet been resumed.
            pendingCheck = pendingCheck || statusHandler.hasMessages(1);
            statusHandler.removeCallbacksAndMessages(null);
            for (int code = 2901; code <= 2907; code++) {
                if (eventHandler.hasMessages(code)) pendingMessages.add(code);
            }
            eventHandler.removeCallbacksAndMessages(null);
            releaseBle();       //release old controller listener.
            postStopScan();
            DcpController.getInstance(getActivity()).stopObteVelScan();
            DcpController.getInstance(getActivity()).stopDeviceLink();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * The shared BLE link is dropped on resume. Saved events are then posted with no delay, so a
     * 2904 that was queued for 5 seconds runs as soon as the page resumes.
     */
    @Override
    public void onResume() {
        try {
            if (bleController != null) {
                bleController.disconnect();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onResume();
        if (pendingCheck) {
            pendingCheck = false;
            scheduleCheck(wifiTimeoutMs);
        }
        for (Integer code : pendingMessages) {
            eventHandler.sendEmptyMessage(code);
        }
        pendingMessages.clear();
    }

    /**
     * Detaches this fragment from the controller's callbacks but leaves the BLE connection open,
     * unlike stopBle, which also disconnects.
     */
    private void releaseBle() {
        if(bleController != null) {
            bleController.removeListener(this);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Posts DismissDialogTask through a Handler bound to the calling thread's looper, so it runs
     * after the current callback returns.
     */
    final void postStopScan() {
        android.os.Handler mainHandle = new android.os.Handler();
        mainHandle.post(new DismissDialogTask(this));
    }

    private void stopBle() {
        if(bleController != null) {
            bleController.removeListener(this);
            bleController.disconnect();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Matches a discovered DCP device to the BLE camera by MAC address. Colons are removed from
     * both sides and case is ignored, so "AA:BB:CC:00:11:22" matches "aabbcc001122". The BLE side
     * comes from the stored device info's region field. The first match is saved as
     * "AttachDevice". It returns false when there is no controller or device, or when nothing
     * matches.
     */
    public boolean findAttachDevice() {
        boolean result = false;

        List<DeviceInfo> devices = wifiScanner.getDeviceList();
        BleController controller = (BleController) getData("BleCrrl");
        BleDevice bleDevice = controller != null ? controller.getBleDevice() : null;
        if (controller != null && bleDevice != null) {
            BleDevice.DeviceInfo bleDeviceInfo = (BleDevice.DeviceInfo) getData("BleDeviceInfo");
            String bleDeviceMac = "";
            if (bleDeviceInfo != null) {
                bleDeviceMac = bleDeviceInfo.region.replace(":", "");
            }
            for (int i=0; i<devices.size();i++) {
                String dcpDeviceMac = devices.get(i).getMac().replace(":", "");
                if (dcpDeviceMac.compareToIgnoreCase(bleDeviceMac) == 0) {
                    setData("AttachDevice", devices.get(i));
                    result = true;
                    break;
                }
            }
        }
        return result;
    }


    @Override
    protected boolean isHeaderVisible() {
        return true;
    }

    @Override
    protected boolean hasPullRefresh(){
        return false;
    }
    @Override
    public void onRefresh() {

    }

    /**
     * Handles the password dialog: the confirm button saves the password, and the text watcher
     * keeps that button disabled while the field is empty.
     */
    private class PasswordDialogListener implements CustomDialog.EditTextListener{
        @Override
        public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {

        }

        @Override
        public void onViewClick(View view) {
            // The dialog is closed for either button. Only the first button's tag saves the
            // password and marks the pending row as selected; the other button leaves the
            // selection as it was.
            pinDialog.cancel();

            if (((Integer) view.getTag()).intValue() != CustomDialog.secondViewId
                    && ((Integer) view.getTag()).intValue() == CustomDialog.firstViewId) {
                try {
                    EditText password = (EditText) pinDialog.findViewById(ViewIds.editPassword);
                    BleSelectWifiFragment.this.password = password.getText().toString();
                    // pendingIndex indexes bleApList here although it was set from a wifiList row;
                    // this works because refreshApList builds wifiList in bleApList's order.
                    HashMap<String, Object> info = bleApList.get(pendingIndex);
                    String strSSID = (String) info.get("ssid");
                    passwordMap.put(strSSID, password.getText().toString());
                    selectedIndex = pendingIndex;
                    wifiAdapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void beforeTextChange(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {

        }

        @Override
        public void onTextChange(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChange(Editable s) {
            View btn = pinDialog.findViewByTag(CustomDialog.firstViewId);
            if (btn !=null) {
                btn.setEnabled(s.toString().length() > 0);
            }
        }
    }

    /**
     * Turns a tap on the list into either manual network entry, an immediate selection for an open
     * network, or the password dialog for a secured one.
     */
    protected class WifiItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The position is shifted down by one before indexing wifiList. The valid range is
            // then 0 to wifiList.size() - 1. An empty list, or the last index (the trailing add
            // Wi-Fi row), opens the manual network entry page instead of selecting a row.
            position = position - 1; //skip first item.
            if (position < 0 || position >= wifiList.size()) return;

            if (wifiList.size() == 0 || position == wifiList.size() - 1) {
                wizardNavigator.setStep(14);
                replaceFragment(new ConnectToWifiFragment(), "Wizard_BLE_ConnectToWifi");
                return;
            }

            pendingIndex = position;
            HashMap<String, Object> info = wifiList.get(position);
            // A lock value of 0 marks an open network, or the "add Wi-Fi" row, so the row is
            // selected without asking for a password.
            if (pinDialog == null || (Integer) info.get("lock") == 0) {
                selectedIndex = position;
                wifiAdapter.notifyDataSetChanged();

                return;
            }

            ((EditText) pinDialog.findViewById(ViewIds.editPassword)).setText("");
            String title = getString(LiteWizardStrings.router_wireless_network) + " : " + info.get("ssid");
            ((TextView) pinDialog.findViewById(ViewIds.msgSSID)).setText(title);
            pinDialog.show();
        }
    }

    /**
     * Finds the router model entry whose key equals the QR model name and whose sameRegion check
     * accepts that model and hardware version. The first match wins, and routerModel stays null
     * when none matches. It needs both routerModelList and selectedDevice to be set.
     */
    void loadRouterModel() {
        if (routerModelList == null) {
            return;
        }

        if (selectedDevice == null) {
            return;
        }

        String model = qrSettings.modelName;
        String version = qrSettings.hwVersion;
        routerModel = null;
        for (CameraSelection.CameraEntry item: routerModelList) {
            if(model.equals(item.key) && item.sameRegion(model, version)) {
                routerModel = item;
                Logger.log(LOG_TAG, "getParameter", " model " + model + " ver " + version);
                break;
            }
        }
    }

    /**
     * Moves to the BLE password page, passing the QR setup code as its pincode argument.
     */
    void showPasswordInput() {
        BleWifiPasswordFragment fragment = new BleWifiPasswordFragment();
        Bundle b = new Bundle();
        b.putString("pincode", qrSettings.setupCode);
        fragment.setArguments(b);
        replaceFragment(fragment, "Wizard_BLE_Input_Wifi_PW");
    }

    /**
     * Starts a fresh BLE scan. It forgets earlier results, registers the shared scan listener and
     * starts a 30-second countdown (connectTimeoutMs) that ticks every second. If BleManager fails
     * to initialise, no scan or timer starts and only the progress dialog stays on screen.
     */
    final void startBleScan() {
        try {
            if (progressDialog != null) {
                progressDialog.show();
            }
            bleDeviceList.clear();
            bleDevice = null;
            BleManager mgr = BleManager.getInstance();
            if (mgr.init(getActivity().getApplicationContext())) {
                mgr.setListener(bleListener);
                mgr.startScan();
                CountDownTimer waitTimer = new BleScanTimer(this, connectTimeoutMs, 1000);
                countDownTimer = waitTimer.start();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts BleConnectTask through a Handler on the calling thread's looper, deferring the
     * connection step until the current callback returns.
     */
    final void postScanStart() {
        android.os.Handler mainHandle = new android.os.Handler();
        mainHandle.post(new BleConnectTask(this));
    }

    /**
     * Sends the chosen network to the camera over BLE. The entered password is stored in the AP
     * map under "key", and this fragment becomes the listener of the shared "BleCrrl" controller
     * so the camera's reply arrives in onResult. Nothing is sent unless the BLE device reports it
     * is still connected. The log line masks the password.
     */
    final void sendWifiSettings() {
        try {
            selectedAp = bleApList.get(selectedIndex);
            if (selectedAp == null || selectedAp.get("ssid") == null) {
                return;
            }
            Logger.log(LOG_TAG, "setBleToRouterAndConnectWifi", "setBleToRouterAndConnectWifi");

            selectedAp.put("key", password);
            if (progressDialog != null) {
                progressDialog.setMessage(getString(LiteWizardStrings.connect_mobile_to_device_title));
                progressDialog.show();
            }

            bleController = (BleController) getData("BleCrrl");
            if (bleController != null) {
                bleController.setListener(this);
                BleDevice bleDevice = bleController.getBleDevice();
                if (bleDevice != null) {
                    String ssid = "";
                    if (bleDevice.isConnected()) {
                        ssid = (String) selectedAp.get("ssid");
                        try {
                            ssid = URLDecoder.decode(ssid, "utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String mode = (String) selectedAp.get("mode");
                        String security = (String) selectedAp.get("security");
                        String encryption = (String) selectedAp.get("encryption");
                        String password = (String) selectedAp.get("key");
                        String params = "BLE setWiFiSetting:" + "ssid=" + ssid + " mode=" + mode + " secury=" + security + " encry=" + encryption + " password=***";
                        wizardNavigator.logText(params);
                        bleController.sendDeviceSettings(ssid, mode, security, encryption, password);
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
 
    /**
     * Rebuilds wifiList from bleApList. Each row gets the decoded SSID, a lock icon id (0 when
     * open) and a signal icon id, and one "add Wi-Fi" row with zeros is appended. A null AP list
     * is first replaced with an empty, published one, so the result always has at least that last
     * row.
     */
    private void refreshApList() {
        int wifiSignalAll = 0, lockid = 0;
        if (bleApList == null) {
            bleApList = new ArrayList<>();
            setData("BleApListData", bleApList);
        }
        wifiList.clear();
        for (int i = 0; i < bleApList.size(); i++) {
            HashMap<String, Object> info = new HashMap<>();
            lockid = 0;
            wifiSignalAll = 0;
            HashMap<String, Object> apitemerMap = bleApList.get(i);
            String ssid = (String) apitemerMap.get("ssid");
            try {
                ssid = URLDecoder.decode(ssid, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            lockid = DrawableIds.ssid_icon;
            String sequrity = (String) apitemerMap.get("encryption");
            try {
                // Encryption "0", "none" or "null" counts as open. A missing value throws inside
                // the try and is also treated as open.
                if (sequrity.equals("0") || sequrity.equals("none") || sequrity.equals("null")) {
                    lockid = 0;
                }
            } catch (Exception ex) {
                lockid = 0;
                ex.printStackTrace();
            }
            try {
                String strStrength = (String) apitemerMap.get("signal");
                wifiSignalAll = Integer.valueOf(strStrength);

            } catch (Exception ex) {
                wifiSignalAll = 0;
                ex.printStackTrace();
            }

            // Signal is a 0 to 100 value mapped to four icons: 0 to 25 is lower, 26 to 50 low, 51
            // to 75 medium, above 75 full. For example, "60" gives the medium icon, and an
            // unparseable value counts as 0 and gives the lower icon.
            if (wifiSignalAll <= 25) {
                wifiSignalAll = DrawableIds.wifi_signal_lower_icon;
            } else if (wifiSignalAll > 25 && wifiSignalAll <= 50) {
                wifiSignalAll = DrawableIds.wifi_signal_low_icon;
            } else if (wifiSignalAll > 50 && wifiSignalAll <= 75) {
                wifiSignalAll = DrawableIds.wifi_signal_medium_icon;
            } else {
                wifiSignalAll = DrawableIds.wifi_signal_full_icon;
            }
            info.put("ssid", ssid);
            info.put("lock", lockid);
            info.put("signal", wifiSignalAll);

            wifiList.add(info);
        }
        HashMap<String, Object> info = new HashMap<>();
        info.put("ssid", getString(LiteWizardStrings.add_wifi));
        info.put("lock", 0);
        info.put("signal", 0);

        wifiList.add(info);

        // The adapter is created once and then only given the new list, which also makes it
        // redraw.
        if (wifiAdapter == null) {
            wifiAdapter = new WifiListAdapter(this.getActivity(), wifiList);
        } else {
            wifiAdapter.setItems(wifiList);
        }
    }

    @Override
    protected ListAdapter getListAdapter() {
        refreshApList();
        return wifiAdapter;
    }

    @Override
    protected BottomBarFragment.BottomBarConfig getBottomBarConfig() {
        BottomBarFragment.BottomBarConfig config = new BottomBarFragment.BottomBarConfig();
        config.style = BottomBarFragment.BottomBarStyle.BOTTOMBAR_ONLY_OK;
        config.okText = getResources().getString(LiteWizardStrings.next);
        return config;
    }

    /**
     * Without a valid selection, OK leads to manual network entry. Otherwise the chosen AP is
     * saved as "SelectWireless" and sent to the camera.
     */
    @Override
    protected void onOkClicked() {
        if (selectedIndex < 0 || bleApList == null || selectedIndex >= bleApList.size()) {
            wizardNavigator.setStep(14);
            replaceFragment(new ConnectToWifiFragment(), "Wizard_BLE_ConnectToWifi");
            return;
        }
        setData("SelectWireless", bleApList.get(selectedIndex));
        sendWifiSettings();

    }

    @Override
    protected BaseFragment.BarStyle getBarStyle() {
        BaseFragment.BarStyle style = new BaseFragment.BarStyle();
        String title = getResources().getString(LiteWizardStrings.select_wifi_prompt);
        style.title = title;
        style.rightImageRes = DrawableIds.devicelist_refresh_button_normal;
        return style;
    }

    @Override
    protected void onRightBarClick() {
        restartScan();
    }

    /**
     * Queues a status check as message 1 on statusHandler; onPause looks for exactly this code to
     * decide whether to re-arm the check on resume.
     */
    public void scheduleCheck(int delayMs) {
        if (progressDialog != null) {
            progressDialog.setMessage(getString(LiteWizardStrings.BLE_VERIFY_WIRELESS_SETTINGS));
        }
        statusHandler.sendEmptyMessageDelayed(1, delayMs);
    }

	@Override
    public void onResult(int state, Object event) {
        Logger.log(LOG_TAG, "onDeviceRcv", "Event type = " + state);
        if(state == BleController.MSG_UNLOCKED){
            Logger.log(LOG_TAG, "onDeviceRcv", "BLE_SUCCESS_UNLOCK");
            wizardNavigator.logText("BLE_SUCCESS_UNLOCK");
            // A new unlock drops any cached AP list, so the list shown comes from this camera.
            bleApList = null;
            setData("BleApListData", bleApList);
            setOkEnabled(true);
            if (bleController != null) {
                wizardNavigator.logText("BLE getDeviceInfo");
                setData("BleDeviceInfo", null);
                bleController.startBleService();
            }
        } else if(state == BleController.MSG_CONNECTED) {
            Logger.log(LOG_TAG, "onDeviceRcv", "BLE_CONNECT");
            wizardNavigator.logText("BLE_CONNECT");
        } else if(state == BleController.MSG_DEVICE_INFO){
            Logger.log(LOG_TAG, "onDeviceRcv", "BLE_RECEIVE_DEVICEINFO");
            if (event != null && event instanceof BleDevice.DeviceInfo) {
                bleDeviceInfo = (BleDevice.DeviceInfo) event;
                setData("BleDeviceInfo", bleDeviceInfo);
                String str = "BLE DeviceInfo:Name=" + bleDeviceInfo.name
                        + " PswSet=" + bleDeviceInfo.password
                        + " TimeStamp=" +bleDeviceInfo.model
                        + " Timezone=" + bleDeviceInfo.firmware
                        + " FwVer=" + bleDeviceInfo.mac
                        + " HwVer=" + bleDeviceInfo.serial
                        + " Mac=" + bleDeviceInfo.region
                        + " AgentVer=" + bleDeviceInfo.version;

                Logger.log(LOG_TAG, "onDeviceRcv", str);
                wizardNavigator.logText(str);
            }

            // agent version must start with "2"
            if (bleDeviceInfo.version != null && !bleDeviceInfo.version.startsWith("2")){
                postStopScan();
                stopBle();
                startCheckThread();
                if (firmwareAlertDialog != null) {
                    firmwareAlertDialog.show();
                }
                return;
            }

            //check frequency and router
            if (scanResult != null && bleDeviceInfo != null){
                // The phone's current network frequency in MHz decides the path. 2400 to 2500 (2.4
                // GHz) goes straight to the password page, and 4900 to 5900 does so only when the
                // matched router model supports this agent version.
                if (scanResult.frequency >= 2400  && scanResult.frequency <= 2500) {
                    showPasswordInput();
                    return;
                } else if ((scanResult.frequency >= 4900 && scanResult.frequency <= 5900)) {
                    // 5 GHz network: check the model's support for this agent version
                    if (routerModel != null && routerModel.supports3(bleDeviceInfo.version)) {
                        showPasswordInput();
                        return;
                    }
                }
            }

            // Otherwise this page stays and calls connectDevice, which is logged as the AP list
            // request.
            if (bleController != null) {
                wizardNavigator.logText("BLE getApList");
                bleController.connectDevice();
            }
        } else if(state == BleController.MSG_SERVICE_READY){
            Logger.log(LOG_TAG, "onDeviceRcv", "BLE_SERVICE_READY");
            wizardNavigator.logText("BLE_SERVICE_READY");
            
            String pinCode = qrSettings.setupCode;
            if (bleController != null) {
                wizardNavigator.logText("BLE unlockDevice");
                bleController.sendData(pinCode);
            }
        } else if(state == BleController.MSG_AP_LIST){
            Logger.log(LOG_TAG, "onDeviceRcv", "BLE_RECEIVE_APINFO");
            wizardNavigator.logText("BLE_RECEIVE_APINFO");
            ApListParser ble_ap_list = (ApListParser) event;
            bleApList = ble_ap_list.getApList();
            setData("BleApListData", bleApList);
            eventHandler.sendEmptyMessage(2903);
            // The list has been received, so this fragment stops listening to the controller and
            // the progress dialog is dismissed, while the BLE link stays open for
            // sendWifiSettings.
            releaseBle();
        }  else if(state == BleController.MSG_WIFI_CONFIGURED){
            Logger.log(LOG_TAG, "onDeviceRcv", "BLE_SUCCESS_CHANGEWIFI");
            wizardNavigator.logText("BLE_SUCCESS_CHANGEWIFI");
            wizardNavigator.logText("BLE getWiFiState true");
            bleController.resetAndRequestAp(true);   //check wifi state;
        } else if (state == BleController.MSG_WIFI_CONNECTED){
            Logger.log(LOG_TAG, "onDeviceRcv", "BLE_SUCCESS_GETWIFISTATE");
            wizardNavigator.logText("BLE_SUCCESS_GETWIFISTATE");
            eventHandler.sendEmptyMessage(2901);
        } else if (state == BleController.MSG_DISCONNECTED) {
            Logger.log(LOG_TAG, "onDeviceRcv", "BLE_DISCONNECT");
            wizardNavigator.logText("BLE_DISCONNECT");
            stopBle();
            eventHandler.sendEmptyMessage(2906);
        } else if(state == BleController.MSG_FAILED) {
            Logger.log(LOG_TAG, "onDeviceRcv", "BLE_FAIL");
            BleDevice.Action action = (BleDevice.Action)event;
            // A failure while setting or reading the Wi-Fi settings offers a retry, a rejected
            // setup code shows the re-enter dialog with OK disabled, and a failed AP list read
            // moves to the no-network page. Any other action shows the camera failure dialog.
            // Every failure ends with stopBle.
            if (action == BleDevice.Action.SetWiFiSetting || action == BleDevice.Action.GetWiFiState) {
                if (action == BleDevice.Action.SetWiFiSetting) {
                    wizardNavigator.logText("BLE " + "SET_WIFI_SETTING_ERROR");
                }

                if (action == BleDevice.Action.GetWiFiState) {
                    wizardNavigator.logText("BLE " + "GET_WIFI_STATE_ERROR");
                }

                eventHandler.sendEmptyMessage(2902);
            }else if (action == BleDevice.Action.Unlock) {
                wizardNavigator.logText("BLE " + "PINCODE_ERROR");
                setOkEnabled(false);
                eventHandler.sendEmptyMessage(2905);
            } else if (action == BleDevice.Action.GetApList){
                bleApList = null;
                setData("BleApListData", bleApList);
                wifiList.clear();
                replaceFragment(new NoWifiNetworkFragment(), "Wizard_NoWifiNetwork");
            }else {
                wizardNavigator.logText("BLE_FAIL");
                eventHandler.sendEmptyMessage(2906);
            }
            stopBle();
        }    
    }

    /**
     * Called through LoadingDialogHelper.Callback. It stops scanning and BLE like onPause, and
     * sets paused so a queued RetryHandler scan does nothing, then shows the camera failure
     * dialog.
     */
    @Override
    public void onTimeout() {
        try {
            paused = true;
            releaseBle();       //release old controller listener.
            postStopScan();
            DcpController.getInstance(getActivity()).stopObteVelScan();
            DcpController.getInstance(getActivity()).stopDeviceLink();
        } catch (Exception e) {
            e.printStackTrace();
        }
        eventHandler.sendEmptyMessage(2906);
    }

    /**
     * Runs the fragment's event codes on the handler's looper. 2901 starts phone-side status
     * checks after 50 ms, 2902 swaps the progress dialog for the retry dialog, and 2903 rebuilds
     * the list. 2904 starts device discovery, 2905 shows the connection failed dialog, and 2906
     * and 2907 show the camera failure dialog. Exceptions are logged so a failed step does not end
     * message handling.
     */
    static class RetryHandlerEvent extends Handler {
        private final WeakReference<BleSelectWifiFragment> ref;

        public RetryHandlerEvent(BleSelectWifiFragment f) {
            ref = new WeakReference<BleSelectWifiFragment>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            BleSelectWifiFragment outer = ref.get();
            try {
                switch (msg.what) {
                    case 2901:
                        outer.scheduleStatusCheck();
                        break;
                    case 2902:
                        if (outer.progressDialog != null) {
                            outer.progressDialog.dismiss();
                        }
                        outer.retryDialog.show();
                        break;

                    case 2903:
                        outer.refreshApList();
                        break;
                    case 2904:
                        outer.startWifiScan();
                        break;

                    case 2905:
                        outer.connectFailDialog.show();
                        break;
                    case 2906:
                        outer.cameraFailDialog.show();
                        break;
                    case 2907:
                        outer.cameraFailDialog.show();
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            super.handleMessage(msg);
        }
    }

    private void scheduleStatusCheck() {
        scheduleCheck(50);
    }

    /**
     * Draws wifiList rows with view reuse. A lock or signal value of 0 hides that icon, and the
     * radio button follows the fragment's selectedIndex, so notifyDataSetChanged is needed after
     * changing the selection.
     */
    class WifiListAdapter extends BaseAdapter {
        private List<HashMap<String, Object>> items;
        private LayoutInflater inflater;

        public WifiListAdapter(Context context, List<HashMap<String, Object>> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        /**
         * A null list is ignored, so the adapter keeps showing its previous items.
         */
        public void setItems(List<HashMap<String, Object>> items) {
        	if(items!=null){
        		this.items = items;
        		this.notifyDataSetChanged();
        	}
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            WifiItemViewHolder holder;
            if (convertView == null) {
                holder = new WifiItemViewHolder();
                convertView = inflater.inflate(LiteWizardLayouts.item_wifi_list, null);
                holder.ssidText = (TextView) convertView.findViewById(ViewIds.wifi_ssid);
                holder.lockIcon = (ImageView) convertView.findViewById(ViewIds.wifi_lock);
                holder.signalIcon = (ImageView) convertView.findViewById(ViewIds.wifi_signal);
                holder.checkIcon = (ImageView) convertView.findViewById(ViewIds.wifi_checkbox);

                convertView.setTag(holder);
            } else {
                holder = (WifiItemViewHolder) convertView.getTag();
            }
            holder.ssidText.setText((String) (items.get(position).get("ssid")));
            Integer img = (Integer) (items.get(position).get("lock"));
            if (img.intValue() == 0) {
                holder.lockIcon.setVisibility(android.view.View.INVISIBLE);
            } else {
                holder.lockIcon.setVisibility(android.view.View.VISIBLE);
                holder.lockIcon.setImageResource(img.intValue());
            }
            img = (Integer) (items.get(position).get("signal"));
            if (img.intValue() == 0) {
                holder.signalIcon.setVisibility(android.view.View.INVISIBLE);
            } else {
                holder.signalIcon.setVisibility(android.view.View.VISIBLE);
                holder.signalIcon.setImageResource(img.intValue());
            }
            if (selectedIndex == position) {
				holder.checkIcon.setImageResource(DrawableIds.radio_button_selected);
            } else {
                holder.checkIcon.setImageResource(DrawableIds.radio_button_unselected);
            }
            return convertView;
        }

        class WifiItemViewHolder {
            public TextView ssidText;
            public ImageView lockIcon;
            public ImageView signalIcon;
            public ImageView checkIcon;
        }

    }
}
