/*
 * Runs the wizard step in which the phone uses Bluetooth LE to fetch the Wi-Fi networks a device
 * can see. The user picks one and types its password, the settings go to the device, and the phone
 * then joins the same network and looks for the device there. BLE results arrive in onResult,
 * which hands work to three Handlers. ConnectStepHandler starts the list request,
 * CheckStatusHandler polls the phone's own link using a static retry counter, and MessageHandler
 * runs codes 2901 to 2904 (verify, show failure, refresh list, scan for device). The network list
 * lives in a static field and in shared data under "BleApListData". wifiItems mirrors it index for
 * index, with one extra manual-entry row appended, and onPause saves and cancels queued handler
 * work that onResume replays.
 */
package com.drarano.mydlink.litewizard;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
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

import app.ble.ApListParser;
import app.ble.BleController;
import app.ble.BleDevice;
import app.ble.BleResultListener;
import app.dcp.device.DcpController;
import app.dcp.device.DeviceInfo;
import app.ui.base.BaseActivity;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.base.BottomBarFragment.BottomBarStyle;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;
import app.ui.dialog.LoadingDialogHelper;
import app.ui.base.ScrollListFragment.RefreshTexts;
import app.ui.base.BaseFragment.BarStyle;
import app.logging.Logger;
import app.wifi.WifiUtils;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements BleResultListener to receive BLE events in onResult, and LoadingDialogHelper.Callback
 * so the progress dialog built in onCreateView can report onTimeout. It registers itself with the
 * controller before each BLE request and removes itself in releaseBle.
 */
public class SelectWifiFragment2 extends WizardBaseListFragment implements BleResultListener , LoadingDialogHelper.Callback
{
    final String TAG = "Wizard_BLE_SelectWifi";
    /**
     * Display rows built by refreshWifiList. Each holds a decoded "ssid" plus Integer drawable ids
     * under "lock" and "signal", where 0 hides the icon. Index i matches apList index i, and the
     * last row is the manual-entry row.
     */
    List<HashMap<String, Object>> wifiItems = new ArrayList<HashMap<String, Object>>();
    /**
     * Receives message 1, which checks the phone's Wi-Fi link once. It is built in onCreateView,
     * and building it resets the static retryCount.
     */
    protected CheckStatusHandler statusHandler;

    private WifiManager wifiManager;
    /**
     * selectedIndex is the checked row, drawn by the adapter's radio icon and used by onOkClicked.
     * clickedIndex is the row whose password dialog is open. Both start at -1, meaning none.
     */
    private int selectedIndex, clickedIndex;
    /**
     * Passwords confirmed in the dialog, keyed by the raw, not URL-decoded, ssid taken from
     * apList.
     */
    private HashMap<String, String> passwordMap;
    private CustomDialog passwordDialog;
    CustomDialog failureDialog;
    /**
     * Last password confirmed in the dialog. It is written into the chosen network's map under
     * "key" and used again when the phone itself joins that network.
     */
    private String password;
    private CameraSelection wizardData;
    DcpController wifiScanner;
    /**
     * Networks reported by the device, as maps read here for "ssid", "mode", "security",
     * "encryption" and "signal" strings. Being static, it outlives the fragment and is shared by
     * every instance.
     */
    private static ArrayList<HashMap<String, Object>> apList = null;
    private WifiListAdapter adapter;
    /**
     * Set by onPause and onTimeout; while it is true, ConnectStepHandler drops its start message.
     */
    private boolean paused;
    private View rootView;
    /**
     * The apList entry chosen when settings are sent. CheckStatusHandler and connectMobileToWifi
     * read its ssid and security, so it must be set before the first status check runs.
     */
    private HashMap<String, Object> selectedNetwork;
    private ConnectStepHandler connectHandler;
    Handler messageHandler;
    DialogController progressDialog;
    private ListView listView;
    boolean scanning;
    /**
     * Delay in milliseconds before each status check that follows an attempt by the phone to join
     * the router.
     */
    protected final int connectTimeout = 7000;
    /**
     * Value that retryCount is reset to when CheckStatusHandler is built and after a run of checks
     * fails.
     */
    protected final int maxRetries = 5;
    // Remaining connection checks, shared with CheckStatusHandler
    static int retryCount = 5;
    private BleController bleController;
    /**
     * Sent to the device to unlock it. It is replaced by the "pincode" argument when the fragment
     * has arguments.
     */
    private String pinCode = "123456";
    /**
     * Remembers across a pause that a status check was queued, so onResume can queue it again.
     */
    private boolean pendingCheck;
    /**
     * MessageHandler codes that were queued at pause time; onResume resends them at once.
     */
    private final List<Integer> pendingMessages = new ArrayList<Integer>();

    /**
     * Queues the first status check after only 50 ms, instead of the connectTimeout used for later
     * checks.
     */
    private void scheduleCheck()
    {
        showVerifyingDelayed(50);
    }

    /**
     * Starts the list request by taking the BLE controller from shared data ("BleCrrl"),
     * registering for results and sending the PIN. The list is asked for only after onResult sees
     * MSG_UNLOCKED. With no controller or a disconnected device nothing is sent, and the loading
     * dialog shown here is not dismissed.
     */
    private void requestWifiList()
    {
        Logger.log(TAG, "getBleWirelessList", "getBleWirelessList");

        if(progressDialog != null)
        {
            progressDialog.showLoading();
        }

        bleController = (BleController) getData("BleCrrl");

        if(bleController != null)
        {
            bleController.setListener(this);
            BleDevice bleDevice = bleController.getBleDevice();

            if(bleDevice != null && bleDevice.isConnected())
            {
                wizardNavigator.logText( "BLE unlockDevice:pw=***");
                bleController.sendData( pinCode );
            }
        }
    }

    /**
     * Sends the network at selectedIndex, with the typed password, to the device over BLE. The
     * reply arrives in onResult as MSG_WIFI_CONFIGURED or MSG_FAILED. Any exception, including one
     * from a null apList or an index outside it, is printed and dropped.
     */
    final void sendWifiSettingsToDevice(){

        String ssid;
        try
        {
            // Also kept in the field so the later phone-side connection uses the same network.
            selectedNetwork = apList.get(selectedIndex);

            if ((selectedNetwork == null) || (selectedNetwork.get("ssid") == null))
                return;

            Logger.log(TAG, "setBleToRouterAndConnectWifi", "setBleToRouterAndConnectWifi");
            // Writes the password into the apList entry itself, since selectedNetwork is that same
            // map object. The local password read below comes back from this key.
            selectedNetwork.put("key",password);

            if (progressDialog != null)
            {
                progressDialog.setMessage(getString(LiteWizardStrings.connect_mobile_to_device_title));
                progressDialog.showLoading();
            }

            bleController = (BleController) getData("BleCrrl");

            if(bleController != null)
            {
                bleController.setListener( this );
                BleDevice bleDevice = bleController.getBleDevice();

                if(bleDevice != null && bleDevice.isConnected())
                {
                    ssid = (String)selectedNetwork.get("ssid");

                    try {
                        // Decoding turns "My%20Net" into "My Net" and any '+' into a space. If
                        // decoding fails, the raw value is sent.
                        ssid = URLDecoder.decode(ssid,"utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String mode = (String)selectedNetwork.get("mode");
                    String secury = (String)selectedNetwork.get("security");
                    String encry = (String)selectedNetwork.get("encryption");
                    String password = (String)selectedNetwork.get("key");
                    // The logged line masks the password.
                    String msg = "BLE setWiFiSetting:ssid=" + ssid + " mode=" + mode + " secury=" + secury + " encry=" + encry + " password=***";
                    wizardNavigator.logText( msg );

                    bleController.sendDeviceSettings(ssid, mode, secury, encry, password);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops BLE results from reaching this fragment and dismisses the progress dialog. It runs
     * after the list arrives, on BLE failure or disconnect, on pause and on timeout.
     */
    private void releaseBle()
    {
        if(bleController != null)
        {
            bleController.removeListener( this );
        }

        if(progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }


    /**
     * Rebuilds wifiItems from apList in the same order and passes it to the adapter, creating the
     * adapter on first use. A null apList is replaced by an empty one, so the screen then shows
     * only the manual-entry row.
     */
    private void refreshWifiList()
    {
        if (apList == null)
        {
            apList = new ArrayList<HashMap<String, Object>>();
        }

        wifiItems.clear();

        for(int i = 0; i < apList.size(); i++)
        {
            HashMap<String, Object> item = new HashMap<String, Object>();
            Integer lock = 0, signal = 0;
            HashMap<String, Object> wifiInfo = apList.get(i);
            String ssid = (String)wifiInfo.get("ssid");
            try {
                ssid = URLDecoder.decode(ssid,"utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A network gets the lock icon unless its encryption is "0", "none" or "null". A
            // missing value throws on equals and also ends up unlocked.
            lock = DrawableIds.ssid_icon;
            String secry = (String)wifiInfo.get("encryption");
            try {
                if( secry.equals("0") || secry.equals("none") || secry.equals("null") )
                    lock = 0;
            } catch (Exception e) {
                lock = 0;
                e.printStackTrace();
            }

            int sig = 0;
            try {
                // A signal that is missing or not a number stays 0 and so gets the lowest icon.
                sig =	Integer.valueOf((String)wifiInfo.get("signal"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Buckets: up to 25 lower, 26–50 low, 51–75 medium, above 75 full. For example, "60"
            // gives the medium icon; negative values land in the lowest bucket.
            if(sig <= 25)
                signal = DrawableIds.wifi_signal_lower_icon;
            else if(sig <= 50)
                signal = DrawableIds.wifi_signal_low_icon;
            else if(sig <= 75)
                signal = DrawableIds.wifi_signal_medium_icon;
            else
                signal = DrawableIds.wifi_signal_full_icon;

            item.put("ssid", ssid);
            item.put("lock", lock);
            item.put("signal", signal);
            wifiItems.add(item);
        }

        // The manual-entry row, appended last with both icons hidden. Its index equals
        // apList.size(), which onOkClicked treats as no network chosen.
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("ssid", getString(LiteWizardStrings.add_wifi));
        item.put("lock", 0);
        item.put("signal", 0);
        wifiItems.add(item);

        if(adapter == null)
        {
            adapter = new WifiListAdapter(getActivity(), wifiItems);
        }
        else
        {
            adapter.setItems(wifiItems);
        }
    }

    /**
     * Renders wifiItems rows, reusing recycled views through ViewHolder tags. The radio icon reads
     * the outer selectedIndex, so notifyDataSetChanged must follow any change to it.
     */
    class WifiListAdapter extends BaseAdapter
    {
        private List<HashMap<String, Object>> items;//定义一个item集合
        private LayoutInflater inflater;

        public WifiListAdapter(Context context, List<HashMap<String, Object>> items)
        {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        /**
         * A null list is ignored and the old rows stay.
         */
        public void setItems(List<HashMap<String, Object>> items)
        {
            if(items != null)
            {
                this.items = items;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;

            if(convertView == null)
            {
                holder = new ViewHolder();
                convertView = inflater.inflate(LiteWizardLayouts.item_wifi_list, null);
                holder.nameText = (TextView) convertView.findViewById(ViewIds.wifi_ssid);
                holder.lockIcon = (ImageView) convertView.findViewById(ViewIds.wifi_lock);
                holder.signalIcon = (ImageView) convertView.findViewById(ViewIds.wifi_signal);
                holder.checkIcon = (ImageView) convertView.findViewById(ViewIds.wifi_checkbox);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameText.setText((String)items.get(position).get("ssid"));
            Integer lock = (Integer)items.get(position).get("lock");
            // Both values are drawable ids; 0 makes the icon INVISIBLE, so the row keeps its
            // layout space.
            if(lock == 0)
            {
                holder.lockIcon.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.lockIcon.setVisibility(View.VISIBLE);
                holder.lockIcon.setImageResource( lock );
            }

            int signal = (Integer)items.get(position).get("signal");

            if(signal == 0)
            {
                holder.signalIcon.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.signalIcon.setVisibility(View.VISIBLE);
                holder.signalIcon.setImageResource(signal);
            }

            // Only the row at selectedIndex shows the selected image; with -1, no row does.
            if( selectedIndex == position )
                holder.checkIcon.setImageResource( DrawableIds.radio_button_selected );
            else
                holder.checkIcon.setImageResource( DrawableIds.radio_button_unselected );

            return convertView;
        }

        class ViewHolder
        {
            public TextView nameText;
            public ImageView lockIcon;
            public ImageView signalIcon;
            public ImageView checkIcon;
        }
    }

    /**
     * Handles the password dialog. The first button stores the password and selects the clicked
     * row, the second only closes the dialog, and the remaining callbacks are empty.
     */
    private class WifiPasswordListener implements CustomDialog.EditTextListener {

        @Override
        public void onViewClick(View view) {

            // The dialog closes before the button is checked, so either button dismisses it.
            passwordDialog.cancel();

            if((Integer)view.getTag() == CustomDialog.secondViewId)
            {

            }
            else if((Integer)view.getTag() == CustomDialog.firstViewId)
            {
                try
                {
                    EditText editPassword =
                            (EditText) passwordDialog.findViewById(ViewIds.editPassword);
                    password = editPassword.getText().toString();
                    // clickedIndex indexes wifiItems but is used on apList. This holds because
                    // both lists share order and only apList rows can carry a lock, so the
                    // manual-entry row never reaches here.
                    String ssid = (String)apList.get(clickedIndex).get("ssid");
                    passwordMap.put(ssid, editPassword.getText().toString());
                    // The row becomes selected only after a password is confirmed; cancelling
                    // keeps the earlier selection.
                    selectedIndex = clickedIndex;
                    adapter.notifyDataSetChanged();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void beforeTextChange(
                CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChange(
                CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChange(Editable editable) {
            // Enables the confirm button only while the field is non-empty, in line with the
            // disabled state set in createDialogs.
            View view = passwordDialog.findViewByTag(CustomDialog.firstViewId);
            if(view != null)view.setEnabled(editable.toString().length() > 0);
        }

        @Override
        public void onItemClick2(AdapterView<?> parent, View view,
                                 int position, long id) {

        }

        @Override
        public void onCheckedChange(
                CompoundButton compoundButton, boolean switcher) {

        }
    }

    /**
     * Looks through the LAN-discovered devices for one whose MAC, with colons removed and ignoring
     * case, equals the BLE device's "region" value with colons removed. For example,
     * "AA:BB:CC:00:11:22" matches "aabbcc001122". A match is stored under "AttachDevice" and
     * returns true. With no BLE controller or device the result is false, and with no
     * "BleDeviceInfo" the compared value is the empty string.
     */
    public boolean findAttachedDevice(){
        List<DeviceInfo> deviceInfoList = wifiScanner.getDeviceList();
        BleController bleController = (BleController) getData("BleCrrl");
        BleDevice bleDevice = bleController != null ? bleController.getBleDevice() : null;

        if(bleController != null && bleDevice != null)
        {
            BleDevice.DeviceInfo bleDeviceInfo = (BleDevice.DeviceInfo) SelectWifiFragment2.this.getData("BleDeviceInfo");

            String mac = "";

            if(bleDeviceInfo != null)
            {
                mac = bleDeviceInfo.region.replace(":", "");
            }

            for(int j = 0; j < deviceInfoList.size(); j++)
            {
                if(deviceInfoList.get(j).getMac().replace(":", "").compareToIgnoreCase( mac ) == 0)
                {
                    setData("AttachDevice", deviceInfoList.get(j) );
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds both dialogs up front; failureDialog's buttons are handled by
     * WifiSelectDialogListener. If the host activity cannot be cast to BaseActivity, both dialogs
     * stay null, and a row click then selects the row without asking for a password.
     */
    protected  void createDialogs() {

        BaseActivity hostActivity;
        try {
            hostActivity = (BaseActivity)getActivity();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        passwordDialog = WizUtils.startRequestWithFlag(hostActivity,
                getString(LiteWizardStrings.cancel),
                getString(LiteWizardStrings.doneSet),
                getString(LiteWizardStrings.setup_connect_device_wireless_title),
                getString(LiteWizardStrings.router_wireless_network),
                getString(LiteWizardStrings.wireless_password),
                new WifiPasswordListener(),false);

        View okbtn = passwordDialog.findViewByTag(CustomDialog.firstViewId);

        if(okbtn != null)
        {
            // The confirm button stays disabled until afterTextChange sees text.
            okbtn.setEnabled(false);
        }

        // Failed to connect.
        failureDialog = WizUtils.startRequest(hostActivity,
                getString(LiteWizardStrings.close),
                getString(LiteWizardStrings.retry),
                getString(LiteWizardStrings.device_connect_router_title),
                getString(LiteWizardStrings.device_connect_router_desc),
                new WifiSelectDialogListener(this));
    }

    /**
     * Makes the phone join the chosen router with the stored password, then queues the next status
     * check after connectTimeout. Security "0" gives an open config, "1" a WEP config and any
     * other value WPA, with case ignored. The config is stored under "ConnRouterConfig" even when
     * null. An empty selectedNetwork, a missing security value or a null wifiManager means no
     * attempt is made and no further check is queued, which ends the CheckStatusHandler cycle.
     */
    public void connectMobileToWifi(){

        Logger.log(TAG, "mobileConnectWifi", "mobileConnectWifi");

        try
        {
            if (selectedNetwork == null || selectedNetwork.size() == 0)
                return;

            String secury = (String)selectedNetwork.get("security");
            String ssid = "";

            try
            {
                ssid = (String) selectedNetwork.get("ssid");
                ssid = URLDecoder.decode(ssid,"utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            WifiConfiguration conf = null;

            if (secury.compareToIgnoreCase("0")==0)

                conf = WifiUtils.createOpenConfig( ssid );
            else if (secury.compareToIgnoreCase("1")==0)

                conf = WifiUtils.createWepConfig( ssid, password);
            else

                conf = WifiUtils.createWpaConfig( ssid, password);

            setData("ConnRouterConfig", conf);

            if(conf != null && wifiManager != null)
            {
                WifiUtils.connectToNetwork(wifiManager, conf);
                showVerifyingDelayed(connectTimeout);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Adds the survey header layout, or does nothing when the base class provides no header
     * container.
     */
    protected void addListHeader() {

        ViewGroup header = getHeaderLayout();

        if (header == null)
            return;

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        header.addView(inflater.inflate(LiteWizardLayouts.item_sitesurvey_header, null));
    }

    /**
     * Turns a click into a wifiItems index. A locked network opens the password dialog and is
     * selected only on confirmation. An open network, or the manual-entry row, is selected at
     * once. An index equal to the row count, or an empty list, jumps straight to the manual
     * connect screen.
     */
    protected class WifiItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The list has a header row at position 0
            position = position - 1;

            // Accepts indexes 0 through wifiItems.size(); size itself is one past the last row.
            if(position < 0 || position > wifiItems.size())
            {
                return;
            }

            if((wifiItems.size() == 0) || (position == wifiItems.size()))
            {
                wizardNavigator.setStep( 14 );
                replaceFragment( new ConnectToWifiFragment(), "Wizard_BLE_ConnectToWifi" );
            }
            else
            {
                clickedIndex = position;
                HashMap<String, Object> map = wifiItems.get(position);

                if(passwordDialog != null && (Integer)map.get("lock") != 0)
                {
                    EditText editPassword =
                            (EditText) passwordDialog.findViewById(ViewIds.editPassword);
                    // Clears text left over from an earlier network and shows which network the
                    // password is for.
                    editPassword.setText("");
                    String msgSSID = getString(LiteWizardStrings.router_wireless_network) + " : " + map.get("ssid");
                    TextView msgSsidText = (TextView)passwordDialog.findViewById(ViewIds.msgSSID);
                    msgSsidText.setText(msgSSID);
                    passwordDialog.show();
                }
                else
                {
                    // For the manual-entry row, the index lands one past apList, so onOkClicked
                    // later opens the manual screen.
                    selectedIndex = position;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Runs once the phone is on the chosen router. It starts LAN device discovery with a 300000 ms
     * limit, sends results to DeviceScanListener2 and logs the command used.
     */
    public void startWifiScan()
    {
        scanning = false;
        wifiScanner.startDiscoveryWithTimeout(new DeviceScanListener2(this), 300000);
        wizardNavigator.logText( wifiScanner.getCommand() );
    }

    /**
     * Sets up state in order: base view and progress dialog, then handlers, services and the click
     * listener, then the list. A stored list is shown at once; otherwise the device is asked for
     * one. Dialogs are built last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        initialStep = 14;
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        progressDialog = WizUtils.startRequestByCode(getActivity(), "", 360000, this);

        // -1 means no row is selected or clicked.
        selectedIndex = -1;
        clickedIndex = -1;
        scanning = false;
        password = "";
        addListHeader();
        messageHandler = new MessageHandler(this);

        if(passwordMap == null)
            passwordMap = new HashMap<String, String>();

        Object obj = getData("WizardLIBDataDef");

        if(obj != null && obj instanceof CameraSelection)
            wizardData = (CameraSelection)obj;

        if(wizardData == null)
            wizardData = new CameraSelection();

        // Building this handler resets the shared static retryCount to maxRetries.
        statusHandler = new CheckStatusHandler(this, maxRetries);
        wifiScanner = DcpController.getInstance(getActivity().getApplicationContext());
        wifiManager = (WifiManager)getActivity().getSystemService(Context.WIFI_SERVICE);
        wifiItems = new ArrayList<HashMap<String, Object>>();
        listView = getListView();

        if(listView != null)
        {
            listView.setOnItemClickListener( new WifiItemClickListener() );
        }

        connectHandler = new ConnectStepHandler(this);
        // A list stored by an earlier visit is reused without contacting the device.
        apList = (ArrayList<HashMap<String, Object>>)getData("BleApListData");

        if(apList == null || apList.size() == 0)
        {
            paused = false;
            // The request runs 100 ms later from the message queue, after this method returns, so
            // the PIN read from the arguments below is already in place when requestWifiList sends
            // it.
            connectHandler.sendEmptyMessageDelayed(0, 100);
        }
        else
        {
            refreshWifiList();
        }

        Bundle bundle = getArguments();

        if(bundle != null)
        {
            pinCode  = bundle.getString("pincode", "123456");
        }

        createDialogs();
        wizardNavigator.setStep(23);
        setBottomBarVisible(true);

        return rootView;
    }

    /**
     * Saves whether a status check and which MessageHandler codes were queued, then cancels them
     * all so none run while paused. It then releases BLE and stops discovery and link work. The ||
     * keeps a flag saved by an earlier pause that onResume has not yet consumed.
     */
    @Override
    public void onPause() {

        try {

            paused = true;
            pendingCheck = pendingCheck || statusHandler.hasMessages(1);
            statusHandler.removeCallbacksAndMessages(null);
            for (int code = 2901; code <= 2904; code++) {
                if (messageHandler.hasMessages(code)) pendingMessages.add(code);
            }
            messageHandler.removeCallbacksAndMessages(null);
            // Clean up.
            releaseBle();
            DcpController.getInstance(getActivity()).stopObteVelScan();
            DcpController.getInstance(getActivity()).stopDeviceLink();

        } catch (Exception e) {

            e.printStackTrace();
        }

        super.onPause();
    }

    /**
     * Requeues a saved status check with the full connectTimeout, not its remaining delay. Saved
     * MessageHandler codes are resent without their original delay, so a 2904 scheduled 5000 ms
     * out runs at once.
     */
    @Override
    public void onResume() {

        super.onResume();

        if (pendingCheck) {
            pendingCheck = false;
            showVerifyingDelayed(connectTimeout);
        }

        for (Integer code : pendingMessages) {
            messageHandler.sendEmptyMessage(code);
        }
        pendingMessages.clear();
    }

    /**
     * Starts the list request from the main-thread queue. It holds the fragment weakly and does
     * nothing once paused is set.
     */
    static class ConnectStepHandler extends Handler {
        private final WeakReference<SelectWifiFragment2> owner;
        public ConnectStepHandler(SelectWifiFragment2 w) {
            owner = new WeakReference(w);
        }

        @Override
        public void handleMessage(Message msg) {

            SelectWifiFragment2 ow =
                    owner.get();

            if ( ow.paused )
                return;

            ow.progressDialog.showLoading();
            ow.requestWifiList();

            super.handleMessage(msg);

        }
    };

    /**
     * Each message 1 checks the phone's link once and picks the next step. If the phone is on the
     * chosen network, it queues 2904 after 5000 ms to find the device; otherwise it asks the phone
     * to join again, which queues the next check. retryCount falls by one per check: starting at
     * 5, checks run at 5, 4, 3, 2 and 1. The check at 0 resets the counter to maxRetries, posts
     * 2902 for the failure dialog and then decrements it to 4.
     */
    static class CheckStatusHandler extends Handler {

        private final WeakReference<SelectWifiFragment2> owner;

        public CheckStatusHandler(SelectWifiFragment2 owner, int iRetryTor) {

            this.owner = new WeakReference(owner);
            retryCount = iRetryTor; //reset the counter
        }

        @Override
        public void handleMessage(Message msg) {

            SelectWifiFragment2 ow = owner.get();
            // Below zero, the check only dismisses the progress dialog and returns before the
            // decrement.
            if (retryCount < 0) {

                if (ow.progressDialog != null)
                    ow.progressDialog.dismiss();

                return;
            }

            WifiInfo winfo = ow.wifiManager.getConnectionInfo();
            String currSSID = winfo.getSSID();

            int ipAddr = winfo.getIpAddress();
            String ip = WizUtils.intToIp(ipAddr);

            if (WifiUtils.hasValidLink(ow.wifiManager) && retryCount > 0) {

                String ssid = (String)ow.selectedNetwork.get("ssid");

                try {
                    ssid = URLDecoder.decode(ssid,"utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // WifiInfo.getSSID wraps names in double quotes, for example "\"HomeNet\"", so
                // quotes are stripped from both sides before an exact, case-sensitive comparison.
                String strSSID = ssid.replace("\"", "");
                String currentSSID = currSSID.replace("\"", "");

                Logger.log(ow.TAG, "CheckStatusHandler", "wifi ssid = " + currentSSID +  "  strSSID = " + strSSID + "  ip=  "+ ip);

                if(currentSSID != null && currentSSID.compareTo(strSSID) == 0)
                {
                    Logger.log(ow.TAG, "CheckStatusHandler", " scan device");
                    ow.messageHandler.sendEmptyMessageDelayed(2904, 5000);
                }
                else
                {
                    Logger.log(ow.TAG, "CheckStatusHandler", " connect to router");
                    ow.connectMobileToWifi();
                }
            }
            else if(!WifiUtils.hasValidLink(ow.wifiManager) && retryCount > 0)
            {
                Logger.log(ow.TAG, "CheckStatusHandler", " connect to router");
                ow.connectMobileToWifi();
            }
            else if (retryCount > 0) {
                Logger.log(ow.TAG, "CheckStatusHandler", " connect to router (retry) " + retryCount);
                ow.showVerifyingDelayed(ow.connectTimeout);
            }
            else
            {
                // Restored before the decrement below, so the next run of checks starts one below
                // maxRetries.
                retryCount = ow.maxRetries;
                ow.messageHandler.sendEmptyMessage(2902);
            }
            retryCount--;
            super.handleMessage(msg);
        }
    }

    /**
     * Dispatches the numbered steps on the main thread, holding the fragment weakly. Exceptions,
     * such as a null failureDialog, are printed and dropped.
     */
    static class MessageHandler extends Handler {
        private final WeakReference<SelectWifiFragment2> owner;

        public MessageHandler(SelectWifiFragment2 w) {
            this.owner = new WeakReference(w);
        }

        @Override
        public void handleMessage(Message msg) {

            SelectWifiFragment2 ow = owner.get();
            try {

                switch (msg.what) {

                    // Device reported its Wi-Fi state: verify the connection.
                    case 2901:

                        ow.scheduleCheck();
                        break;

                    // Show the connection failure dialog.
                    case 2902:

                        if (ow.progressDialog != null)
                            ow.progressDialog.dismiss();

                        ow.failureDialog.show();
                        break;

                    // Rebuilds the displayed rows from apList.
                    case 2903:

                        ow.refreshWifiList();
                        break;

                    // Phone is on the router: look for the device.
                    case 2904:

                        ow.startWifiScan();
                        break;
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            super.handleMessage(msg);
        }
    }

    /**
     * Sets the verifying message and queues one status check after iTimeOut ms; it does not show
     * the dialog itself. Repeated calls queue separate checks, and each one decrements retryCount.
     */
    public void showVerifyingDelayed(int iTimeOut)
    {

        if(progressDialog != null)
        {
            progressDialog.setMessage(getString(LiteWizardStrings.BLE_VERIFY_WIRELESS_SETTINGS));
        }

        statusHandler.sendEmptyMessageDelayed(1, iTimeOut); //send a delayed message to handler
    }

    /**
     * Title bar showing the select-network prompt with a refresh image on the right.
     */
    @Override
    protected BarStyle getHostActivity() {
        BarStyle hostActivity = new BarStyle();
        hostActivity.title =  getResources().getString(LiteWizardStrings.select_wifi_prompt);
        hostActivity.rightImageRes = DrawableIds.devicelist_refresh_button_normal;
        return hostActivity;
    }

    @Override
    protected BottomBarConfig getBottomBarConfig()
    {
        BottomBarConfig config = new BottomBarConfig();
        config.style =  BottomBarStyle.BOTTOMBAR_ONLY_OK;
        config.okText = getResources().getString(LiteWizardStrings.next);
        return config;
    }

    @Override
    protected boolean isHeaderVisible() {
        return true;
    }

    /**
     * Rebuilds the rows whenever the base class asks, so the adapter exists before it is returned.
     */
    @Override
    protected ListAdapter getListAdapter() {
        refreshWifiList();
        return adapter;
    }

    @Override
    protected boolean hasPullRefresh()
    {
        return false;
    }

    @Override
    protected void onLeftClicked() {
    }

    @Override
    protected void onRightClicked() {
    }

    /**
     * With no selection (-1), no list, or the manual-entry row selected, it opens the manual
     * connect screen. For example, with 3 networks, index 3 is the manual row. Otherwise it stores
     * the chosen network under "SelectWireless" and sends it to the device.
     */
    @Override
    protected void onOkClicked()
    {
        if((selectedIndex < 0) || apList == null || selectedIndex >= apList.size())
        {
            wizardNavigator.setStep(14);
            replaceFragment(new ConnectToWifiFragment(), "Wizard_BLE_ConnectToWifi");
        }
        else
        {
            setData("SelectWireless", apList.get(selectedIndex));
            sendWifiSettingsToDevice();
        }
    }

    @Override
    protected RefreshTexts getRefreshTexts()
    {
        return null;
    }

    @Override
    public void onRefresh()
    {
    }

    /**
     * Stops BLE and discovery the way onPause does, then shows the failure dialog through 2902.
     * Setting paused also stops a queued ConnectStepHandler start from running.
     */
    @Override
    public void onTimeout()
    {
        try
        {
            paused = true;
            // Clean up.
            releaseBle();
            DcpController.getInstance(getActivity()).stopObteVelScan();
            DcpController.getInstance(getActivity()).stopDeviceLink();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        messageHandler.sendEmptyMessage(2902);
    }

    @Override
    protected void onLeftBarClick()
    {

    }

    /**
     * Asks the device for its list again; the PIN is resent and the remaining steps follow in
     * onResult.
     */
    @Override
    protected void onRightBarClick()
    {
        requestWifiList();
    }

    @Override
    public void handleBack()
    {
        goBack();
    }

    /**
     * Advances the BLE exchange. Unlock leads to connectDevice, and the received network list is
     * stored and shown. A configured device gets resetAndRequestAp(true), and a reported Wi-Fi
     * connection queues the phone-side check through 2901. Disconnects and failures release BLE. A
     * failure while setting or reading the device's Wi-Fi shows the failure dialog; any other
     * failure clears the stored list and opens the no-network screen.
     */
    @Override
    public void onResult(int event, Object obj)
    {
        Logger.log(TAG, "onDeviceRcv", "Event type = " + event);

        if(event == BleController.MSG_UNLOCKED )
        {
            Logger.log(TAG, "onDeviceRcv", "BLE_SUCCESS_UNLOCK");
            wizardNavigator.logText( "BLE_SUCCESS_UNLOCK" );

            if(bleController != null)
            {
                wizardNavigator.logText( "BLE getApList");
                bleController.connectDevice();
            }
        }
        else if(event == BleController.MSG_CONNECTED)
        {
            Logger.log(TAG, "onDeviceRcv", "BLE_CONNECT");
            wizardNavigator.logText( "BLE_CONNECT" );
        }
        else if(event == BleController.MSG_SERVICE_READY)
        {
            Logger.log(TAG, "onDeviceRcv", "BLE_SERVICE_READY");
            wizardNavigator.logText( "BLE_SERVICE_READY" );
        }
        else if(event == BleController.MSG_AP_LIST)
        {
            Logger.log(TAG, "onDeviceRcv", "BLE_RECEIVE_APINFO");
            wizardNavigator.logText( "BLE_RECEIVE_APINFO" );
            ApListParser apListParser = (ApListParser) obj;
            // Replaces the static list and stores it so a later visit skips the BLE request. BLE
            // is released just below, and sendWifiSettingsToDevice registers the listener again.
            apList = apListParser.getApList();
            setData("BleApListData", apList);
            refreshWifiList();
            releaseBle();
        }
        else if(event == BleController.MSG_WIFI_CONFIGURED)
        {
            Logger.log(TAG, "onDeviceRcv", "BLE_SUCCESS_CHANGEWIFI");
            bleController.resetAndRequestAp(true);
        }
        else if(event == BleController.MSG_WIFI_CONNECTED)
        {
            Logger.log(TAG, "onDeviceRcv", "BLE_SUCCESS_GETWIFISTATE");
            wizardNavigator.logText( "BLE_SUCCESS_GETWIFISTATE" );
            messageHandler.sendEmptyMessage(2901);
        }
        else if(event == BleController.MSG_DISCONNECTED)
        {
            Logger.log(TAG, "onDeviceRcv", "BLE_DISCONNECT");
            wizardNavigator.logText( "BLE_DISCONNECT" );

            if(bleController != null)
            {
                bleController.disconnect();
            }

            releaseBle();
            messageHandler.sendEmptyMessage(2902);
        }
        else if(event == BleController.MSG_FAILED)
        {
            Logger.log(TAG, "onDeviceRcv", "BLE_FAIL");

            if(bleController != null)
            {
                bleController.disconnect();
            }

            releaseBle();
            // For MSG_FAILED, the object is the action that failed.
            BleDevice.Action actionType = (BleDevice.Action) obj;
            if(actionType == BleDevice.Action.SetWiFiSetting ||
                    actionType == BleDevice.Action.GetWiFiState)
            {
                if(actionType == BleDevice.Action.SetWiFiSetting)
                {
                    wizardNavigator.logText( "BLE_FAIL:SET_WIFI_SETTING_ERROR" );
                }
                if(actionType == BleDevice.Action.GetWiFiState)
                {
                    wizardNavigator.logText( "BLE_FAIL:GET_WIFI_STATE_ERROR" );
                }
                messageHandler.sendEmptyMessage(2902);
            }
            else
            {
                // Clears both the static list and the stored one, so the next visit asks the
                // device again.
                apList = null;
                setData("BleApListData", apList);
                replaceFragment(new NoWifiNetworkFragment(), "Wizard_NoWifiNetwork");
            }
        }
    }

}
