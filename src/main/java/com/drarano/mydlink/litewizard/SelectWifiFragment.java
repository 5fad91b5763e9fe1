/*
 * Lists the wireless networks that WirelessController reports for the device and lets the user
 * pick one, asking for a password when the network is locked. Next sends that choice to the
 * device, then moves the phone onto the same router and starts device discovery there.
 * WifiMessageHandler turns codes 2901–2904 into steps: close AP mode, show the retry dialog,
 * refresh the list and restart the scan. CheckStatusHandler polls the phone's link every 7000 ms
 * on a shared retry budget. wifiList and listItems share indexes, so selectedIndex and
 * pendingIndex address both, and onPause/onResume hold and replay queued messages.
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
import app.ui.base.ScrollListFragment.RefreshTexts;
import app.ui.base.BaseFragment.BarStyle;
import app.logging.Logger;
import app.wifi.WifiUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectWifiFragment extends WizardBaseListFragment {

	/**
	 * Each message is one status poll. It either reconnects the phone, reschedules itself after
	 * 7000 ms, posts 2904 to start discovery, or, when the count reaches 0, switches to
	 * WifiSetupFragment.
	 */
	static class CheckStatusHandler extends Handler {
		private final WeakReference<SelectWifiFragment> ibRef;

		/**
		 * Overwritten by the constructor's count. With 5 from onCreateView, values 5 to 1 allow
		 * reconnecting or rescheduling, 0 switches screens and anything below 0 only closes the
		 * dialog.
		 */
		private int retriesLeft = 5;

		public CheckStatusHandler(SelectWifiFragment ib, int count) {
			ibRef = new WeakReference<SelectWifiFragment>(ib);
			retriesLeft = count;
		}

		@Override
		public void handleMessage(Message msg) {
			SelectWifiFragment ib = ibRef.get();
			String strSSID;
			String wifiSSID;
			String ipAddr;

			// Below zero the budget is spent. The progress dialog is closed and the method returns
			// before the decrement, so the count stays at -1.
			if (0 > retriesLeft) {
				if (null != ib.progressDialog) {
					ib.progressDialog.dismiss();
				}
				return;
			}

			WifiInfo info = ib.wifiManager.getConnectionInfo();
			wifiSSID = info.getSSID();
			ipAddr = WizUtils.intToIp(info.getIpAddress());

			if (WifiUtils.hasValidLink(ib.wifiManager) && (0 < retriesLeft)) {	
				// WifiInfo.getSSID wraps UTF-8 names in double quotes, so quotes are stripped from
				// both names before they are compared.
				strSSID = ib.selectedWifi.getRawHeader().replace("\"", "");
				wifiSSID = wifiSSID.replace("\"", "");
				Logger.debug(ib.logTag, "CheckStatusHandler", "wifi ssid = " + wifiSSID + "  strSSID = " + strSSID + "  ip=  " + ipAddr);
				String apip = "";
				Object data = ib.getData("DEVICE_APMODE_IP");
				if ( null != data && data instanceof String)
				{
					apip = (String) data;
				}
				// Discovery starts only when the phone is on the chosen SSID with a non-empty IP
				// that differs from the stored DEVICE_APMODE_IP, 5 s later through code 2904.
				// Otherwise the poll repeats after 7000 ms.
				if ((null != wifiSSID) && (0 == wifiSSID.compareTo(strSSID))) {
					Logger.debug(ib.logTag, "CheckStatusHandler", " scan device");
					// phone is on the router with a new address: scan for the device
					if (ipAddr.length() > 0 && apip.compareTo(ipAddr) != 0)
						ib.messageHandler.sendEmptyMessageDelayed(2904, 5000);
					else {
						Logger.debug(ib.logTag, "CheckStatusHandler", " connect to router (retry) " + retriesLeft);
						ib.scheduleStatusCheck(7000);
					}
				} else {
					// The phone is linked to some other network, so it is pointed at the selected
					// router again; connectRouterWifi schedules the next poll itself.
					Logger.debug(ib.logTag, "CheckStatusHandler", " connect to router");
					ib.connectRouterWifi();
				}
			}
			else if (!WifiUtils.hasValidLink(ib.wifiManager) && (0 < retriesLeft))
			{
			    Logger.debug(ib.logTag, "CheckStatusHandler", " connect to router");
				ib.connectRouterWifi();
			}
			else {
				if (0 < retriesLeft) {
					Logger.debug(ib.logTag, "CheckStatusHandler", " connect to router (retry) " + retriesLeft);
					ib.scheduleStatusCheck(7000);
				} else {
					ib.replaceFragment(new WifiSetupFragment(),
							"Wizard_NoObteVelView");
				}
			}
			// Every pass that reaches here lowers the count, including reconnects and reschedules,
			// so all rounds draw on the one budget.
			retriesLeft--;
			super.handleMessage(msg);
		}
	}

	/**
	 * Fetches the wireless list when its message arrives, unless the fragment is paused.
	 * onCreateView posts it 100 ms after start when no list is cached.
	 */
	static class ScanRetryHandler extends Handler {
		private final WeakReference<SelectWifiFragment> ibRef;

		public ScanRetryHandler(SelectWifiFragment ib) {
			ibRef = new WeakReference<SelectWifiFragment>(ib);
		}

		@Override
		public void handleMessage(Message msg) {
			SelectWifiFragment ib = ibRef.get();
			if( !ib.paused){
				ib.progressDialog.showLoading();
				ib.getWirelessList();
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Binds listItems maps with the keys ssid, lock and signal to rows. lock and signal hold
	 * drawable ids, and a value of 0 hides that icon.
	 */
	class WifiListAdapter extends BaseAdapter {
		private List<HashMap<String, Object>> items;

		private LayoutInflater inflater;

		public WifiListAdapter(Context context,
				List<HashMap<String, Object>> lItem) {
			inflater = LayoutInflater.from(context);
			items = lItem;
		}
		
		/**
		 * A null list is ignored and the current items are kept.
		 */
		public void setItems(List<HashMap<String, Object>> lItem) {
			if (null != lItem) {
				items = lItem;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			public TextView titleText;
			public ImageView lockIcon;
			public ImageView signalIcon;
			public ImageView checkIcon;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Rows are recycled through a ViewHolder tag, so findViewById runs once per inflated
			// row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(LiteWizardLayouts.item_wifi_list,
						null);
				holder.titleText = (TextView) convertView
						.findViewById(ViewIds.wifi_ssid);
				holder.lockIcon = (ImageView) convertView
						.findViewById(ViewIds.wifi_lock);

				holder.signalIcon = (ImageView) convertView
						.findViewById(ViewIds.wifi_signal);

				holder.checkIcon = (ImageView) convertView
						.findViewById(ViewIds.wifi_checkbox);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.titleText.setText((String) items.get(position).get("ssid"));

			Integer intLockImageId = (Integer) items.get(position).get("lock");
			if (0 == intLockImageId.intValue()) {
				holder.lockIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.lockIcon.setVisibility(View.VISIBLE);
				holder.lockIcon.setImageResource(intLockImageId);
			}

			int intSignalImageId = (Integer) items.get(position)
					.get("signal");
			if (0 == intSignalImageId) {
				holder.signalIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.signalIcon.setVisibility(View.VISIBLE);
				holder.signalIcon.setImageResource(intSignalImageId);
			}

			// onItemClick stores position - 1 in selectedIndex, and that value is compared with
			// this position.
			if (selectedIndex == position) {
				holder.checkIcon.setImageResource(DrawableIds.radio_button_selected);
			} else {
				holder.checkIcon
						.setImageResource(DrawableIds.radio_button_unselected);
			}
			return convertView;
		}

	}

	static class WifiMessageHandler extends Handler {
		private final WeakReference<SelectWifiFragment> ibRef;

		public WifiMessageHandler(SelectWifiFragment ib) {
			ibRef = new WeakReference<SelectWifiFragment>(ib);
		}

		@Override
		public void handleMessage(Message msg) {
			SelectWifiFragment ib = ibRef.get();
			// Any exception from a step is printed and not rethrown, and super.handleMessage still
			// runs.
			try {
				switch (msg.what) {
				case 2903: {
					// wireless list ready
					ib.refreshWifiList();
				}
					break;
				case 2901: {
					// turn off the device's AP mode
					ib.closeApMode();
				}
					break;
				case 2902: {
					// setting the device's wireless failed
					if (null != ib.progressDialog) {
						ib.progressDialog.dismiss();
					}
					ib.retryDialog.show();
				}
					break;
				case 2904: {
					// scan for the device on the router
					ib.restartScan();
				}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			// Position 0 is taken as the list header, so the index is shifted down by one.
			int index = position - 1;
			if ((index >= 0) && (index <= listItems.size())) {

				// An empty list, or an index equal to listItems.size(), opens the add-network
				// screen at wizard step 14.
				if (listItems.size() == 0 || index == listItems.size()) {
					
					// display add network wizard
					wizardNavigator.setStep(14);
					replaceFragment(new ConnectToWifiFragment2(), "Wizard_ConnectToWifi");
				} else {
					
					// pendingIndex holds the tapped row until the password dialog confirms it.
					// selectedIndex changes only then, or at once for open networks.
					pendingIndex = index;
					final HashMap<String, Object> item = listItems
							.get(pendingIndex);
					// check if ssid open
					if ((null != passwordDialog)
							&& (0 != (Integer) item.get("lock"))) {
						
						((EditText)passwordDialog.findViewById(ViewIds.editPassword)).setText("");
						String finalText = getString(LiteWizardStrings.router_wireless_network)
								+ " : " + (String) item.get("ssid");
						((TextView) passwordDialog
								.findViewById(ViewIds.msgSSID))
								.setText(finalText);
						passwordDialog.show();						
					} else {
						// open
						selectedIndex = pendingIndex;
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	private class PasswordDialogCallback implements CustomDialog.EditTextListener {
		@Override
		public void onViewClick(View v) {
			// The dialog is cancelled for either button. Only the first (done) button stores
			// anything; the second leaves the selection unchanged.
			passwordDialog.cancel();
			if ((Integer) v.getTag() == CustomDialog.secondViewId) {

			}
			else if ((Integer) v.getTag() == CustomDialog.firstViewId) {
				try {
					EditText password = (EditText) passwordDialog.findViewById(ViewIds.editPassword);
					
					SelectWifiFragment.this.password = password.getText().toString();
					
					// Assumes pendingIndex addresses wifiList as well, which holds because
					// refreshWifiList builds listItems in wifiList order. The password is kept per
					// raw SSID in passwordMap and as the current password.
					String ssid = wifiList.get(pendingIndex).getRawHeader();
					passwordMap.put(ssid, password.getText().toString());
					selectedIndex = pendingIndex;
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void afterTextChange(Editable s) {
			// Done stays enabled only while the text is non-empty, which matches the disabled
			// state createDialogs gives it.
			final View v = passwordDialog.findViewByTag(CustomDialog.firstViewId);
			if (null != v) {
				v.setEnabled(s.toString().length() >0);
			}

		}

		@Override
		public void beforeTextChange(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {

		}

		@Override
		public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {

		}

		@Override
		public void onTextChange(CharSequence s, int start, int before, int count) {

		}

	}

	private final int retryDelayMs;

	private final int maxRetries;

	public SelectWifiFragment() {
		logTag = "Wizard_SelectWifi";
		listItems = new ArrayList<HashMap<String, Object>>();
		retryDelayMs = 7000;
		maxRetries = 5;
	}

	/**
	 * Runs for code 2901. The result comes back through a WifiStateCallback that is bound to this
	 * fragment.
	 */
	private void closeApMode() {
		Logger.debug(logTag, "closeAPMode", " WirelessController closeAPMode");
		WirelessController.getInstance().disableApMode(new WifiStateCallback(this));
	}

	/**
	 * Requests the device's network list. The WirelessListHandler passed here is bound to this
	 * fragment for the reply.
	 */
	private void getWirelessList() {
		Logger.debug(logTag, "getWirelessList", " ");
		WirelessController.getInstance().setMode(new WirelessListHandler(this));
	}

	/**
	 * Builds the password, retry and mobile-data dialogs. If the host is not a BaseActivity, the
	 * cast throws and none is built; the click and refresh paths test passwordDialog and
	 * alertDialog for null.
	 */
	private void createDialogs() {
		BaseActivity activity;
		try {
			activity = (BaseActivity) getActivity();
		}
		catch(Exception e){
			e.printStackTrace();
			return;
		}
		passwordDialog = WizUtils.startRequestWithFlag(activity,
					getString(LiteWizardStrings.cancel),
					getString(LiteWizardStrings.doneSet),
					getString(LiteWizardStrings.setup_connect_device_wireless_title),
					getString(LiteWizardStrings.router_wireless_network),
					getString(LiteWizardStrings.wireless_password),
					new PasswordDialogCallback(), false);
		// Done starts disabled until afterTextChange sees typed text.
		final View loginBtn = passwordDialog.findViewByTag(CustomDialog.firstViewId);
		if (null != loginBtn) {
			loginBtn.setEnabled(false);
		}
		
		retryDialog = WizUtils.startRequest(
			activity,
			getString(LiteWizardStrings.close),
			getString(LiteWizardStrings.retry),
			getString(LiteWizardStrings.device_connect_router_title),
			getString(LiteWizardStrings.device_connect_router_desc),
			new DeviceSetupCancelListener(this));

		// Shown by onRightBarClick when mobile data is on; the refresh is then skipped.
		alertDialog = ((BaseActivity) getActivity()).createItem(
				getString(LiteWizardStrings.alert_button_ok),
				getString(LiteWizardStrings.save_changes_reminding_title),
				getString(LiteWizardStrings.turn_off_mobile_data),
				new DoneButtonListener(this), false);
	}

	private void addListHeader() {
		ViewGroup headLayout = getHeaderLayout();
		if (headLayout != null) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View headView = inflater.inflate(LiteWizardLayouts.item_sitesurvey_header, null);
			headLayout.addView(headView);
	    }
	}

	final void connectSelectedWifi() {
		// onOkClicked checks selectedIndex against wifiList before calling, so this get stays in
		// range from that path.
		selectedWifi = wifiList.get(selectedIndex);
		if( selectedWifi == null || selectedWifi.getRawHeader() == null) return;
		Logger.debug(logTag, "setWifiInfoToObteVelAndConnectWifi", " WirelessController setDeviceWireless");
		// Sends the last password confirmed in the dialog, which is an empty string until the
		// dialog is first confirmed after onCreateView.
		selectedWifi.setInputStream(password);
        if(progressDialog != null)  
        	progressDialog.showLoading();
        // A synchronous exception from the controller becomes code 2902, which closes the progress
        // dialog and shows the retry dialog.
        try {
        	WirelessController.getInstance().setWirelessConfig(selectedWifi,
       		new WirelessSetHandler(this)); 
        } catch (Exception e) {
        	e.printStackTrace();
        	if (null != messageHandler) {
        		messageHandler.sendEmptyMessage(2902);
        	}
        }
	}

	private void refreshWifiList() {
		// A null list from the controller returns early and leaves listItems and the adapter
		// untouched.
		wifiList = WirelessController.getInstance().getNetworkList();

		if (null == wifiList) {
			return;
		}

		listItems.clear();
		Integer lockImageId = 0;
		Integer signalImageId = 0;
		for (int index = 0; index < wifiList.size(); ++index) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			NuspResponse ssidInfo = wifiList.get(index);
			String title = ssidInfo.getRawHeader();
			
			// Each network starts with the lock icon. When the output stream is set, "none" in any
			// case or exactly "null" clears it. When the stream is null, a channel of "0" clears
			// it.
			lockImageId = DrawableIds.ssid_icon;
			if(null != ssidInfo.getOutputStream())
			{
				if (0 == ssidInfo.getOutputStream().compareToIgnoreCase("none") || ssidInfo.getOutputStream().equals("null")) 
				{
					lockImageId = 0;
				}
			}
			else if(null != ssidInfo.getChannel())
			{
				if (0 == ssidInfo
						.getChannel().compareToIgnoreCase("0")) 
				{
					lockImageId = 0;
				}
			}
			

			// Status picks the signal icon: up to 25 gives lower, up to 50 low, up to 75 medium,
			// and above that full. For example, 60 gives medium.
			int power = ssidInfo.getStatus();
			if (power <= 25)
				signalImageId = DrawableIds.wifi_signal_lower_icon;
			else if (power <= 50)
				signalImageId = DrawableIds.wifi_signal_low_icon;
			else if (power <= 75)
				signalImageId = DrawableIds.wifi_signal_medium_icon;
			else
				signalImageId = DrawableIds.wifi_signal_full_icon;

			Logger.info(logTag,
				"updateList",
				ssidInfo.getRawHeader() + " "
					+ ssidInfo.getOutputStream() + "  "
					+ ssidInfo.getStatus() + "  "
					+ ssidInfo.getDevice());
			item.put("ssid", title);
			item.put("lock", lockImageId);
			item.put("signal", signalImageId);
			listItems.add(item);
		}
		// A trailing add-Wi-Fi row with both icon ids at 0 is always appended, so a non-null
		// wifiList of n networks yields n+1 rows.
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("ssid", getString(LiteWizardStrings.add_wifi));
		item.put("lock", 0);
		item.put("signal", 0);
		listItems.add(item);

		// The adapter is built on the first successful call, from getListAdapter. Later calls swap
		// in the list and notify the view.
		if (null == adapter) {
			adapter = new WifiListAdapter(this.getActivity(), listItems);
		} else {
			adapter.setItems(listItems);
		}
	}

	/**
	 * Index into both wifiList and listItems; -1 from onCreateView means nothing is selected.
	 */
	int selectedIndex;
	
	int pendingIndex;
	
	WifiListAdapter adapter;

	DcpController deviceManager;

	DialogController progressDialog;

	boolean scanRestarted;
	
	ScanRetryHandler scanHandler;
	
	NuspResponse selectedWifi;

	WifiManager wifiManager;

	CameraSelection wizardData;

	String password;
	
	/**
	 * Created only when null, so entries survive a rebuilt view of the same fragment instance.
	 * Keys are raw SSIDs.
	 */
	HashMap<String, String> passwordMap;

	Handler messageHandler;

	List<NuspResponse> wifiList;

	CustomDialog alertDialog;
	
	CustomDialog passwordDialog;

	CustomDialog retryDialog;
	
	private CheckStatusHandler statusHandler;

	final String logTag;

	List<HashMap<String, Object>> listItems;

	View rootView;

	ListView listView;

	/**
	 * True only when AttachDevice holds a DeviceInfo whose MAC matches, case-insensitively, one in
	 * the DCP controller's device list.
	 */
	public boolean isAttachDeviceFound() {
		List<DeviceInfo> devices = deviceManager.getDeviceList();
		List<CameraSelection.CameraEntry> profileList = wizardData.cameras;

		boolean bRet = false;
		Object data = this.getData("AttachDevice");
		if (data != null && data instanceof DeviceInfo) {

			DeviceInfo attachDeviceInfo = (DeviceInfo) data;
			Logger.debug(logTag, "getObteVel", "////////////>>>>>>>>>>>> attach device "
					+ attachDeviceInfo.getMac());
			DeviceInfo deviceInfo;
			for (int i = 0; i < devices.size(); i++) {
				deviceInfo = devices.get(i);
				Logger.debug(logTag, "getObteVel", "////////////>>>>>>>>>>>> device "
						+ deviceInfo.getMac());
				if (deviceInfo.getMac().compareToIgnoreCase(attachDeviceInfo.getMac()) == 0) {
					bRet = true;
					break;
				}
			}
		}
		return bRet;
	}
	
	public void connectRouterWifi() 
	{
		Logger.debug(logTag, "mobileConnectWifi", "mobileConnectWifi");
		try
		{
			if (selectedWifi ==null) return;

			
			String cipherType = "";
			
			// CAMERA_TYPE defaults to NIPCA. Only ALPHA reads the security from the channel
			// string, where 1 means WEP and 0 means none. Any other value, or one that cannot be
			// parsed, leaves "" and therefore a WPA config.
			CameraModel cameraModel = CameraModel.NIPCA;
			Object data = this.getData("CAMERA_TYPE");
			if( data != null && (data instanceof CameraModel) )
				cameraModel = (CameraModel)data;
			
			if( cameraModel == CameraModel.ALPHA ){
				try{
					int channel = Integer.parseInt(selectedWifi.getChannel());
					if( channel==1 )
						cipherType = "WEP";
					else if( channel == 0 )
						cipherType = "none";
				}catch(  Exception e ){
					e.printStackTrace();
				}
			}
			else{
				// Other models take the cipher from the output stream, and a null stream becomes
				// "" below.
				cipherType = selectedWifi.getOutputStream();
			}

			if( cipherType == null )
				cipherType = "";

			WifiConfiguration config = null;
			if( cipherType.compareToIgnoreCase("none") == 0 ){
				config = WifiUtils.createOpenConfig( selectedWifi.getRawHeader());
			}
			else if( cipherType.compareToIgnoreCase("WEP") == 0 ){
				config = WifiUtils.createWepConfig( selectedWifi.getRawHeader(), password );
			}
			else{
				config = WifiUtils.createWpaConfig( selectedWifi.getRawHeader(), password );
			}
			
			// The config is stored under ConnRouterConfig even when null. Connecting and the 7000
			// ms status poll follow only when both the config and wifiManager exist.
			this.setData("ConnRouterConfig", config);
			if( config != null ){
				
				if(wifiManager != null ){
					WifiUtils.connectToNetwork(wifiManager, config);
					this.scheduleStatusCheck(7000);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void scheduleStatusCheck(int delay) {
		// Uses what == 1, the code that onPause checks to decide whether a poll was pending.
		statusHandler.sendEmptyMessageDelayed(1, delay);
	}
	
	public void restartScan(){
		scanRestarted = false;
		// Discovery runs with a 300000 ms (five-minute) timeout through a DcpScanCallback bound to
		// this fragment, and the controller's command is then logged.
		deviceManager.startDiscoveryWithTimeout(new DcpScanCallback(this),
				300000);
		wizardNavigator.logText(deviceManager.getCommand());
	}
	
	@Override
	public void handleBack() {
		// An OP_MODE string containing "qrcode" returns to Wizard_SetupStep and any other string
		// to Wizard_ApInput. Without a string, a plain goBack is used.
		Object data = this.getData("OP_MODE");
		if (data != null && data instanceof String){
			if(((String)data).contains("qrcode"))
				this.popToFragment("Wizard_SetupStep");
			else
				this.popToFragment("Wizard_ApInput");
		}
		else	
			this.goBack();
			
	}
	
	@Override
	protected BarStyle getHostActivity() {
		 BarStyle style = new BarStyle();
		 style.title = getResources().getString(
				 LiteWizardStrings.select_wifi_prompt);
		 // The right bar button shows the refresh icon, and onRightBarClick reloads the list.
		 style.rightButtonRes = DrawableIds.devicelist_refresh_button_normal;

		 return style;
		 
	}	

	@Override
	protected void onRightBarClick() {
        boolean mobileDataOn = WifiUtils.isMobileDataOn(getActivity());
        if (mobileDataOn && (null != alertDialog)) {
            alertDialog.show();
            return;
        }
		if(null != progressDialog )
			progressDialog.showLoading();
		getWirelessList();
	}

	/**
	 * Creates the fragment view and initializes needed data.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){

		initialStep = 14;
		
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		progressDialog = WizUtils.startRequestByCode(getActivity(), "", 500000, null);
		selectedIndex = -1;
		pendingIndex = -1;
		scanRestarted = false;
		password = "";

		addListHeader();

		messageHandler = new WifiMessageHandler(this);
		
		if( passwordMap == null )
			passwordMap = new HashMap<String, String>();
		
		Object data = this.getData("WizardLIBDataDef");
		if (data != null && data instanceof CameraSelection) {
			wizardData = (CameraSelection) data;
		}
		
		if (wizardData == null) {
			wizardData = new CameraSelection();
		}

		// The status poller gets a budget of 5 retries; see CheckStatusHandler.
		statusHandler = new CheckStatusHandler(this, 5);
		deviceManager = DcpController.getInstance(getActivity().getApplicationContext());
		wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
		
		listItems = new ArrayList<HashMap<String, Object>>();

		listView = getListView();
		if (listView != null)
			listView.setOnItemClickListener(new ItemClickListener());
		
		scanHandler = new ScanRetryHandler(this);
		
		// A cached non-empty list is shown at once. Otherwise paused is cleared and
		// ScanRetryHandler fetches the list after 100 ms.
		List<NuspResponse> networkList = WirelessController.getInstance().getNetworkList();
		if (networkList != null && networkList.size() != 0) {
			refreshWifiList();
		} else {
			paused = false;
			// schedule fetching the wireless list
			scanHandler.sendEmptyMessageDelayed(0, 100);
		}
		
		createDialogs();
		return rootView;
	}

	boolean paused;
	private boolean pendingCheck;
	private final List<Integer> pendingMessages = new ArrayList<Integer>();
	
	@Override
	public void onPause() {
	    // Records whether a status poll was queued and which of codes 2901–2904 were waiting, then
	    // clears both handlers so nothing runs while paused. pendingCheck is ORed, so a poll held
	    // across two pauses is kept.
	    paused = true;
		pendingCheck = pendingCheck || statusHandler.hasMessages(1);
		statusHandler.removeCallbacksAndMessages(null);
		for (int code = 2901; code <= 2904; code++) {
			if (messageHandler.hasMessages(code)) pendingMessages.add(code);
		}
		messageHandler.removeCallbacksAndMessages(null);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A held poll restarts with a full 7000 ms delay. Held codes are sent at once, so a 2904
		// queued for 5 s fires immediately on resume.
		if (pendingCheck) {
			pendingCheck = false;
			scheduleStatusCheck(7000);
		}
		for (Integer code : pendingMessages) {
			messageHandler.sendEmptyMessage(code);
		}
		pendingMessages.clear();
	}

	@Override
	protected BottomBarConfig getBottomBarConfig() {

		BottomBarConfig config = new BottomBarConfig();
		config.style = BottomBarStyle.BOTTOMBAR_ONLY_OK;
		config.okText = getResources().getString(LiteWizardStrings.next);
		return config;
	}

	@Override
	protected void onOkClicked() {
		// With a valid selection, the chosen network is stored as SelectWireless and sent to the
		// device. With none, Next opens the add-network screen at step 14.
		if (selectedIndex >= 0 && wifiList !=null && selectedIndex < wifiList.size()) {
			setData("SelectWireless",
					wifiList.get(selectedIndex));
			connectSelectedWifi();
			return;
		}
		wizardNavigator.setStep(14);
		replaceFragment(new ConnectToWifiFragment2(), "Wizard_ConnectToWifi" );
	}

	@Override
	protected ListAdapter getListAdapter() {
		// Rebuilds the rows from the controller's current list before the adapter is handed out.
		refreshWifiList();
		return adapter;
	}

	@Override
	protected boolean hasPullRefresh() {
		return false;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	protected void onLeftBarClick() {
	
	}

	@Override
	protected boolean isHeaderVisible() {
		return true;
	}

	@Override
	protected RefreshTexts getRefreshTexts() {
		return null;
	}

	@Override
	protected void onLeftClicked() {

	}

	@Override
	protected void onRightClicked() {

	}
}
