/*
 * Wizard step that finds a camera over Bluetooth LE, takes its six-digit PIN, unlocks the camera
 * and branches on the device info it reads back. onCreateView builds every dialog and the device
 * list, reuses a scan list stored under "BleScanDevices", and starts a new scan only when that
 * list is empty. OK either connects to the selected device or, if it is already connected, sends
 * the PIN. onResult reacts to each controller message and ends on the Wi-Fi password step, the
 * Wi-Fi list step or an error dialog. onPause and onDestroy stop the scan and unhook the
 * controller; onDestroy also disconnects and clears the shared scan data.
 */
package com.drarano.mydlink.litewizard;

import android.app.Dialog;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarano.framework.ui.control.MyScrollList;

import app.analytics.ActivityUtil;
import app.ble.ApListParser;
import app.ble.BleController;
import app.ble.BleDevice;
import app.ble.BleManager;
import app.ble.BleResultListener;
import app.logging.Logger;
import app.ui.base.BaseActivity;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.base.BottomBarFragment.BottomBarStyle;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;
import app.ui.dialog.LoadingDialogHelper;
import app.ui.base.BaseFragment.BarStyle;
import app.wifi.WifiUtils;

import com.drarano.mydlink.litewizard.WizardDefs.SelectDeviceData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BleSetupFragment extends WizardBaseExFragment implements BleResultListener, LoadingDialogHelper.Callback {
    private View rootView;

    private ListView deviceListView;

    private ListAdapter listAdapter;

    /**
     * Index into scanDevices of the chosen device. It starts at 0 and is then set by row clicks to
     * the clicked position minus one.
     */
    private int selectedIndex;

    EditText pinEditText;

    DialogController progressDialog;

    CustomDialog pinErrorDialog;

    CustomDialog apFailDialog;

    CustomDialog cameraFailDialog;

    CustomDialog scanRetryDialog;

    CustomDialog notFoundDialog;

    /**
     * Countdown started by each successful scan start: 30 s long, ticking every 1 s.
     */
    CountDownTimer scanTimer;

    private BleDeviceAdapter deviceAdapter;

    /**
     * Names of scanDevices in the same order, so a row index matches a device index.
     */
    private List<String> deviceNames = new ArrayList<>();

    /**
     * Devices to choose from. loadScanDevices replaces this with the list stored under
     * "BleScanDevices", and startBleScan clears it before scanning.
     */
    List<BleDevice> scanDevices = new ArrayList<>();

    protected BleManager.DeviceListener bleEventListener = new BleScanCallback(this);

    private Context appContext;

    private WifiManager wifiManager;

    /**
     * Scan result for the phone's current Wi-Fi network; its frequency decides in onResult whether
     * the Wi-Fi password step can be reached directly.
     */
    private ScanResult scanResult;

    private BleController bleManager;

    private BleDevice.DeviceInfo deviceInfo = null;

    String TAG = "Wizard_BLE_InputPIN";

    protected SelectDeviceData selectedDevice = null;

    private List<CameraSelection.CameraEntry> wizardLibEntries = new ArrayList<>();

    /**
     * Library entry for the selected model and hardware version. It stays null when none matches,
     * and null rules out the 5 GHz shortcut in onResult.
     */
    private CameraSelection.CameraEntry matchedParameter = null;

    /**
     * Reads the selected device and the camera library from wizard data, wires the PIN field and
     * builds all five dialogs up front, so later handlers only need to show them. OK starts
     * disabled unless the field already holds exactly six characters.
     */
    private void initViews() {
        Object libObj;
        int selectedPosition = 0;

        Object selectObj = getData("SelectDeviceData");
        if (selectObj != null && (selectObj instanceof SelectDeviceData)) {
            selectedDevice = (SelectDeviceData) selectObj;
        }

        libObj = getData("WizardLIBDataDef");
        if (libObj != null && (libObj instanceof CameraSelection)) {
            wizardLibEntries = ((CameraSelection) libObj).cameras;
        }

        // Must come after selectedDevice and wizardLibEntries are read, because the match needs
        // both.
        shouldUseWeightLayout();
        EmptyListInputFilter filter = new EmptyListInputFilter(this);

        selectedIndex = selectedPosition;

        pinEditText = (EditText) rootView.findViewById(ViewIds.edtPincode);
        pinEditText.setFilters(new InputFilter[]{filter});
        String pinText = pinEditText.getText().toString();
        if (pinText.length() != 6) {
            setOkEnabled(false);
        }

        // Loading dialog with a 60000 ms (one-minute) limit. This fragment is passed as its
        // callback, and its onTimeout stops the scan and shows the PIN error dialog.
        progressDialog = WizUtils.startRequestByCode(getActivity(), "", 60000, this);

        wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        scanResult = WifiUtils.findScanResult(wifiManager);

        EditText pinEdit = pinEditText;
        PinLengthWatcher watcher = new PinLengthWatcher(this);
        pinEdit.addTextChangedListener(watcher);

        CustomDialog dialog = WizUtils.startRequest(getActivity(),
                getString(LiteWizardStrings.ok),
                getString(LiteWizardStrings.connection_failed_title),
                getString(LiteWizardStrings.BLE_REENTER_PINCODE),
                new ReenterPinListener(this));
        pinErrorDialog = dialog;

        dialog = WizUtils.startRequest(getActivity(),
                getString(LiteWizardStrings.ok),
                getString(LiteWizardStrings.camera_setup),
                getString(LiteWizardStrings.cannot_connect_to_camera),
                new ApFailListener(this));
        apFailDialog = dialog;

        dialog = WizUtils.startRequest(getActivity(),
                getString(LiteWizardStrings.ok),
                getString(LiteWizardStrings.camera_setup),
                getString(LiteWizardStrings.cannot_connect_to_camera),
                new CameraFailListener(this));
        cameraFailDialog = dialog;

        // Cancel/retry dialog that onRightBarClick shows in place of a fourth scan.
        dialog = WizUtils.startRequest(getActivity(),
                getString(LiteWizardStrings.cancel),
                getString(LiteWizardStrings.retry),
                getString(LiteWizardStrings.BLE_TITLE_SCAN_FAILED),
                getString(LiteWizardStrings.BLE_NOT_FOUND_CAM),
                new DialogButtonListener(this));
        scanRetryDialog = dialog;

        final BaseActivity baseActivity = (BaseActivity) getActivity();

        String android = (String) getDataManager().get("Android");
        WizardDialogClickListener dialogListener = new WizardDialogClickListener(this, android);

        // Cancel/download dialog that onResult shows when the device's agent version is not
        // accepted.
        dialog = baseActivity.createItemWithSubtitle(
                getString(LiteWizardStrings.alert_button_cancel),
                getString(LiteWizardStrings.UI_BTN_DOWNLOAD),
                getString(LiteWizardStrings.problem_find_device_title),
                getString(LiteWizardStrings.fw_gen2_alert),
                dialogListener,
                false
        );
        notFoundDialog = dialog;

        // Key listener attached so the back key is handled by BlockBackKeyListener rather than the
        // default dialog behavior.
        DialogInterface.OnKeyListener blockBack = new BlockBackKeyListener(this);
        dialog.setOnKeyListener(blockBack);
    }

    /**
     * Clears old results, binds the BLE controller to this fragment and starts a scan. If
     * BleManager fails to initialize, a stop task is posted instead and no countdown starts. Any
     * exception is logged and swallowed.
     */
    final void startBleScan() {
        try {
            String logUnregisteredDeviceList = "scanUnregisteredDevices";

            DialogController dialog = progressDialog;
            if (dialog != null) {
                dialog.showLoading();
            }

            List<BleDevice> devices = scanDevices;
            if (devices != null) {
                devices.clear();
            }

            List<String> names = deviceNames;
            if (names != null) {
                names.clear();
            }

            BleController manager = bleManager;
            if (manager == null) {
                // The controller is created lazily; it is then stored under "BleCrrl" on every
                // scan so other steps can find it.
                bleManager = BleController.getInstance(appContext);
            }

            setData("BleCrrl", bleManager);
            bleManager.setListener(this);
            // Empties the visible list; deviceAdapter must already exist, which onCreateView
            // ensures by calling setupListView first.
            deviceAdapter.updateItems(deviceNames);

            BleManager bleManagerInstance = BleManager.getInstance();
            if (bleManagerInstance.init(appContext)) {
                bleManagerInstance.setListener(bleEventListener);
                bleManagerInstance.startScan();
                wizardNavigator.logText("BLE " + logUnregisteredDeviceList);
                Logger.log(TAG, "startScanBLE", logUnregisteredDeviceList);

                // progress grows by one per scan and stops at 3: a value of 2 becomes 3, and 3
                // stays 3. At 3, the refresh button shows the retry dialog instead of scanning.
                int i = progress;
                if (i <= 2) {
                    i++;
                    progress = i;
                }

                scanTimer = new ScanCountdownTimer(this, 30000L, 1000L);
                scanTimer.start();
            } else {
                scheduleRefresh();
                Logger.log(TAG, "startScanBLE", "BLEManager init fail");
            }
        } catch (Exception e) {
            Logger.log(TAG, "startScanBLE", "startScanBLE Exception");
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no devices are listed. A connected device is sent the typed PIN at once;
     * otherwise the controller attaches to the device, and onResult sends the PIN when
     * MSG_SERVICE_READY arrives.
     */
    private void unlockOrConnectBle() {
        List<BleDevice> devices = scanDevices;
        if (devices != null && devices.size() > 0) {
            DialogController dialog = progressDialog;
            if (dialog != null) {
                dialog.showLoading();
            }

            // Rows come from deviceNames, which is built from this same list, so selectedIndex
            // addresses the matching device.
            BleDevice selectedDevice = scanDevices.get(selectedIndex);
            BleController manager = bleManager;
            if (manager == null) {
                bleManager = BleController.getInstance(appContext);
                setData("BleCrrl", bleManager);
            }

            bleManager.setListener(this);
            bleManager.setBleDevice(selectedDevice);

            boolean connected = selectedDevice.isConnected();
            if (connected) {
                String pinText = pinEditText.getText().toString();
                wizardNavigator.logText("BLE unlockDevice:pw=***");
                bleManager.sendData(pinText);
            } else {
                String name = selectedDevice.getName();
                String address = selectedDevice.getAddress();
                wizardNavigator.logText("BLE connectBLE:name=" + name + " mac=" + address);
                bleManager.attachDevice(selectedDevice);
            }
        }
    }

    final void scheduleRefresh() {
        // Posts a StopBleScanTask to the calling thread's looper, so it runs after the current
        // callback returns rather than inline.
        new Handler().post(new StopBleScanTask(this));
    }

    /**
     * Unhooks this fragment from controller events and closes the loading dialog. It does not call
     * disconnect(); onDestroy and the failure branch in onResult do that.
     */
    private void disconnectBle() {
        if (bleManager != null) {
            bleManager.removeListener(this);
        }

        DialogController dialog = progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Takes the device list stored under "BleScanDevices" and rebuilds deviceNames from it. A null
     * or empty list is replaced by a fresh empty one, and onCreateView then starts a scan.
     */
    final void loadScanDevices() {
        List type = (List) getData("BleScanDevices");
        scanDevices = type;
        deviceNames.clear();

        List<BleDevice> devices = scanDevices;
        if (devices != null && devices.size() > 0) {
            wizardNavigator.logBleScan(scanDevices);

            for (final BleDevice device : scanDevices) {
                String name = device.getName();
                deviceNames.add(name);
            }

            return;
        }

        scanDevices = new ArrayList<>();
    }

    final void setupListView() {
        int i = 0;
        int index = 0;

        if (deviceAdapter == null) {
            deviceAdapter = new BleDeviceAdapter(getActivity(), android.R.layout.simple_list_item_1, deviceNames);
        }

        // The adapter is created once and reused; later calls only swap in the current names.
        deviceListView.setAdapter(deviceAdapter);
        deviceAdapter.updateItems(deviceNames);

        // Sum the row heights so the list shows all rows at once
        listAdapter = deviceListView.getAdapter();
        while (true) {
            int adapterCount = listAdapter.getCount();
            if (index >= adapterCount) {
                break;
            }

            View itemView = listAdapter.getView(index, (View) null, deviceListView);
            // A MeasureSpec of 0 is UNSPECIFIED, so each row reports its natural height.
            itemView.measure(0, 0);
            int itemHeight = itemView.getMeasuredHeight();
            i += itemHeight;
            index++;
        }

        ViewGroup.LayoutParams params = deviceListView.getLayoutParams();
        int itemCount = listAdapter.getCount();
        int dividerHeight = deviceListView.getDividerHeight();
        int itemsHeight = itemCount - 1;
        // Height is the row sum plus one divider between each pair of rows. For example, 3 rows of
        // 120 px with 2 px dividers give 360 + 2 * 2 = 364 px.
        params.height = i + dividerHeight * itemsHeight;

        deviceListView.setLayoutParams(params);
        deviceListView.requestLayout();

        AdapterView.OnItemClickListener clickListener = new DeviceItemClickListener();
        deviceListView.setOnItemClickListener(clickListener);
    }

    @Override
    protected int getContentLayoutId() {
        return LiteWizardLayouts.ble_setup_bt;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initViews sets up the PIN field, progressDialog and dialogs, and
        // setupListView creates deviceAdapter, before startBleScan uses them.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        appContext = getActivity().getApplicationContext();
        deviceListView = (MyScrollList) rootView.findViewById(ViewIds.ble_dev_list);

        initViews();
        loadScanDevices();
        setupListView();

        wizardNavigator.setStep(22);

        // A scan starts only when no stored devices were loaded; otherwise the earlier results are
        // shown as they are.
        List<BleDevice> devices = scanDevices;
        if (devices != null) {
            int size = devices.size();
            if (size == 0) {
                startBleScan();
                return rootView;
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stops scanning, unhooks and disconnects the controller, then clears "BleScanDevices" so
        // the next instance of this step scans afresh.
        scheduleRefresh();
        disconnectBle();

        if (bleManager != null) {
            bleManager.disconnect();
        }

        List<BleDevice> devices = scanDevices;
        if (devices != null) {
            devices.clear();
        }

        setData("BleScanDevices", null);

        List<String> names = deviceNames;
        if (names != null) {
            names.clear();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Stops the scan and unhooks the controller without disconnecting, so returning keeps the
        // BLE link.
        scheduleRefresh();
        disconnectBle();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Re-checks the PIN on return: OK is enabled only for exactly six characters.
        String pinText = pinEditText.getText().toString();
        int length = pinText.length();

        if (length == 6) {
            setOkEnabled(true);
        } else {
            setOkEnabled(false);
        }

        super.onResume();
    }

    @Override
    protected void onOkClicked() {
        // With no Bluetooth adapter nothing happens. Otherwise Bluetooth must be on and location
        // services enabled before the connect/unlock path runs; each missing condition triggers
        // its own prompt instead.
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();

        if (defaultAdapter != null) {
            if (!defaultAdapter.isEnabled()) {
                Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                startActivity(intent);
            } else if (ActivityUtil.isLocationEnabled(getActivity())) {
                unlockOrConnectBle();
            } else {
                Dialog dialog = locationDialog;
                if (dialog != null) {
                    dialog.show();
                }
            }
        }
    }

    @Override
    protected BarStyle getBarStyle() {
        BarStyle barStyle = new BarStyle();
        barStyle.title = getResources().getString(LiteWizardStrings.camera_setup);
        barStyle.rightButtonRes = DrawableIds.devicelist_refresh_button_normal;
        return barStyle;
    }

    @Override
    protected void onRightBarClick() {
        // Refresh clears the PIN and disables OK, so the PIN must be typed again for whichever
        // device is chosen next.
        if (pinEditText != null) {
            pinEditText.setText("");
            setOkEnabled(false);
        }

        // After three scans the retry dialog is shown instead of scanning again.
        if (progress == 3) {
            scanRetryDialog.show();
            return;
        }

        startBleScan();
    }

    @Override
    protected BottomBarConfig getBottomBarConfig() {
        getSession().style = BottomBarStyle.BOTTOMBAR_ONLY_OK;
        getSession().okText = getResources().getString(LiteWizardStrings.next);
        return getSession();
    }

    void initDialogs() {
        try {
            // Runs a BleDisconnectRunnable on a new background thread; an exception from starting
            // it is printed and ignored.
            new Thread(new BleDisconnectRunnable(this)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Finds the library entry matching the selected device's model and version
    void shouldUseWeightLayout() {
        String msg;

        if (wizardLibEntries == null) {
            return;
        }

        if (selectedDevice == null) {
            return;
        }

        String model = selectedDevice.modelName;
        String version = selectedDevice.hwVersion;
        // Cleared first so a match from an earlier call cannot survive. It stays null when no
        // entry has the model as its key and also passes sameRegion for this model and version;
        // the loop stops at the first entry that does.
        matchedParameter = null;

        Iterator<CameraSelection.CameraEntry> entryIterator = wizardLibEntries.iterator();

        while (entryIterator.hasNext()) {
            CameraSelection.CameraEntry param = entryIterator.next();

            String paramModel = param.key;
            if (model.equals(paramModel)) {
                boolean same = param.sameRegion(model, version);
                if (same) {
                    matchedParameter = param;
                    msg = " model " + model + " ver " + version;
                    Logger.log(TAG, "getParameter", msg);
                    break;
                }
            }
        }
    }

    @Override
    public void onResult(int code, Object result) {
        // Each controller message is handled in its own branch; unknown codes are only logged.
        Logger.log(TAG, "onDeviceRcv", "Event type = " + code);

        if (code == BleController.MSG_UNLOCKED) {
            Logger.log(TAG, "onDeviceRcv", "BLE_SUCCESS_UNLOCK");
            wizardNavigator.logText("BLE_SUCCESS_UNLOCK");

            // On unlock, the stored device info is cleared so that only info from this device is
            // kept, and the BLE service is started.
            if (bleManager != null) {
                wizardNavigator.logText("BLE getDeviceInfo");
                setData("BleDeviceInfo", null);
                bleManager.startBleService();
            }
        }

        else if (code == BleController.MSG_CONNECTED) {
            Logger.log(TAG, "onDeviceRcv", "BLE_CONNECT");
            wizardNavigator.logText("BLE_CONNECT");
        }

        else if (code == BleController.MSG_DEVICE_INFO) {
            Logger.log(TAG, "onDeviceRcv", "BLE_SUCCESS_GETDEVINFO");

            // The info is kept only if result has the expected type. It is shared under
            // "BleDeviceInfo" for later steps.
            if (result != null) {
                boolean instance = result instanceof BleDevice.DeviceInfo;
                if (instance) {
                    deviceInfo = (BleDevice.DeviceInfo) result;
                    setData("BleDeviceInfo", deviceInfo);

                    String str = "BLE DeviceInfo:Name=" + deviceInfo.name + " PswSet=" + deviceInfo.password + " TimeStamp=" + deviceInfo.model + " Timezone=" + deviceInfo.firmware + " FwVer=" + deviceInfo.mac + " HwVer=" + deviceInfo.serial + " Mac=" + deviceInfo.region + " AgentVer=" + deviceInfo.version;
                    Logger.log(TAG, "onDeviceRcv", str);
                    wizardNavigator.logText(str);
                }
            }

            // Agent versions other than 2.x are not set up through this flow
            String version = deviceInfo.version;
            // A null version is accepted just like a 2.x one.
            if (version == null || version.startsWith("2")) {
                ScanResult scanResult = this.scanResult;
                if (scanResult != null && deviceInfo != null) {
                    int frequency = scanResult.frequency;
                    // 2400–2500 MHz is the 2.4 GHz band. A phone on such a network (for example,
                    // 2437 MHz) goes straight to BleWifiPasswordFragment.
                    if (frequency >= 2400 && frequency <= 2500) {
                        goToWifiFragment();
                        return;
                    }

                    frequency = this.scanResult.frequency;
                    // On 4900–5900 MHz, the shortcut also needs a library entry whose supports3
                    // accepts the agent version. Otherwise, and when there is no scan result, the
                    // flow falls through to requesting the AP list.
                    if (frequency >= 4900 && frequency <= 5900) {
                        String tmpVersion = deviceInfo.version;
                        boolean support3 = matchedParameter != null && matchedParameter.supports3(tmpVersion);

                        if (support3) {
                            goToWifiFragment();
                            return;
                        }
                    }
                }

                if (bleManager != null) {
                    wizardNavigator.logText("BLE getApList");
                    // The log calls this request getApList; the MSG_AP_LIST branch below handles
                    // an AP list reply.
                    bleManager.connectDevice();
                }

                return;
            }

            // For an unaccepted version: stop the scan, unhook, run the disconnect thread, then
            // offer the download dialog.
            scheduleRefresh();
            disconnectBle();
            initDialogs();

            Dialog dialog = notFoundDialog;
            if (dialog != null) {
                dialog.show();
            }

            return;
        }

        else if (code == BleController.MSG_SERVICE_READY) {
            Logger.log(TAG, "onDeviceRcv", "BLE_SERVICE_READY");
            wizardNavigator.logText("BLE_SERVICE_READY");

            // Once the service is ready, the typed PIN is sent as unlock data; this is the path
            // for devices that were not yet connected when OK was pressed.
            String pinText = pinEditText.getText().toString();
            if (bleManager != null) {
                wizardNavigator.logText("BLE unlockDevice:pw=***");
                bleManager.sendData(pinText);
            }
        }

        else if (code == BleController.MSG_AP_LIST) {
            Logger.log(TAG, "onDeviceRcv", "BLE_RECEIVE_APINFO");
            wizardNavigator.logText("BLE_RECEIVE_APINFO");

            // result must be an ApListParser here. The list is shared under "BleApListData"
            // for SelectWifiFragment2.
            result = ((ApListParser)result).getApList();
            setData("BleApListData", result);

            Fragment fragment = new SelectWifiFragment2();
            Bundle bundle  = new Bundle();
            // The typed PIN goes to the next step under "pincode", just as goToWifiFragment does.
            String pincode = pinEditText.getText().toString();
            bundle.putString("pincode", pincode);
            fragment.setArguments(bundle);

            String tag = "Wizard_BLE_SelectWifi";
            replaceFragment(fragment, tag);
        }

        else if (code == BleController.MSG_DISCONNECTED) {
            result = (BleDevice.Action)result;

            String str = "action=" + result;
            Logger.log(TAG, "onDeviceRcv", str);

            // Any disconnect closes the loading dialog and shows the cannot-connect dialog; the
            // action is only logged.
            DialogController dialog = progressDialog;
            if (dialog != null) {
                dialog.dismiss();
            }

            if (apFailDialog != null) {
                Logger.log(TAG, "onDeviceRcv", "BLE_DISCONNECT");
                wizardNavigator.logText("BLE_DISCONNECT");

                apFailDialog.show();
            }
        }

        else if (code == BleController.MSG_FAILED) {
            Logger.log(TAG, "onDeviceRcv", "BLE_FAIL");
            disconnectBle();

            result = (BleDevice.Action)result;
            BleDevice.Action unlock = BleDevice.Action.Unlock;

            // A failed Unlock action shows only the PIN error dialog and keeps the link. Any other
            // failed action also calls disconnect() and shows the cannot-connect dialog.
            if (result == unlock) {
                CustomDialog dialog = pinErrorDialog;
                if (dialog != null) {
                    wizardNavigator.logText("BLE_FAIL:PINCODE_ERROR");
                    dialog.show();
                }
            } else {
                if (bleManager != null) {
                    bleManager.disconnect();
                }

                CustomDialog dialog = apFailDialog;
                if (dialog != null) {
                    wizardNavigator.logText("BLE_FAIL:SETUP_BLE_ERROR");
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void onTimeout() {
        scheduleRefresh();
        disconnectBle();

        Dialog dialog = pinErrorDialog;
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Moves to the Wi-Fi password step and passes the typed PIN under "pincode".
     */
    void goToWifiFragment() {
        Fragment fragment = new BleWifiPasswordFragment();
        Bundle bundle = new Bundle();
        String pincode = pinEditText.getText().toString();
        bundle.putString("pincode", pincode);
        fragment.setArguments(bundle);

        String tag = "Wizard_BLE_Input_Wifi_PW";
        replaceFragment(fragment, tag);
    }

    @Override
    protected boolean isSplitLayoutEnabled() {
        return true;
    }

    public class DeviceItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked position is shifted down by one: row 1 selects index 0. The rows are
            // then redrawn so the radio icons follow.
            int idx = position - 1;
            selectedIndex = idx;
            deviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows device names as rows with a radio icon that is selected only on the row equal to the
     * fragment's selectedIndex. updateItems ignores null, so the last non-null list keeps
     * supplying the count and rows.
     */
    class BleDeviceAdapter extends ArrayAdapter<String> {
        private List<String> itemNames;

        private LayoutInflater layoutInflater;

        public BleDeviceAdapter(Context context, int resource, List<String> items) {
            super(context, resource, items);
            layoutInflater = LayoutInflater.from(context);
            itemNames = items;
        }

        public void updateItems(List<String> items) {
            if (items != null) {
                itemNames = items;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return itemNames.size();
        }

        @Override
        public String getItem(int position) {
            return itemNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeviceViewHolder holder;
            View view = null;

            // New rows are inflated and tagged with a holder; recycled rows reuse that holder and
            // skip findViewById.
            if (convertView == null) {
                holder = new DeviceViewHolder();
                LayoutInflater inflater = layoutInflater;
                int resource = LiteWizardLayouts.item_bt_dev_list;
                view = inflater.inflate(resource, parent, false);

                holder.nameText = (TextView) view.findViewById(ViewIds.ble_model_name);
                holder.selectIcon = (ImageView) view.findViewById(ViewIds.ble_select);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (DeviceViewHolder) view.getTag();
            }
            List<String> devices = itemNames;
            String name = devices.get(position);
            holder.nameText.setText(name);

            int selectedIndex = BleSetupFragment.this.selectedIndex;

            if (selectedIndex == position) {
                holder.selectIcon.setImageResource(DrawableIds.radio_button_selected);
            } else {
                holder.selectIcon.setImageResource(DrawableIds.radio_button_unselected);
            }

            // The background is reset on every bind, so recycled rows never carry another row's
            // color.
            view.setBackgroundColor(Color.WHITE);
            return view;
        }

        class DeviceViewHolder {
            public TextView nameText;

            public ImageView selectIcon;
        }
    }
}
