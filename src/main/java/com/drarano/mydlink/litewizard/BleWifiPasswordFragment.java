/*
 * Collects the Wi-Fi password for the network the phone is on, turns the scanned capability string
 * into numeric security and encryption codes, and sends them to the camera over an already
 * connected BLE link. BLE events arrive in onResult. A Wi-Fi-connected report goes through
 * ResultHandler to schedule a CheckStatusHandler pass, which either starts LAN discovery when the
 * phone is back on the chosen SSID or rejoins that router and checks again after 7000 ms. The
 * static retryCountdown and resultHandler are shared by both handlers and reset by initState. When
 * the countdown runs out, or BLE fails, disconnects or the progress dialog times out, the
 * no-device dialog is shown.
 */
package com.drarano.mydlink.litewizard;

import android.app.Fragment;
import android.content.Context;
import android.net.wifi.ScanResult;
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
import java.util.List;

import app.obtevel.control.WirelessController;
import app.ble.BleController;
import app.ble.BleDevice;
import app.ble.BleResultListener;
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

/**
 * Implements BleResultListener to receive BLE events in onResult, and LoadingDialogHelper.Callback
 * so the progress dialog's timeout lands in onTimeout.
 */
public class BleWifiPasswordFragment
		extends WizardBaseExFragment
		implements BleResultListener, LoadingDialogHelper.Callback
{
	// region Message ID Constants (starting at 301)
	public static int	MSG_NO_DEVICE		= 301;		// No device found / connection lost or failed
	public static int	MSG_VERIFY_WIRELESS	= 302;		// Device reported its Wi-Fi state; verify the phone's connection to the router

	// endregion

	private View		rootView;
	private TextView	ssidText;
	private TextView	passwordHintText;
	private EditText	passwordEdit;

	/**
	 * Static, so every instance shares it; the CheckStatusHandler constructor overwrites it with
	 * maxRetry, each handled check decrements it, and it is reset to 5 when the no-device result
	 * is sent.
	 */
	static int retryCountdown = 5;
	/**
	 * Static so the static CheckStatusHandler can post MSG_NO_DEVICE; initState replaces it, so it
	 * points at the most recently initialised fragment.
	 */
	static ResultHandler resultHandler;
	private CheckStatusHandler checkHandler;
	/**
	 * Set in onPause when a what=1 check was queued, so onResume can post it again.
	 */
	private boolean checkPending;

	/**
	 * Runs one router-reconnect check per what=1 message, holding the fragment weakly so a queued
	 * delayed message does not keep a destroyed fragment alive.
	 */
	static class CheckStatusHandler extends Handler
	{
		private final WeakReference<BleWifiPasswordFragment> fragmentRef;
		
		public CheckStatusHandler (BleWifiPasswordFragment activity, int retry)
		{
			fragmentRef = new WeakReference<BleWifiPasswordFragment> (activity);
			retryCountdown = retry;
		}

		@Override
		public void handleMessage(Message msg) 
		{
			BleWifiPasswordFragment fragment = fragmentRef.get();
			if (fragment == null) return;
			// A negative count ends the loop: only the progress dialog is closed and nothing is
			// re-posted.
			if(retryCountdown<0)
			{
				if (fragment.progressDialog != null) fragment.progressDialog.dismiss ();
				
				return;
			}
			
			WifiInfo wifiInfo = fragment.wifiManager.getConnectionInfo ();
	 
			String strSSID	= wifiInfo.getSSID ();

			WizUtils.intToIp (wifiInfo.getIpAddress ());
			
			// With a valid link and retries left, the phone's current SSID is compared with the
			// one sent to the camera, both stripped of the quotes WifiInfo adds, so "HomeNet" and
			// HomeNet both become HomeNet.
			if (WifiUtils.hasValidLink (fragment.wifiManager) && retryCountdown>0)
			{
				String ssid = (String)fragment.wifiSettings.get ("ssid");
				String strSSIDtemp  = ssid.replace ("\"", "");
	 			String wifiSSID2	= strSSID.replace ("\"", "");
	 			Logger.debug ("Wizard_BLE_Input_Wifi_PW", "CheckStatusHandler", "wifi ssid = " + wifiSSID2 + "  strSSID = " + strSSIDtemp);
				if (wifiSSID2 != null && wifiSSID2.compareTo (strSSIDtemp) == 0) 
				{	//Compare the SSID
					Logger.debug ("Wizard_BLE_Input_Wifi_PW", "CheckStatusHandler", " to scan device ");
					// Back on the target network: LAN discovery takes over and no further check is
					// posted from here.
					fragment.scanDevice();
				}
				else
				{ 	//Connect back to correct router.
					Logger.debug ("Wizard_BLE_Input_Wifi_PW", "CheckStatusHandler", " connect to router ");
					// connectToRouter posts the next check 7000 ms later, so each pass through
					// this branch costs one retry.
					fragment.connectToRouter();
				}
			}
			else if(!WifiUtils.hasValidLink (fragment.wifiManager) && retryCountdown>0) 
			{
				Logger.debug ("Wizard_BLE_Input_Wifi_PW", "CheckStatusHandler", " connect to router");
				fragment.connectToRouter();
			}
			else if (retryCountdown>0)
			{
				Logger.debug ("Wizard_BLE_Input_Wifi_PW", "CheckStatusHandler", " connect to router (retry) " + retryCountdown);
				fragment.postCheckStatus (7000);
			}
			else
			{ //Couldn't connect back to configured network
				// Reset before reporting so a later round has a budget again; the decrement below
				// still applies, leaving 4.
				retryCountdown = 5; //reset count
				Logger.debug ("Wizard_BLE_Input_Wifi_PW", "CheckStatusHandler", " to no device page ");
				resultHandler.sendEmptyMessage (MSG_NO_DEVICE);
			}
			
			// Runs after every branch except the early return; starting from maxRetry 5, the
			// passes at 5, 4, 3, 2 and 1 try to reach the router and the pass at 0 reports no
			// device.
			--retryCountdown;
			
			super.handleMessage (msg);
		}
	};

	/**
	 * Created in initState on the thread running onCreateView, so its messages are handled on that
	 * thread's looper; it turns result ids into dialog actions.
	 */
	static class ResultHandler extends Handler
    {

        private final WeakReference<BleWifiPasswordFragment> fragmentRef;
        
        public ResultHandler (BleWifiPasswordFragment activity)
        {
            fragmentRef = new WeakReference<BleWifiPasswordFragment> (activity);
        }

        @Override
        public void handleMessage (Message msg)
        {
            BleWifiPasswordFragment fragment = fragmentRef.get ();
            
            int id = msg.what;
            
            // Closes the progress dialog before showing noDeviceDialog, so the two are not
            // stacked.
            if(id == MSG_NO_DEVICE){
            	if (fragment.progressDialog != null) fragment.progressDialog.dismiss ();
            	fragment.noDeviceDialog.show();
            } else if(id == MSG_VERIFY_WIRELESS){
            	// The device reports its Wi-Fi is connected, so scheduleVerify starts the router
            	// check 50 ms later.
            	fragment.scheduleVerify();
            }
           
            super.handleMessage (msg);
        };

    };

	private WifiManager wifiManager;
	/**
	 * Scan entry for the current network from WifiUtils.findScanResult; its capabilities string
	 * drives every security decision.
	 */
	private ScanResult scanResult;
	/**
	 * Upper-cased capabilities, still including any [WPS] tag; sendWifiSettings matches the
	 * markers against this.
	 */
	private String capabilities;
	CustomDialog noDeviceDialog;
	DcpController deviceManager;
	/**
	 * Built by sendWifiSettings (ssid, key, mode, security, encryption), published as
	 * SelectWireless, and read back by connectToRouter and CheckStatusHandler.
	 */
	private HashMap<String, Object> wifiSettings;
	private String pinCode;
	DialogController progressDialog;
	boolean scanning;
	private BleController bleController;
	private CameraSelection wizardData;
	/**
	 * First camera entry matched by resolveDeviceModel; cleared whenever it has camera data and a
	 * device to match.
	 */
	private CameraSelection.CameraEntry	matchedModel;
	private final String			logTag			= "Wizard_BLE_Input_Wifi_PW";
	/**
	 * Markers are substring-matched against Android scan capability strings such as
	 * [WPA2-PSK-CCMP][ESS]; a string equal to [ESS] alone is treated as an open network.
	 */
	private final String			essMarker		= "[ESS]";
	private final String			wepMarker		= "WEP";
	private final String			wpaMarker		= "WPA-PSK";
	private final String			wpa2Marker		= "WPA2-PSK";
	private final String			wpsMarker		= "[WPS]";
	private final String			tkipMarker		= "TKIP";
	private final String			ccmpMarker		= "CCMP";
	private final int 				timeoutMS		= 7000;	// Connection check and wait period (milliseconds)
	private final int 				maxRetry		= 5;	// Initial retry count for the status check
	/**
	 * Stays NIPCA unless resolveDeviceModel finds a matching camera entry that supports another
	 * mode.
	 */
	CameraModel 						connectionMode	= CameraModel.NIPCA;
	/**
	 * capabilities with the [WPS] tag removed, used only to decide whether the password field is
	 * shown.
	 */
	String upperCapabilities = "";

	/**
	 * Needs getActivity(), so it runs from onCreateView. It creates both handlers, so
	 * postCheckStatus and the result messages work only after it.
	 */
	private void initState()
	{
		checkHandler = new CheckStatusHandler(BleWifiPasswordFragment.this, maxRetry);
		resultHandler   = new ResultHandler (this);
		deviceManager = DcpController.getInstance(getActivity ().getApplicationContext ());
		Object obj = getData ("WizardLIBDataDef");
		if (obj != null && obj instanceof CameraSelection)
		{
			wizardData = (CameraSelection)obj;
		}
		// Keeps wizardData non-null for resolveDeviceModel, which checks the cameras list
		// separately.
		if (wizardData == null) wizardData = new CameraSelection ();

		Bundle bundle = getArguments();
		if (bundle != null)
		{
			// With arguments but no pincode key the default is used; without arguments pinCode
			// stays null and onLeftClicked passes null on.
			pinCode = bundle.getString("pincode", "123456");
		}

		if (wifiSettings == null)
		{
			wifiSettings = new HashMap<String, Object> ();
		}
	}

	/**
	 * Binds the views, captures the current network and its scan entry, builds both dialogs, and
	 * shows or hides the password field depending on whether the network is open.
	 */
	private void initViews() {
		BaseActivity activity = null;
		
		// If the host is not a BaseActivity the cast fails, and the method returns with no views
		// bound.
		try 
		{
			activity = (BaseActivity)getActivity ();
		} catch (Exception e)
		{
			e.printStackTrace();
			Logger.debug (logTag, "initViews", e.getMessage ());
			return;
		}
		
		ssidText = (TextView) rootView.findViewById(ViewIds.msgSSID);
		passwordHintText = (TextView) rootView.findViewById(ViewIds.msgPWD);
		passwordEdit = (EditText) rootView.findViewById(ViewIds.editPassword);

		wifiManager = (WifiManager) getActivity ().getSystemService (
				Context.WIFI_SERVICE);
		scanResult = WifiUtils.findScanResult (wifiManager);
	
		capabilities = scanResult.capabilities.toUpperCase();
		
		// The SSID shown, and later sent, is the phone's current connection with WifiInfo's
		// surrounding quotes removed.
		ssid = wifiManager.getConnectionInfo().getSSID();
		ssid = ssid.replace("\"", "");

		String wifiNetworkTitle = getString(LiteWizardStrings.wifi_network) + " : " + ssid;
		ssidText.setText(wifiNetworkTitle);
		String wifiPasswordTitle = getString(LiteWizardStrings.wifiPassword) + " :";
		passwordHintText.setText(wifiPasswordTitle);

		// Passing this as the callback routes the dialog's timeout to onTimeout below.
		progressDialog = WizUtils.startRequestByCode (
				getActivity (),
				"",
				360000,
				this
				);

		passwordEdit.addTextChangedListener(new PinTextWatcher (this));

		noDeviceDialog = WizUtils.startRequest (activity,
										getString(LiteWizardStrings.close),
										getString (LiteWizardStrings.retry),
										getString(LiteWizardStrings.device_connect_router_title), 
										getString(LiteWizardStrings.device_connect_router_desc),
										new RetryDialogListener (this));

		upperCapabilities = capabilities.toUpperCase ();
		// Removing [WPS] lets a WPS-capable open network still count as open: [WPS][ESS] becomes
		// [ESS] and the password field is hidden.
		upperCapabilities = upperCapabilities.replace (wpsMarker, "");
		
		if (upperCapabilities.equals (essMarker))
			hidePasswordField(); 
		else 
			showPasswordField();
	}

	/**
	 * Fills wifiSettings from the screen, derives security and encryption codes from the
	 * capabilities, publishes them as SelectWireless and shows progress. It sends them only if the
	 * stored BLE device is connected, and any exception is printed and swallowed.
	 */
	private void sendWifiSettings() {
		try {
			wifiSettings.put("ssid", ssid);
			wifiSettings.put("key", passwordEdit.getText ().toString ());
			wifiSettings.put("mode", "0");
			String nSecurity = "0";
			String nEncryption = "0";
			// Called for its side effect, which sets the WirelessController mode and
			// connectionMode before sending.
			resolveDeviceModel();
			
			// Security is derived only when capabilities is not exactly [ESS], and WPA2 wins over
			// WPA, then WEP: [WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS] gives 4, [WEP][ESS] gives 1, and
			// an unmatched scheme stays 0.
			if (capabilities.length() != 5 || !capabilities.equals(essMarker)) {
				if(capabilities.contains(wpa2Marker)) {
					nSecurity = "4";
				} else if(capabilities.contains(wpaMarker)) {
					nSecurity = "3";
				} else if(capabilities.contains(wepMarker)) {
					nSecurity = "1";
				}
			}
			
			wifiSettings.put ("security", nSecurity);
			
			// CCMP is checked first, so a mixed [WPA2-PSK-CCMP+TKIP] network gets 2; TKIP alone
			// gives 3, and neither gives 0.
			if (capabilities.contains(ccmpMarker)) {
				nEncryption = "2";
			} else if (capabilities.contains(tkipMarker)) {
				nEncryption  = "3";
			} 
			
			wifiSettings.put("encryption", nEncryption);
			setData("SelectWireless", wifiSettings);
			
			if (progressDialog != null) {
				progressDialog.setMessage(getString(LiteWizardStrings.connect_mobile_to_device_title));
				progressDialog.show();
			}
			
			// The BLE controller comes from shared wizard data, and this fragment becomes its
			// listener so replies arrive in onResult.
			bleController = (BleController)this.getData ("BleCrrl");
			
			if (bleController != null) 
			{
				bleController.setListener (this);
				
				BleDevice bleDevice = bleController.getBleDevice ();
				
				if (bleDevice != null && bleDevice.isConnected ())
				{
					String sendSsid = (String)wifiSettings.get ("ssid");
					String sendMode = (String)wifiSettings.get ("mode");
					String sendSecurity = (String)wifiSettings.get ("security");
					String sendEncryption = (String)wifiSettings.get ("encryption");
					String sendPassword = (String)wifiSettings.get ("key");
					
					// The log line masks the password; the real key goes only to
					// sendDeviceSettings.
					String command = "BLE setWiFiSetting:ssid="+sendSsid+" mode="+sendMode+" secury="+sendSecurity+" encry="+sendEncryption+" password=***";
					wizardNavigator.logCommand(command);
					bleController.sendDeviceSettings (sendSsid, sendMode, sendSecurity, sendEncryption, sendPassword);
				}
			}
		} catch (Exception e) {
			e.printStackTrace ();
		}
	}

	// Same as sendWifiSettings, but checks WPA before WPA2 and TKIP before CCMP
	final void sendWifiSettingsLegacy()
	{
		try
		{
			wifiSettings.put ("ssid", ssid);
			wifiSettings.put ("key", passwordEdit.getText ().toString ());
			wifiSettings.put ("mode", "0");
			String nSecurity = "0";
			String nEncryption = "0";
			resolveDeviceModel ();

			if (capabilities.length () != 5 || !capabilities.equals (essMarker))
			{
				// For the mixed [WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS] string this gives 3, where
				// sendWifiSettings gives 4.
				if (capabilities.contains (wpaMarker))
				{
					nSecurity = "3";
				}
				else if (capabilities.contains (wpa2Marker))
				{
					nSecurity = "4";
				}
				else if (capabilities.contains (wepMarker))
				{
					nSecurity = "1";
				}
			}

			wifiSettings.put ("security", nSecurity);

			// A [WPA2-PSK-CCMP+TKIP] network gets 3 here and 2 in sendWifiSettings.
			if (capabilities.contains (tkipMarker))
			{
				nEncryption = "3";
			}
			else if (capabilities.contains (ccmpMarker))
			{
				nEncryption = "2";
			}

			wifiSettings.put ("encryption", nEncryption);
			setData ("SelectWireless", wifiSettings);

			if (progressDialog != null)
			{
				progressDialog.setMessage (getString (LiteWizardStrings.connect_mobile_to_device_title));
				progressDialog.show ();
			}

			bleController = (BleController)this.getData ("BleCrrl");

			if (bleController != null)
			{
				bleController.setListener (this);

				BleDevice bleDevice = bleController.getBleDevice ();

				if (bleDevice != null && bleDevice.isConnected ())
				{
					String sendSsid = (String)wifiSettings.get ("ssid");
					String sendMode = (String)wifiSettings.get ("mode");
					String sendSecurity = (String)wifiSettings.get ("security");
					String sendEncryption = (String)wifiSettings.get ("encryption");
					String sendPassword = (String)wifiSettings.get ("key");

					String command = "BLE setWiFiSetting:ssid=" + sendSsid + " mode=" + sendMode + " secury=" + sendSecurity + " encry=" + sendEncryption + " password=***";
					wizardNavigator.logCommand(command);
					bleController.sendDeviceSettings (sendSsid, sendMode, sendSecurity, sendEncryption, sendPassword);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
	}

	/**
	 * Removes this fragment as listener before disconnecting, then closes the progress dialog;
	 * onPause, onTimeout and the BLE failure branches all call it.
	 */
	private void releaseBle() {
		if (bleController != null) {
			bleController.removeListener (this);
			bleController.disconnect ();
		}
		if (progressDialog != null) progressDialog.dismiss ();
	}

	/**
	 * Shows the password input; if the current text's length is not 8, it passes false for the
	 * right-hand (apply) button and keeps the left one enabled.
	 */
	private void showPasswordField() {
		passwordHintText.setVisibility (View.VISIBLE);
		passwordEdit.setVisibility (View.VISIBLE);
		String strInput = passwordEdit.getText ().toString ();
		if (strInput.length () != 8) 
		{
			setLeftRightEnabled(true, false);
		}
	}
	
	/**
	 * For an open network it clears any typed key, so an empty key is stored, and enables both
	 * buttons.
	 */
	private void hidePasswordField() {
		passwordHintText.setVisibility(View.GONE);
		passwordEdit.setText ("");
		passwordEdit.setVisibility(View.GONE);
		setLeftRightEnabled(true, true);
	}

	// Starts the wireless check shortly after the device reported its Wi-Fi state
	private void scheduleVerify() {
		postCheckStatus (50);
	}
											    
	@Override
	protected int getContentLayoutId()
	{
		return LiteWizardLayouts.ble_input_wifi_pw;
	}
	
	/**
	 * Looks for the BLE-configured camera among LAN-discovered devices by comparing MACs with
	 * colons removed and ignoring case, so AA:BB:CC:00:11:22 matches aabbcc001122. The first match
	 * is stored as AttachDevice and returns true. Without a BLE controller and device it returns
	 * false, and without BleDeviceInfo the empty MAC string matches only a device whose MAC is
	 * empty.
	 */
	public boolean findMatchingDevice()
	{
		List<DeviceInfo> deviceList = deviceManager.getDeviceList();
		
		BleController bleController = (BleController)getData ("BleCrrl");
		BleDevice bleDevice = bleController != null ? bleController.getBleDevice () : null;
		
		if (bleController != null && bleDevice != null)
		{
			BleDevice.DeviceInfo bleDeviceInfo = (BleDevice.DeviceInfo)getData ("BleDeviceInfo");
			
			String macStr = "";
			
			if (bleDeviceInfo != null)
			{
				macStr = bleDeviceInfo.region;
				macStr = macStr.replace (":", "");
			}
			
			for (int i = 0; i < deviceList.size(); ++i)
			{
				String tempStr = deviceList.get (i).getMac ().replace (":", "");

				if (tempStr.compareToIgnoreCase (macStr) == 0) 
				{ //Found ready-to-connect device!
					setData("AttachDevice", deviceList.get(i));
					
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Uses AttachDevice if stored, else the manager's current device. It finds the first camera
	 * entry whose key equals that device's model name and whose sameRegion accepts model and
	 * firmware, then chooses the connection mode from that entry.
	 */
	public void resolveDeviceModel() 
	{
		DeviceInfo deviceInfo = deviceManager.getCurrentDevice();
		Object attachDevice = getData ("AttachDevice");
		if (attachDevice != null && attachDevice instanceof DeviceInfo)
		{
			deviceInfo = (DeviceInfo)attachDevice;
		}
		
		if(wizardData.cameras != null && deviceInfo != null) 
		{
			final String 	modelName	= deviceInfo.getModelName();
			final String 	version		= deviceInfo.getFirmware();

			Logger.info (logTag, "getParameter", " model " + modelName + " ver " + version);

			matchedModel = null;
			for(CameraSelection.CameraEntry camera : wizardData.cameras) 
			{
				if(modelName.equals(camera.key) && camera.sameRegion(modelName, version)) 
				{
					matchedModel = camera;
					break;
				}
			}

			if (matchedModel != null) 
			{
				// Checked in the order 302, 303, 304 against the device session; the first
				// supported one sets both WirelessController's mode and connectionMode, and if
				// none is supported both keep their previous values.
				if(matchedModel.supports302(deviceInfo.getSession())) {
					WirelessController.getInstance().setMode(CameraModel.NIPCA);
					connectionMode = CameraModel.NIPCA;
				} else if(matchedModel.supports303(deviceInfo.getSession())) {
					WirelessController.getInstance().setMode(CameraModel.ALPHA);
					connectionMode = CameraModel.ALPHA;
				} else if(matchedModel.supports304(deviceInfo.getSession())) {
					WirelessController.getInstance().setMode(CameraModel.APPRO);
					connectionMode = CameraModel.APPRO;
				}
			}
		}
	}
	
	/**
	 * Replaced in initViews by the phone's current SSID, which sendWifiSettings then stores.
	 */
	private String ssid = "xxxx";

	/**
	 * Rebuilds a WifiConfiguration from wifiSettings, asks the phone to join it and schedules the
	 * next status check. With no settings it returns without posting, which ends the check loop.
	 */
	public void connectToRouter()
	{
		Logger.info (logTag, "mobileConnectWifi", "mobileConnectWifi");

		try 
		{
			if(wifiSettings == null || wifiSettings.size() ==0)
				return;

			String strStrategy	= (String)wifiSettings.get("security");
			String	strSSID		= "";
			
			try
			{
				strSSID	= (String)wifiSettings.get("ssid");
			}
			catch (Exception e)
			{
				e.printStackTrace ();
			}
			
			String	strKEY		= (String)wifiSettings.get("key");

			WifiConfiguration	conf	= null;
			
			// Security code 0 gives an open config and 1 a WEP config; 3, 4 and any other code
			// fall through to WPA.
			if (strStrategy.compareToIgnoreCase ("0")==0)
			{
				conf = WifiUtils.createOpenConfig (strSSID);
			}
			else if (strStrategy.compareToIgnoreCase ("1")==0)
			{
				conf = WifiUtils.createWepConfig (strSSID, strKEY);
			}
			else
			{
				conf = WifiUtils.createWpaConfig (strSSID, strKEY);
			}
			
			// Stored even when null, so later steps see the config that was attempted.
			setData("ConnRouterConfig", conf);
			
			if(conf != null) 
			{
				if (wifiManager != null)
				{
					WifiUtils.connectToNetwork (wifiManager, conf);
					// The next check is posted only when a non-null config was handed to a
					// WifiManager.
					postCheckStatus (7000);
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace ();
			Logger.debug (logTag, "mobileConnectWifi", e.getMessage ());
		}
	}

	/**
	 * Starts LAN discovery with DeviceScanListener receiving the results, then logs the command
	 * that was issued.
	 */
	public void scanDevice()
	{
		scanning = false;

		deviceManager.startDiscoveryWithTimeout(new DeviceScanListener(this), 300000);

		wizardNavigator.logCommand(deviceManager.getCommand());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// initViews runs before initState, so the views, dialogs and wifiManager exist first;
		// checkHandler and resultHandler are created only afterwards.
		rootView = super.onCreateView(inflater, container, savedInstanceState);

		initViews();

		initState();
		
		wizardNavigator.setStep(24);

		return rootView;
	}

	@Override
	public void onPause() 
	{
		try
		{
			// Records whether a what=1 check was queued before removing it, so onResume can
			// restart the loop; BLE, the scan and the device link are then stopped.
			checkPending = checkHandler != null && checkHandler.hasMessages (1);
			if (checkHandler != null) checkHandler.removeMessages (1);
			releaseBle ();

			if (deviceManager != null)
			{
				deviceManager.stopObteVelScan ();
				deviceManager.stopDeviceLink ();
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace ();
		}
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (checkPending)
		{
			checkPending = false;
			// Resumes with the full timeoutMS wait, not the time that was left before the pause.
			postCheckStatus (timeoutMS);
		}
	}

	@Override
	protected BottomBarConfig getBottomBarConfig() {
		// The left button returns to Wi-Fi selection and the right one applies the password.
		getSession().style = BottomBarStyle.BOTTOMBAR_BUTTON_LR;
		getSession().cancelText = getResources().getString(LiteWizardStrings.select_wifi_prompt);
		getSession().applyText = getResources().getString(LiteWizardStrings.alert_button_ok);
		return getSession();
	}

	@Override
	protected void onLeftClicked() {
		// Returns to SelectWifiFragment2 and hands the pincode back through its arguments.
		Fragment selectWifiFragment = new SelectWifiFragment2();
		Bundle bundle = new Bundle();
		bundle.putString("pincode", pinCode);
		selectWifiFragment.setArguments(bundle);
		replaceFragment(selectWifiFragment, "Wizard_BLE_SelectWifi");
	}

	@Override
	protected void onRightClicked() {
		sendWifiSettings();
	}


	@Override
	public void handleBack() {
		super.handleBack();
	}
	
	@Override
	protected BarStyle getHostActivity() 
	{
		BarStyle style = new BarStyle();
		style.title = getResources().getString(LiteWizardStrings.camera_setup);
		return style;
	}
	
	/**
	 * Every status check uses message id 1, which is what onPause looks for; the dialog text is
	 * updated on each post.
	 */
	public void postCheckStatus(int delay)
	{
		if (progressDialog != null) progressDialog.setMessage (getString (LiteWizardStrings.BLE_VERIFY_WIRELESS_SETTINGS));
		checkHandler.sendEmptyMessageDelayed (1, delay);
	}

	@Override
	public void onResult(int id, Object params)
	{
		Logger.debug (logTag, "onDeviceRcv", "Event type = " + id);

		// Unlock, connect, service-ready and AP-list events are only logged.
		if (id == BleController.MSG_UNLOCKED)
		{
			Logger.debug (logTag, "onDeviceRcv", "BLE_SUCCESS_UNLOCK");
			wizardNavigator.logText("BLE_SUCCESS_UNLOCK");
		}
		else if (id == BleController.MSG_CONNECTED)
		{
			Logger.debug (logTag, "onDeviceRcv", "BLE_CONNECT");
			wizardNavigator.logText("BLE_CONNECT");
		}
		else if (id == BleController.MSG_SERVICE_READY)
		{
			Logger.debug (logTag, "onDeviceRcv", "BLE_SERVICE_READY");
			wizardNavigator.logText("BLE_SERVICE_READY");
		}
		else if (id == BleController.MSG_AP_LIST)
		{
			Logger.debug (logTag, "onDeviceRcv", "BLE_RECEIVE_APINFO");
			wizardNavigator.logText("BLE_RECEIVE_APINFO");
		}
		else if (id == BleController.MSG_WIFI_CONFIGURED)
		{
			Logger.debug (logTag, "onDeviceRcv", "BLE_SUCCESS_CHANGEWIFI");
			wizardNavigator.logText("BLE_SUCCESS_CHANGEWIFI");
			// After the camera accepts the settings, resetAndRequestAp(true) is called; the later
			// Wi-Fi-connected event drives the router check.
			bleController.resetAndRequestAp (true);
		}
		else if (id == BleController.MSG_WIFI_CONNECTED)
		{
			Logger.debug (logTag, "onDeviceRcv", "BLE_SUCCESS_GETWIFISTATE");
			wizardNavigator.logText("BLE_SUCCESS_GETWIFISTATE");
			// Routed through resultHandler so scheduleVerify runs on that handler's thread.
			resultHandler.sendEmptyMessage (MSG_VERIFY_WIRELESS);
		}
		else if (id == BleController.MSG_DISCONNECTED)
		{
			Logger.debug (logTag, "onDeviceRcv", "BLE_DISCONNECT");
			wizardNavigator.logText("BLE_DISCONNECT");
			releaseBle ();
			resultHandler.sendEmptyMessage (MSG_NO_DEVICE);
		}
		else if (id == BleController.MSG_FAILED)
		{
			Logger.debug (logTag, "onDeviceRcv", "BLE_FAIL");
			wizardNavigator.logText("BLE_FAIL");
			releaseBle ();
			resultHandler.sendEmptyMessage (MSG_NO_DEVICE);
		}
		else
		{
			// Any id not listed above is handled like a failure.
			releaseBle ();
			resultHandler.sendEmptyMessage (MSG_NO_DEVICE);


		}
	}

	@Override
	protected boolean isSplitLayoutEnabled() {
		return true;
	}

	@Override
	public void onTimeout()
	{
		// Runs when the progress dialog times out: it tears down BLE and discovery and shows the
		// no-device dialog.
		releaseBle ();

		if(deviceManager != null)
			deviceManager.stopObteVelScan ();

		if (bleController != null)
		{
			bleController.disconnect ();
		}
		
		resultHandler.sendEmptyMessage (MSG_NO_DEVICE);
	}
	
}
