/*
 * Shows one step of a device setup wizard as a pager of instruction images, then starts that
 * step's connection path when OK is pressed on the last page. The step number from the arguments
 * selects a list of image keys in the chosen device entry, and getPageViews turns that list into
 * pages. The page index kept in pageIconIds drives the tip text, the bottom button label and
 * onLastPage. On the last page, onOkClicked either opens a Bluetooth screen or runs a SetupFlow
 * scan or connect, whose status listener closes the progress dialog, records the found device on
 * DcpController and hands it to handleDevice for the next fragment. onCreateView must fill step,
 * selectDeviceData, the inflater and wizardData before it calls initViews and initDialogs.
 */
package com.drarano.mydlink.litewizard;

import com.drarano.mydlinkplus.R;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.obtevel.control.WirelessController;
import app.dcp.device.DcpController;
import app.dcp.device.DeviceInfo;
import app.http.client.ConnectionConfig;
import app.rentefen.model.CameraModel;
import app.rentefen.model.NuspResponse;
import app.ui.base.BaseActivity;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.base.BottomBarFragment.BottomBarStyle;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;
import app.ui.base.BaseFragment.BarStyle;
import app.logging.Logger;
import app.analytics.ActivityUtil;
import app.wifi.WifiUtils;
import com.drarano.framework.ui.control.ListPagerAdapter;
import com.drarano.mydlink.litewizard.WizardDefs.QrCodeSettings;
import com.drarano.mydlink.litewizard.WizardDefs.RouterWifiInfo;
import com.drarano.mydlink.litewizard.WizardDefs.SelectDeviceData;

/**
 * Page-change callbacks keep the bottom button and tip text in step with the ViewPager; the click
 * and scroll callbacks do nothing.
 */
public class SetupStepFragment extends WizardBaseExFragment implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private View rootView;
	private ImageView leftArrow;
	private ImageView rightArrow;
	ViewPager viewPager;
	private ListPagerAdapter pageAdapter;
	/**
	 * Written only in onOkClicked, from the pager's current item, just before it moves to the next
	 * page.
	 */
	int currentPage;
	private TextView featureTitle;
	private TextView stepTitle;
	private TextView stepTip;
	/**
	 * Comes from the arguments, or 0 when there are none. Steps 1 to 5 pick the "ethernet",
	 * "direct", "plc", "wps" or "ble" list in getPageViews, and they also choose the branch
	 * onOkClicked takes.
	 */
	private int step;
	final String TAG = "Wizard_SetupStep";
	/**
	 * One drawable id per page, in page order. Page views, tip text, the dot count and the
	 * last-page checks all index into this list, so it must match the adapter's pages.
	 */
	List<Integer> pageIconIds = new ArrayList<Integer>();
	// 前步所傳遞來的資料
	SelectDeviceData selectDeviceData;
	LayoutInflater inflater;
	// 畫面內容
	private final int maxPages = 5;
	private int pageTextId = WizardDefs.PAGE_TEXT_DEFAULT;
	/**
	 * getWifiEncryption returns these values, but setWifiInfoToObteVelAndConnectWifi compares
	 * against the literals 9000, 9001 and 9002, so the values must not change.
	 */
	private final int modeAlphaNone = 9000;
	private final int modeWepTkip = 9001;
	private final int modeAes = 9002;
	/**
	 * Reset to false in onCreateView and after the last-page branch of onOkClicked.
	 */
	boolean busy;
	// 各步驟圖片
	int[] frameIds = new int[] { R.drawable.frame_1, R.drawable.frame_2,
			R.drawable.frame_3, R.drawable.frame_4 };
	// 是否為最後一步
	private boolean onLastPage = false;
	// 是否指定的DCP資料尚未抓完
	private boolean dataReady;
	/**
	 * Set by saveDevice from the selected model's support checks. If it equals CameraModel.ALPHA,
	 * the Wi-Fi request uses numeric security codes; in every other case, null included, it uses
	 * text names.
	 */
	private CameraModel encryptionType;

	// "manual" 或 "qrcode"
	private String operationMode = "manual";

	private PageIndicator pageIndicator;

	Handler handler;

	// 移除AP連線
	private void closeApMode() {
		Logger.info(TAG, "closeAPMode", "  ");

		// The result arrives in ApModeCloseListener, which holds this fragment. WizardHandler
		// calls this on message 2901.
		WirelessController.getInstance().disableApMode(
				new ApModeCloseListener(this));
	}

	/**
	 * Shown by ScanDeviceListener when the scan reports 9006.
	 */
	CustomDialog scanFailDialog;
	private CustomDialog wirelessDialog;
	CustomDialog bleOsDialog;
	CustomDialog bleNotSupportDialog;
	/**
	 * Read from the "WizardLIBDataDef" data, or a new empty CameraSelection when that is missing.
	 * getParameter searches its cameras and SetupFlow is built from it.
	 */
	private CameraSelection wizardData;
	private DcpController deviceManager;
	private WizardFlow wifiHelper;
	// 等待裝置回應中
	DialogController progressDialog;
	// 目前手機所連接的Wi-Fi資訊
	RouterWifiInfo ci;
	// 使用者輸入的Wi-Fi密碼
	String wifiPassword;

	// 如果是由QRCODE進來，則會存入此
	QrCodeSettings qrCodeData;

	/**
	 * Builds one pager view for each recognised image key of the current step and rebuilds
	 * pageIconIds to match. Keys that match no pattern add no page, so the page count can be
	 * smaller than the list.
	 */
	private List<View> getPageViews() {
		List<View> viewsList = new ArrayList<View>();

		ArrayList<String> stepList = new ArrayList<String>();

		pageTextId = WizardDefs.PAGE_TEXT_SETUP;

		// Cleared first so that a second call does not append a second set of ids.
		pageIconIds.clear();
		// A step outside 1 to 5 leaves stepList empty, which gives no pages.
		switch (step) {
		case 1:
			stepList = (ArrayList<String>) selectDeviceData.deviceEntry.setup_qig
					.get("ethernet");
			break;
		case 2:
			stepList = (ArrayList<String>) selectDeviceData.deviceEntry.setup_qig
					.get("direct");
			break;
		case 3:
			stepList = (ArrayList<String>) selectDeviceData.deviceEntry.setup_qig
					.get("plc");
			break;
		case 4:
			stepList = (ArrayList<String>) selectDeviceData.deviceEntry.setup_qig
					.get("wps");
			break;
		case 5:
			stepList = (ArrayList<String>) selectDeviceData.deviceEntry.setup_qig
					.get("ble");
			break;
		}
		// 提示動作圖
		if (stepList != null) {
			// Matching is by substring and the first hit wins, so order matters.
			// "conn_eth_telescope" is tested before "conn_eth" because a key such as
			// "conn_eth_telescope_x" also contains "conn_eth" and would otherwise get the plain
			// image.
			for (String key : stepList) {
				if (key.contains("led_ap_obtevel")) {
					pageIconIds.add(R.drawable.led_ap_obtevel);
				} else if (key.contains("led_ap_old")) {
					pageIconIds.add(R.drawable.led_ap_old);
				} else if (key.contains("led_ap_new")) {
					pageIconIds.add(R.drawable.led_ap_new);
				} else if (key.contains("led_ap_935")) {
					pageIconIds.add(R.drawable.led_ap_935);
				} else if (key.contains("conn_plc")) {
					pageIconIds.add(R.drawable.conn_plc);
				} else if (key.contains("led_general")) {
					pageIconIds.add(R.drawable.led_general);
				} else if (key.contains("conn_eth_telescope")) {
					pageIconIds.add(R.drawable.conn_eth_telescope);
				} else if (key.contains("conn_eth")) {
					pageIconIds.add(R.drawable.conn_eth);
				} else if (key.contains("conn_wps1")) {
					pageIconIds.add(R.drawable.conn_wps1);
				} else if (key.contains("conn_wps2")) {
					pageIconIds.add(R.drawable.conn_wps2);
				} else if (key.contains("led_wps")) {
					pageIconIds.add(R.drawable.led_wps);
				} else if (key.contains("unplug_ethernet_outdoor")) {
					pageIconIds.add(R.drawable.unplug_ethernet_outdoor);
				}
			}
		}
		int index = 0;
		for (int id : pageIconIds) {
			// If inflating or filling one page throws, that page is logged and left out, and the
			// loop goes on with the next id.
			try {
				View page = inflater.inflate(
						R.layout.setup_icon_frame, null);
				ImageView deviceIcon = (ImageView) page
						.findViewById(R.id.imagedevice);
				ImageView frame = (ImageView) page.findViewById(R.id.imageframe);
				deviceIcon.setImageResource(id);

				// The n-th icon is paired with the n-th frame from frameIds, which holds four
				// entries. Icons past the fourth reuse the last frame.
				frame.setImageResource(frameIds[Math.min(index, frameIds.length - 1)]);
				index++;
				viewsList.add(page);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.info(TAG, "getPageViews", e.getMessage());
			}
		}
		return viewsList;
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.setup_step;
	}

	/* 選擇的裝置資料 */
	CameraSelection.CameraEntry selectedModel = null;;

	/**
	 * Finds the CameraEntry that matches the current DcpController device and tags it with the
	 * device id. A camera matches when its key equals the device model and sameRegion accepts the
	 * model and firmware. If that fails and the firmware string contains "B", filterModel may
	 * still return an entry. The first match ends the loop, and selectedModel stays null when
	 * nothing matches.
	 */
	public void getParameter() {
		DeviceInfo device = deviceManager.getCurrentDevice();

		// Returns early without touching selectedModel. handleDevice clears it before the call, so
		// no earlier match survives.
		if (wizardData.cameras == null) {
			return;
		}

		String model = device.getModelName();
		String ver = device.getFirmware();

		Logger.info(TAG, "getParameter", " model " + model + " ver " + ver);
		selectedModel = null;
		// 配對選擇的CameraEntry 項目
		for (CameraSelection.CameraEntry camera : wizardData.cameras) {
			Logger.info(TAG, "getParameter", " model " + camera.key + " ver "
					+ camera.model + " category " + camera.type);

			// 進行機種比對
			if ((model.equals(camera.key))
					&& (camera.sameRegion(model, ver))) {
				selectedModel = camera;
				selectedModel.setTag(device.getDeviceId());
				break;
			}

			// B版本特例規則
			if (ver.contains("B")) {
				selectedModel = camera.filterModel(model, ver, camera);
				if (selectedModel != null) {
					selectedModel.setTag(device.getDeviceId());
					break;
				}
			}
		}
	}

	/**
	 * Holds the fragment through a WeakReference so that queued messages do not keep it in memory.
	 */
	static class WizardHandler extends Handler {
		private final WeakReference<SetupStepFragment> host;

		public WizardHandler(SetupStepFragment host) {
			this.host = new WeakReference<SetupStepFragment>(host);
		}

		@Override
		public void handleMessage(Message msg) {
			final SetupStepFragment host = this.host.get();
			try {
				// Message 2901 closes AP mode, and 2902 dismisses the progress dialog and shows
				// routerConnectDialog. Other codes are ignored. Any exception, including one from
				// a fragment that has already been collected, is printed and swallowed.
				switch (msg.what) {
				case 2901: // 關閉AP模式
					host.closeApMode();
					break;
				case 2902: // 請手動返回路由器連網
					if (host.progressDialog != null) {
						host.progressDialog.dismiss();
					}
					host.routerConnectDialog.show();
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Needs step, selectDeviceData and the inflater to be set, because it calls getPageViews, and
	 * it must run before setListeners, which uses the arrow views it finds.
	 */
	private void initViews() {
		pageIndicator = (PageIndicator) rootView
				.findViewById(R.id.pageIndicator);
		pageIndicator.setActiveDot(0);
		pageIndicator.setDotSpacing(10);
		// The dot indicator starts hidden. It gets a dot count only when there is more than one
		// page.
		pageIndicator.setVisibility(View.GONE);

		featureTitle = (TextView) rootView.findViewById(R.id.feature_title);
		stepTitle = (TextView) rootView
				.findViewById(R.id.plug_in_cables_step_title);
		stepTip = (TextView) rootView
				.findViewById(R.id.plug_in_cables_step_tip);
		leftArrow = (ImageView) rootView.findViewById(R.id.left_nor);
		rightArrow = (ImageView) rootView.findViewById(R.id.right_nor);

		featureTitle.setVisibility(View.INVISIBLE);

		List<View> viewsList = getPageViews();

		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

		pageAdapter = new ListPagerAdapter(viewsList);


		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(this);
		viewPager.setOnTouchListener(new NoopTouchListener(this));

		// Sets the first bottom-bar label and onLastPage from the pager's first item before the
		// step-specific override below.
		updatePageButtons(viewPager.getCurrentItem());

		// Step 1 and any step other than 2 and 5 keep the values updatePageButtons just set.
		switch (step) {
		case 1:
			break;
		case 2:
		case 5:
			if ((pageIconIds != null) && (pageIconIds.size() == 1)) {
				BottomBarConfig config = createBottomBar(getResources().getString(R.string.ready));
				setBottomBarConfig(config);
				// For steps 2 and 5 with exactly one page, OK starts the setup at once.
				onLastPage = true;
			}
			break;
		}

		// The title is shown only when the first page's image is led_ap_new. onPageSelected never
		// changes this visibility later.
		stepTitle.setVisibility(View.INVISIBLE);

		// This is the fallback tip when the first image matches none of the cases. With no pages
		// the tip text is left unset.
		int imageId = R.string.led_ap_old;

		if (pageIconIds.size() > 0) {
			int iconId = pageIconIds.get(0);

			if (iconId == R.drawable.led_ap_obtevel) {
				imageId = R.string.led_ap_obtevel;
			} else if (iconId == R.drawable.led_ap_935) {
				imageId = R.string.led_ap_935;
			} else if (iconId == R.drawable.led_ap_new) {
				imageId = R.string.led_ap_new;
				stepTitle.setVisibility(View.VISIBLE);
			} else if (iconId == R.drawable.led_ap_old) {
				imageId = R.string.led_ap_old;
			} else if (iconId == R.drawable.conn_eth_telescope) {
				imageId = R.string.conn_eth;
			} else if (iconId == R.drawable.conn_eth) {
				imageId = R.string.conn_eth;
			} else if (iconId == R.drawable.led_general) {
				imageId = R.string.led_general;
			} else if (iconId == R.drawable.conn_plc) {
				imageId = R.string.conn_plc;
			} else if (iconId == R.drawable.conn_wps1) {
				imageId = R.string.conn_wps1;
			} else if (iconId == R.drawable.conn_wps2) {
				imageId = R.string.conn_wps2;
			} else if (iconId == R.drawable.led_wps) {
				imageId = R.string.led_wps;
			} else if (iconId == R.drawable.unplug_ethernet_outdoor) {
				imageId = R.string.ble_qr_unplug_eth;
			}

			stepTip.setText(imageId);
		}

		if (pageIconIds.size() > 1) {
			pageIndicator.setTotalNoOfDots(pageIconIds.size());
		}
	}

	/**
	 * Reads the current network's SSID, security type, cipher mode and protocol into ci, then
	 * stores ci under "RouterWifiInfo" so later steps can read it.
	 */
	private void loadWifiInfo() {
		ci.ssid = WifiUtils.getSsid(getActivity());
		ci.securityType = WifiUtils.getSecurityType(getActivity());

		ci.encryption = getWifiEncryption(getActivity());
		ci.protocol = getWifiProtocol(getActivity());

		setData("RouterWifiInfo", ci);
	}

	/**
	 * Checks the configured network whose status is CURRENT. TKIP is tested before CCMP, so a
	 * network that allows both gives modeWepTkip. It returns modeAlphaNone when there is no
	 * connection info, no configured list, no current entry, or neither cipher.
	 */
	public int getWifiEncryption(Context context) {

		WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo cur = manager.getConnectionInfo();
		if (cur != null) {
			List<WifiConfiguration> list = manager.getConfiguredNetworks();
			if (list != null) {
				for (WifiConfiguration wc : list) {
					if (wc.status == WifiConfiguration.Status.CURRENT) {
						if ((wc.allowedPairwiseCiphers.get(WifiConfiguration.PairwiseCipher.TKIP))
								|| (wc.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.TKIP))) {
							return modeWepTkip;
						}
						if ((wc.allowedPairwiseCiphers.get(WifiConfiguration.PairwiseCipher.CCMP))
								|| (wc.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.CCMP))) {
							return modeAes;
						}
					}
				}
			}
		}
		return modeAlphaNone;
	}

	/**
	 * Returns 1 only when the current configuration allows RSN, and 0 in every other case.
	 * setWifiInfoToObteVelAndConnectWifi reads 1 as WPA2.
	 */
	public int getWifiProtocol(Context context) {

		WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo cur = manager.getConnectionInfo();
		if (cur != null) {
			List<WifiConfiguration> list = manager.getConfiguredNetworks();
			if (list != null) {
				for (WifiConfiguration wc : list) {
					if (wc.status == WifiConfiguration.Status.CURRENT) {
						if (wc.allowedProtocols.get(WifiConfiguration.Protocol.RSN)) {
							return 1;
						} else {
							if (wc.allowedProtocols.get(WifiConfiguration.Protocol.WPA)) {
								return 0;
							}
						}
					}
				}
			}
		}
		return 0;
	}

	private void initDialogs() {
		BaseActivity baseActivity = null;
		try {
			// If the activity is not a BaseActivity the cast throws and the method returns, and
			// every dialog field stays unset.
			baseActivity = (BaseActivity) getActivity();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// 裝置回應成功，但卻找不到儀器
		this.scanFailDialog = WizUtils.startRequest(baseActivity,
				getString(R.string.alert_button_ok),
				getString(R.string.setup_check_connection_title),
				getString(R.string.setup_check_connection_content),
				new DialogCancelListener2(this));

		this.dcpScanFailDialog = WizUtils.startRequest(baseActivity,
				getString(R.string.close), getString(R.string.retry),
				getString(R.string.dcp_scan_fail_title),
				getString(R.string.dcp_scan_fail_desc), new DialogActionListener(
						this));

		// 裝置回應失敗(找不到Apmode，或行動網路仍然開著...等)，嘗試修改BabyCam網路設定
		this.connectFailDialogB = WizUtils
				.startRequest(baseActivity, getString(R.string.manual),
						getString(R.string.retry),
						getString(R.string.connection_failed_title),
						getString(R.string.mobile_connect_device_fail_desc_b),
						new WizardNavListener(this));
		// 登錄裝置完成，請手動返回AP連網
		this.routerConnectDialog = WizUtils.startRequest(baseActivity,
				getString(R.string.close), getString(R.string.retry),
				getString(R.string.device_connect_router_title),
				getString(R.string.device_connect_router_desc),
				new WizardBackListener(this)

		);

		this.wirelessDialog = WizUtils.startRequestWithFlag(baseActivity,
				getString(R.string.cancel), getString(R.string.doneSet),
				getString(R.string.setup_connect_device_wireless_title),
				getString(R.string.router_wireless_network),
				getString(R.string.wireless_password),
				new DialogButtonListener(), false);

		this.bleOsDialog = WizUtils.startRequest(baseActivity,
				getString(R.string.ok), getString(R.string.failed),
				getString(R.string.BLE_OS_SUPPORT_DESC),
				new CancelBleOsDialogListener(this));

		this.bleNotSupportDialog = WizUtils.startRequest(baseActivity,
				getString(R.string.ok), getString(R.string.failed),
				getString(R.string.BLE_NOT_SUPPORT_DESC),
				new CancelBleNotSupportDialogListener(this));

		// The done button of the password dialog starts disabled. afterTextChange enables it once
		// the text is not empty, so an empty password cannot be submitted.
		View btn = this.wirelessDialog.findViewByTag(CustomDialog.firstViewId);
		if (btn != null) {
			btn.setEnabled(false);
		}
	}

	// Edit Wi-Fi密碼;
	private class DialogButtonListener implements CustomDialog.EditTextListener {
		@Override
		public void onTextChange(CharSequence s, int start, int before, int count) {

		}

		public void beforeTextChange(CharSequence s, int start, int count, int after) {

		}

		public void afterTextChange(Editable s) {
			View btn = wirelessDialog.findViewByTag(CustomDialog.firstViewId);
			if (btn != null) {
				String temp = s.toString();
				btn.setEnabled(temp.length() > 0);
			}
		}

		/**
		 * Cancels the dialog for either button. The view tag holds the Integer id that tells
		 * cancel from done.
		 */
		public void onViewClick(View view) {

			wirelessDialog.cancel();

			int id = ((Integer) view.getTag());
			if (id == CustomDialog.secondViewId) // cancel button
			{
				if (dataReady) {
					setupAbortDialog.show();
					return;
				}
				return;
			}
			if (id == CustomDialog.firstViewId) // done Button
			{
				// If the EditText lookup or its cast fails, wifiPassword keeps its old value,
				// which may be null, and the request is still sent.
				try {
					EditText et = (EditText) wirelessDialog
							.findViewById(R.id.editPassword);
					wifiPassword = et.getText().toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				setWifiInfoToObteVelAndConnectWifi();
			}
		}

		public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
		}

		@Override
		public void onItemClick2(AdapterView<?> gridview, View view, int position, long id) {

		}
	}

	/**
	 * Builds a NuspResponse from ci and the typed password and sends it through
	 * WirelessController, with the progress dialog shown while WirelessSetupCallback waits for the
	 * result. ci must already hold values from loadWifiInfo.
	 */
	final void setWifiInfoToObteVelAndConnectWifi() {
		Logger.info(TAG, "setWifiInfoToObteVelAndConnectWifi", "  ");
		final NuspResponse device = new NuspResponse();
		device.setRawHeader(ci.ssid);
		device.setInputStream(wifiPassword);
		int tmode = ci.encryption;

		// The numeric form gives "0" when the mode is 9000 or the security type is 0, otherwise
		// "1" for type 1 and "3" for any other type. For example, type 3 with mode 9002 gives "3".
		if (encryptionType == CameraModel.ALPHA) {
			String type = "0";
			if ((tmode != 9000) && (ci.securityType != 0)) {
				type = (ci.securityType == 1) ? "1" : "3";
			}
			device.setChannel(type);
		} else {
			// The text form gives "WEP" for type 1, "TKIP" for mode 9001 and otherwise "". Mode
			// 9002 always sends "AES", even for type 0. Examples: type 3 with 9001 sends "TKIP",
			// type 3 with 9000 sends "none", type 0 with 9002 sends "AES".
			String type = "none";

			if ((tmode != 9000) && (ci.securityType != 0)) {
				type = (ci.securityType == 1) ? "WEP" : (tmode == 9001) ? "TKIP" : "";

			}
			device.setOutputStream((tmode == 9002) ? "AES" : type);
		}

		// Only securityType 3 gets a PSK value. Example: type 3 with mode 9002 or an RSN protocol
		// gives "WPA2-PSK", any other type 3 gives "WPA-PSK", and every other type gives "open".
		int tprot = ci.protocol;
		String sec = "open";
		if (ci.securityType == 3) {
			sec = ((tmode == 9002) || (tprot == 1)) ? "WPA2-PSK" : "WPA-PSK";
		}
		device.setDevice(sec);
		if (progressDialog != null) {
			progressDialog.showProgress();
		}

		Logger.info(TAG, "setWifiInfoToObteVelAndConnectWifi", " setDevice Wireless");
		WirelessController.getInstance().setWirelessConfig(device, new WirelessSetupCallback(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Bundle b = this.getArguments();
		if (b != null) {
			// A missing key gives 0. That value matches no pager list and no initialStep case.
			this.step = b.getInt(WizardDefs.KEY_STEP, 0);

			setSavedProgress(this.step);

			Object obj = getData("QRCODE_SETTINGS");

			if ((obj != null) && (obj instanceof QrCodeSettings)) {
				this.qrCodeData = (QrCodeSettings) obj;
			}

		}
		// Only steps 1, 2 and 4 set initialStep. Other steps keep the value it already had.
		switch (this.step) {
		case 1: // Ap mode use ethernet type
			this.initialStep = 10;
			break;
		case 2: // Ap mode use direct type
			this.initialStep = 11;
			break;
		case 4: // WPS type
			this.initialStep = 9;
			break;
		}

		// initViews looks up its views inside rootView, so this must come before initViews.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		this.busy = false;
		this.dataReady = false;

		this.inflater = getActivity().getLayoutInflater();

		this.handler = new WizardHandler(this);

		// An existing ci object is reused, but loadWifiInfo overwrites its fields on every view
		// creation.
		if (this.ci == null) {
			this.ci = new RouterWifiInfo();
		}

		loadWifiInfo();


		// 取得從QrcScan過來的資訊
		Object obj = getData("SelectDeviceData");
		// When no SelectDeviceData was stored, an empty one is used, and getPageViews reads its
		// device entry.
		if ((obj != null) && (obj instanceof SelectDeviceData)) {
			this.selectDeviceData = (SelectDeviceData) obj;
		} else {
			this.selectDeviceData = new SelectDeviceData();
		}

		
		// 設備輔助管理
		this.wifiHelper = WizardFlow.getInstance(getActivity());

		this.deviceManager = DcpController.getInstance(getActivity().getApplicationContext());
		this.progressDialog = WizUtils.startRequestByCode(getActivity(), "", 500000, null);
		
		obj = getData("WizardLIBDataDef");
		if ((obj != null) && (obj instanceof CameraSelection)) {
			this.wizardData = (CameraSelection) obj;
		}

		if (this.wizardData == null) {
			this.wizardData = new CameraSelection();
		}

		Object objMode = getData("OP_MODE");

		if ((objMode != null) && (objMode instanceof String)) {
			this.operationMode = ((String) objMode);
		}

		// Built after the wizardData fallback, so it never gets null data. Status results go first
		// to wizardNavigator, and onOkClicked later installs a step-specific tab listener.
		this.connectionManager = new SetupFlow(getActivity(), this.wizardData);
		this.connectionManager.setListener(this.wizardNavigator);

		if (this.step == 4) {
			getPageData().title = getResources().getString(R.string.wps_setup);
			BarStyle bar = getPageData();
			applyBarStyle(bar);
		}
		// This order matters: initViews creates the arrows that setListeners uses, and initDialogs
		// creates the dialogs that the listeners show.
		initViews();
		setListeners();
		initDialogs();

		return rootView;
	}

	/**
	 * Stops discovery and hides the progress dialog so a scan does not keep running behind a
	 * hidden fragment. Errors are printed and ignored.
	 */
	@Override
	public void onPause() {
		super.onPause();
		try {
			if (this.connectionManager != null) {
				this.connectionManager.stopDiscovery();
			}
			if (this.progressDialog != null) {
				this.progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With no pages the size minus one is -1, so position 0 takes the first branch: the button
	 * reads "next", onLastPage is false, and OK has no page to move to.
	 */
	private void updatePageButtons(int position) {
		

		// The last page (or the only one) shows "ready" and counts as last. Both arrows are
		// hidden in every case.
		if ((position == 0) && (position != pageIconIds.size() - 1)) {
			// first one
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
			BottomBarConfig config = createBottomBar(getResources().getString(R.string.next));
			setBottomBarConfig(config);
			onLastPage = false;

		} else if ((position == pageIconIds.size() - 1) && (position != 0)) {
			// last one
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
			BottomBarConfig config = createBottomBar(getResources().getString(R.string.ready));
			setBottomBarConfig(config);
			onLastPage = true;
		} else if ((position == 0) && (position == pageIconIds.size() - 1)) {
			// only one
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
			BottomBarConfig config = createBottomBar(getResources().getString(R.string.ready));
			setBottomBarConfig(config);
			onLastPage = true;
		} else {

			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
			BottomBarConfig config = createBottomBar(getResources().getString(R.string.next));
			setBottomBarConfig(config);
			onLastPage = false;

		}
	}

	@Override
	protected boolean isSplitLayoutEnabled() {
		return true;
	}

	private BottomBarConfig createBottomBar(String text) {
		BottomBarConfig config = new BottomBarConfig();
		config.style = BottomBarStyle.BOTTOMBAR_ONLY_OK;
		config.okText = text;
		return config;
	}

	/**
	 * Writes the title into the shared page data, the WPS title for step 4 and the camera title
	 * otherwise, then returns that same object.
	 */
	@Override
	protected BarStyle getBarStyle() {

		if (this.step == 4) {
			getPageData().title = getResources().getString(R.string.wps_setup);

		}else {

			getPageData().title = getResources().getString(R.string.camera_setup);

		}

		return getPageData();
	}
	private void setListeners() {
		this.leftArrow.setOnClickListener(new PrevPageClickListener(this));
		this.rightArrow.setOnClickListener(new NextPageClickListener(this));
	}

	/**
	 * This "skip" bar is the base default. initViews replaces it right away through
	 * updatePageButtons.
	 */
	@Override
	protected BottomBarConfig getBottomBarConfig() {
		return createBottomBar(getResources().getString(R.string.skip));
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Updates the button, the tip text and the active dot for the new page. Both Ethernet images
	 * map to the same tip string, and a position past the list changes only the button.
	 */
	@Override
	public void onPageSelected(int position) {

		updatePageButtons(position);
		int imageId = R.string.led_ap_old;
		if (position < pageIconIds.size()) {

			int iconId = pageIconIds.get(position);
			if (iconId == R.drawable.led_ap_obtevel) {
				imageId = R.string.led_ap_obtevel;
			} else if (iconId == R.drawable.led_ap_935) {
				imageId = R.string.led_ap_935;
			} else if (iconId == R.drawable.led_ap_new) {
				imageId = R.string.led_ap_new;
			} else if (iconId == R.drawable.led_ap_old) {
				imageId = R.string.led_ap_old;
			} else if (iconId == R.drawable.conn_eth) {
				imageId = R.string.conn_eth;
			} else if (iconId == R.drawable.conn_eth_telescope) {
				imageId = R.string.conn_eth;
			} else if (iconId == R.drawable.led_general) {
				imageId = R.string.led_general;
			} else if (iconId == R.drawable.conn_plc) {
				imageId = R.string.conn_plc;
			} else if (iconId == R.drawable.conn_wps1) {
				imageId = R.string.conn_wps1;
			} else if (iconId == R.drawable.conn_wps2) {
				imageId = R.string.conn_wps2;
			} else if (iconId == R.drawable.led_wps) {
				imageId = R.string.led_wps;
			} else if (iconId == R.drawable.unplug_ethernet_outdoor) {
				imageId = R.string.ble_qr_unplug_eth;
			}
			this.stepTip.setText(imageId);
			try {
				// Dot errors are logged and do not stop the page change.
				pageIndicator.setActiveDot(position);
			} catch (Exception e2) {
				e2.printStackTrace();
				Logger.error(TAG, "onPageSelected", " change pageindicator Exception ");
			}

		}
	}


	/**
	 * Used by onOkClicked for every step except 2 and 5. Status 9005 with a DeviceInfo makes it
	 * the current device and continues in handleDevice, 9006 shows scanFailDialog, and other codes
	 * are ignored.
	 */
	private class ScanDeviceListener implements SetupFlow.StatusListener {

		public void onStatusChanged(int mesg, Object data) {
			switch (mesg) {
			case 9005:
				Logger.info(TAG, "ScanDeviceListener", " find device success");
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (connectionManager != null) {
					connectionManager.stopDiscovery();
				}
				// If the data is not a DeviceInfo, discovery is stopped but the wizard stays on
				// this page.
				if (data != null && data instanceof DeviceInfo) {
					DeviceInfo device = (DeviceInfo) data;

					deviceManager.setCurrentDevice(device);
					handleDevice(device);
				}
				break;
			case 9006:
				Logger.info(TAG, "ScanDeviceListener", " find device fail");
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				scanFailDialog.show();
				if (connectionManager != null) {
					connectionManager.stopDiscovery();
				}
				break;
			}
		}
	}

	/**
	 * Used by the step-2 QR-code path. Status 9002 shows connectFailDialogB, 9005 continues with
	 * the found device, 9006 shows dcpScanFailDialog, and 9007 shows mobileDataDialog when it
	 * exists.
	 */
	private class DeviceConnectListener implements SetupFlow.StatusListener {

		public void onStatusChanged(int mesg, Object data) {
			switch (mesg) {
			case 9002:
				Logger.info(TAG, "ConnectToDeviceListener", " mobile connect to device fail");
				connectFailDialogB.show();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			case 9005:
				Logger.info(TAG, "ConnectToDeviceListener", " mobile connect to device and find it");
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (connectionManager != null) {
					connectionManager.stopDiscovery();
				}
				if (data != null && data instanceof DeviceInfo) {
					DeviceInfo device = (DeviceInfo) data;

					deviceManager.setCurrentDevice(device);

					WifiManager wm = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
					// This is the phone's own Wi-Fi address, converted by intToIp. It is stored
					// under "DEVICE_APMODE_IP" only when the conversion gives a non-null value.
					String ip = WizUtils.intToIp(wm.getConnectionInfo().getIpAddress());

					if (ip != null)
					{
						setData("DEVICE_APMODE_IP", ip);
					}
					handleDevice(device);
				}
				break;
			case 9006:
				Logger.info(TAG, "ConnectToDeviceListener", " mobile connect to device, but can't find device");
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				dcpScanFailDialog.show();

				if (connectionManager != null) {
					connectionManager.stopDiscovery();
				}
				break;
			case 9007: // 顯示行動數據提示
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (mobileDataDialog != null) {
					mobileDataDialog.show();
				}
				break;
			}
		}
	}

	/**
	 * Any step other than 2 goes straight to the device password page. Step 2 first resolves
	 * selectedModel, then waits for DcpController's action setup. onFinish saves the device and
	 * moves to Wi-Fi selection only when a model matched, and a network timeout shows
	 * dcpScanFailDialog.
	 */
	private void handleDevice(final DeviceInfo device) {

		if (step != 2) {
			// 進入設定裝置密碼畫面
			wifiHelper.setDevicePassword(device);
			wizardNavigator.setStep(16);
			replaceFragment(new SetDevicePasswordFragment(), "Wizard_SetDevicePassword");

		} else {
			// 先尋找是哪種機型
			selectedModel = null;
			getParameter();
			// 儲存模式，讓跳到下一頁 (discovery tells no address: the device's network info gives
			// its address and ports)
			deviceManager.startActionSetup(new DcpController.PortCallback() {
				public void onFinish() {
					// saveDevice runs before the model check because it also stores the device and
					// connection settings when no model matched. It reads selectedModel to pick
					// the controller mode.
					saveDevice(device);
					if (selectedModel != null) {
						wizardNavigator.setStep(14);
						replaceFragment(new SelectWifiFragment(), "Wizard_SelectWifi");
					}
				}
				public void onNetworkTimeout() {
					dcpScanFailDialog.show();
				}
			});

		}
	}

	// 準備儀器與資料
	private void saveDevice(DeviceInfo device) {
		try {
			setData("AttachDevice", device);

			ConnectionConfig config = new ConnectionConfig();
			config.username = "admin";
			config.host = device.getIpAddress();
			try {
				// If a port string is not a number, the exception is caught and that port is left
				// as ConnectionConfig has it. Each port is parsed on its own.
				config.httpPort = Integer.valueOf(device.getPort());
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				config.httpsPort = Integer.valueOf(device.getSslPort());
			} catch (Exception e) {
				e.printStackTrace();
			}

			config.password = device.getCipherKey();
			config.protocol = ConnectionConfig.Protocol.ONLY_HTTPS;
			WirelessController.getInstance().setConfig(config);

			if (selectedModel != null) {
				if (selectedModel.supports302(device.getSession())) {
					WirelessController.getInstance().setMode(CameraModel.NIPCA);
					this.encryptionType = CameraModel.NIPCA;
				} else {
					if (selectedModel.supports303(device.getSession())) {
						WirelessController.getInstance().setMode(CameraModel.ALPHA);
						this.encryptionType = CameraModel.ALPHA;
					} else {
						if (selectedModel.supports304(device.getSession())) {
							WirelessController.getInstance().setMode(CameraModel.APPRO);
							this.encryptionType = CameraModel.APPRO;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.info(TAG, "saveData",  e.getMessage());
		}
	}

	/**
	 * Before the last page, OK only moves forward one page. For example, with three pages,
	 * pressing OK on page 0 moves to page 1. On the last page it stops the device link and takes
	 * the path for the current step.
	 */
	@Override
	protected void onOkClicked() {

		if (onLastPage) {

			try {
				DcpController.getInstance(getActivity()).stopDeviceLink();
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error(TAG, "onBottomBarOKButtonClick", " stopDCP Exception!! ");
			}

			if (step == 2) {

				// QR mode needs stored QR data, a non-empty model name and an operation mode of
				// "qrcode" in any case. Otherwise step 2 opens the manual AP input page.
				if ((qrCodeData != null) && !"".equals(qrCodeData.modelName)
						&& (operationMode.compareToIgnoreCase("qrcode") == 0)) {
					Logger.info(TAG, "onBottomBarOKButtonClick",
							" QRCode Mode: connect to device and scan it");
					selectDeviceData.modelName = qrCodeData.modelName;
					selectDeviceData.hwVersion = qrCodeData.hwVersion;
					selectDeviceData.connectMode = 2;
					if (progressDialog != null) {
						progressDialog.showProgress();
					}
					// The old discovery is stopped before the listener, timeout, device info and
					// retry count are replaced, so the old listener cannot receive the new
					// results.
					connectionManager.stopDiscovery();
					connectionManager.setTabListener(new DeviceConnectListener());
					connectionManager.setScanTimeout(90000);
					connectionManager.setDeviceInfo(selectDeviceData.modelName,
							selectDeviceData.hwVersion, qrCodeData.setupCode);
					connectionManager.checkHandler.setRetriesLeft(5);
					connectionManager.scheduleConnectCheck(qrCodeData.extraCode,
							qrCodeData.decodedDeviceCode, 3, 10);

				} else {
					wizardNavigator.setStep(12);
					replaceFragment(new ApInputPage(), "Wizard_ApInput");
				}

			} else if (step == 5) {

				// When either dialog below exists, a missing BLE feature or an Android version
				// below 18 (the first with BLE APIs) shows that dialog and stops here. If the
				// dialog is null, the flow goes on.
				if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					wizardNavigator.logText("NOT_SUPPORT_BLE");
					if (bleNotSupportDialog != null) {
						bleNotSupportDialog.show();
						return;
					}
				}

				if (android.os.Build.VERSION.SDK_INT < 18) {
					wizardNavigator.logText("NOT_SUPPORT_ANDROID_OS");
					if (bleOsDialog != null) {
						bleOsDialog.show();
						return;
					}
				}

				// On a device without a Bluetooth adapter this is null, which skips the turn-on
				// screen and goes to the location check.
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

				if ((qrCodeData != null) && !"".equals(qrCodeData.modelName)
						&& (operationMode.compareToIgnoreCase("qrcode") == 0)) {
					selectDeviceData.modelName = qrCodeData.modelName;
					selectDeviceData.hwVersion = qrCodeData.hwVersion;
					selectDeviceData.connectMode = 5;

					if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
						this.replaceFragment(new BluetoothTurnOnFragment(), "Wizard_BLE_TurnOnBT");

					} else {

						// BLE setup needs location access. Without it the location dialog is
						// shown, if there is one, and the wizard stays on this page.
						if (ActivityUtil.hasLocationAccess(getActivity())) {
							this.replaceFragment(new BleSelectWifiFragment(), "Wizard_BLE_SelectWifiQRC");

						} else if (locationDialog != null) {
							locationDialog.show();
						}
					}
				} else {
					
					if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
						this.replaceFragment(new BluetoothTurnOnFragment(), "Wizard_BLE_TurnOnBT");

					} else {
						if (ActivityUtil.hasLocationAccess(getActivity())) {
							this.replaceFragment(new BleSetupFragment(), "Wizard_BLE_InputPIN");

						} else if (locationDialog != null) {
							locationDialog.show();
						}
					}

				}

			} else {

				// Steps 1, 3 and 4, and any other step, scan for the device. The QR setup code is
				// passed as the PIN only in QR mode and is null otherwise.
				Logger.info(TAG, "onBottomBarOKButtonClick", " scan new device");

				if (progressDialog != null) {
					progressDialog.showProgress();
				}
				String pinCode = null;

				if ((qrCodeData != null) && !"".equals(qrCodeData.modelName)
						&& (operationMode.compareToIgnoreCase("qrcode") == 0)) {
					pinCode = qrCodeData.setupCode;
				}

				connectionManager.stopDiscovery();
				connectionManager.setTabListener(new ScanDeviceListener());
				connectionManager.setScanTimeout(90000);
				connectionManager.setDeviceInfo(
						selectDeviceData.modelName,
						selectDeviceData.hwVersion,
						pinCode);
				connectionManager.startScanning();

			}
		} else {
			currentPage = viewPager.getCurrentItem();
			if ((currentPage >= 0) && (currentPage < pageIconIds.size()) && (currentPage + 1 < pageIconIds.size())) {
				viewPager.setCurrentItem(currentPage + 1);
			}
			// This return skips the busy reset below, so only the last-page branch clears busy.
			return;
		}
		this.busy = false;
	}

	// 連接AP功能管理
	SetupFlow connectionManager;

	/**
	 * Stores SetupFlow's current Wi-Fi configuration under "ConnRouterConfig" on every status,
	 * before the switch. Status 9002 and 9006 open WifiSetupFragment, 9005 with a DeviceInfo goes
	 * on to the device password page, and 9007 shows the mobile data dialog.
	 */
	class RouterConnectListener implements SetupFlow.StatusListener {

		public void onStatusChanged(int mesg, Object data) {
			WifiConfiguration config = connectionManager.getWifiConfig();

			if (config != null) {
				setData("ConnRouterConfig", config);
			}

			switch (mesg) {
			case 9002:
				Logger.info(TAG, "ConnectToRouterListener", " mobile connect to router fail");

				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				replaceFragment(new WifiSetupFragment(),
						"Wizard_NoObteVelView");
				break;
			case 9005:
				Logger.info(TAG, "ConnectToRouterListener", " mobile connect to router and find device");

				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (connectionManager != null) {
					connectionManager.stopDiscovery();
				}
				if (data != null && data instanceof DeviceInfo) {
					DeviceInfo device = (DeviceInfo) data;

					deviceManager.setCurrentDevice(device);

					wifiHelper.setDevicePassword(device);
					wizardNavigator.setStep(16);
					replaceFragment(new SetDevicePasswordFragment(),
							"Wizard_SetDevicePassword");
				}
				break;
			case 9006:
				Logger.info(TAG, "ConnectToRouterListener", " mobile connect to router and can't find device");
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (connectionManager != null) {
					connectionManager.stopDiscovery();
				}
				replaceFragment(new WifiSetupFragment(),
						"Wizard_NoObteVelView");
				break;
			case 9007: // 顯示行動數據提示
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (connectionManager != null) {
					connectionManager.stopDiscovery();
				}
				if (mobileDataDialog != null) {
					mobileDataDialog.show();
				}
				break;
			}
		}
	}
}
