package app.camera.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import app.about.MenuFragment;
import app.camera.model.AppSettings;
import app.dcp.device.DcpController;
import app.dcp.device.DeviceInfo;
import app.device.view.DeviceListAdapter;
import app.device.view.ListItemModel;
import app.logging.Logger;
import app.offline.model.ContentRecord;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;
import app.ui.base.ScrollListFragment;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;
import app.ui.dialog.LoadingDialogHelper;

import com.drarano.framework.ui.control.AdapterItem;
import com.drarano.framework.ui.control.ItemEventListener;
import com.drarano.mydlink.lite20.AppBroadcasts;
import com.drarano.mydlink.lite20.LiteUtils;
import com.drarano.mydlink.lite20.LocalListStore;
import com.drarano.mydlink.lite20.a.LiteConfig;
import com.drarano.mydlink.litewizard.CameraSelection;
import com.drarano.mydlinkplus.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Devices found on the LAN over DCP. A tap asks for the device's admin password (unless one is
 * remembered), checks it on the device, then opens the device from the account or offers to add
 * it to the account.
 */
public class LocalDeviceFragment extends ScrollListFragment implements ItemEventListener,
		LoadingDialogHelper.Callback
{
	private final String logTag = "FgmtLocalDevice";
	static final int SCAN_TIMEOUT = 5000;

	DcpController dcpController;
	DialogController progressDialog;
	CustomDialog passwordDialog;
	CustomDialog wrongPasswordDialog;
	CustomDialog checkTimeoutDialog;
	CustomDialog wifiDialog;
	CustomDialog doneDialog;
	CustomDialog firstInputDialog;
	CustomDialog secondInputDialog;
	CustomDialog thirdInputDialog;
	String deviceKey = "";
	boolean scanStarted = false;
	boolean checkPending = false;
	String selectedKey = "";
	DeviceListAdapter listAdapter;
	ArrayList<Object> listItems = new ArrayList<Object>();
	Handler handler = new Handler();

	/**
	 * A local device as handed to the setup wizard and the join page.
	 */
	public static class DeviceItem
	{
		public CameraSelection.DeviceConfig deviceConfig = new CameraSelection.DeviceConfig();
		public DeviceInfo device;
	}

	/**
	 * Second check for a registered device that reported no PIN code.
	 */
	class ConnectCallback implements DcpController.BindCallback
	{
		@Override
		public void onSuccess()
		{
			hideProgress();
			goToDeviceSettings();
		}

		@Override
		public void onFailure()
		{
			hideProgress();
			if (isResumed())
				showDoneDialog(wrongPasswordDialog);
		}

		@Override
		public void onTimeout()
		{
			hideProgress();
			showConnectError();
		}

		@Override
		public void onCancel()
		{
			hideProgress();
			showConnectError();
		}
	}

	/**
	 * The mydlink number (and cipher key) of a device of the account came: its password is checked
	 * next.
	 */
	class SignedKeyCallback implements DcpController.BindCallback
	{
		final String password;
		final PasswordCheckSignedCallback check;

		SignedKeyCallback(String password, DeviceInfo device)
		{
			this.password = password;
			this.check = new PasswordCheckSignedCallback(LocalDeviceFragment.this, device);
		}

		@Override
		public void onSuccess()
		{
			dcpController.startBind(password, check);
		}

		@Override
		public void onFailure()
		{
			check.onFailure();
		}

		@Override
		public void onTimeout()
		{
			check.onTimeout();
		}

		@Override
		public void onCancel()
		{
			check.onCancel();
		}
	}

	class ScanCallback implements DcpController.DiscoveryCallback
	{
		@Override
		public void onDiscovered()
		{
			scanStarted = false;
			stopListRefresh();
			hideProgress();
			refreshLocalList();
		}

		@Override
		public void onDiscoveryDone()
		{
			refreshLocalList();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		listAdapter = new DeviceListAdapter(getActivity(), listItems);
		listAdapter.setEventListener(this);
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		dcpController = (DcpController) getData("id_dcp_ctrl");
		if (dcpController == null)
			dcpController = DcpController.getInstance(getActivity());
		createDialogs();
		LiteUtils.setNotifyFlag(true);
		handler.post(new WifiCheckTask(this));
		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		LiteUtils.setNotifyFlag(false);
		handler.removeCallbacksAndMessages(null);
		hideProgress();
		super.onDestroyView();
	}

	private void createDialogs()
	{
		BaseActivity host = (BaseActivity) getActivity();
		progressDialog = host.createSectionByIndex(getString(R.string.progressLoadSettings), 60000, this);
		passwordDialog = LiteUtils.showDevicePasswordDialog(getActivity(), getString(R.string.cancel),
				getString(R.string.ok), getString(R.string.device_password_title), new PasswordDialogListener(this));
		wrongPasswordDialog = host.createItem(getString(R.string.ok), getString(R.string.device_password_title),
				getString(R.string.device_password_wrong), new DoneButtonListener(this), false);
		checkTimeoutDialog = host.createItem(getString(R.string.ok), getString(R.string.TimeOut),
				getString(R.string.network_timeout), new DoneButtonListener(this), false);
		wifiDialog = host.createItem(getString(R.string.ok), getString(R.string.wifi_disconnect_title),
				getString(R.string.wifi_disconnect_content), new DoneButtonListener(this), false);
		firstInputDialog = host.createItem(getString(R.string.ok), getString(R.string.local_cameras),
				getString(R.string.device_in_other_account), new FirstInputDialogDoneListener(this), false);
		secondInputDialog = host.createItem(getString(R.string.ok), getString(R.string.local_cameras),
				getString(R.string.device_not_supported), new SecondInputDialogDoneListener(this), false);
		thirdInputDialog = host.createItem(getString(R.string.ok), getString(R.string.local_cameras),
				getString(R.string.device_no_mydlink), new ThirdInputDialogDoneListener(this), false);
	}

	/**
	 * Looks for devices on the LAN; the list fills as they answer.
	 */
	void scanDcp()
	{
		scanStarted = true;
		if (progressDialog != null && !progressDialog.isActive())
			progressDialog.show();
		dcpController.startDiscoveryWithTimeout(new ScanCallback(), SCAN_TIMEOUT);
	}

	void showNoWifi()
	{
		resetDeviceList();
	}

	void hideProgress()
	{
		if (progressDialog != null && progressDialog.isActive())
			progressDialog.dismiss();
	}

	void clearPending()
	{
		checkPending = false;
	}

	void showConnectError()
	{
		clearPending();
		if (isResumed())
			showDoneDialog(checkTimeoutDialog);
	}

	/** Shows one of the dialogs that DoneButtonListener closes on OK. */
	void showDoneDialog(CustomDialog dialog)
	{
		doneDialog = dialog;
		dialog.show();
	}

	void returnResult(String id)
	{
		updateSelection(id);
	}

	void handleDone(String id)
	{
		hideProgress();
		returnResult(id);
	}

	void applyLargeScreenLayout()
	{
		if (listener != null)
			listener.onDataReceived(this, "key_clearDetailBackStack");
	}

	/**
	 * Called with the password typed (or remembered) for the current device: checks it on the
	 * device.
	 */
	void onPasswordSaved(String password)
	{
		DeviceInfo device = dcpController.getCurrentDevice();
		checkPending = true;
		if (LiteUtils.isDcpDeviceSignedInAccount(getDataManager(), device))
			// a registered device was listed without its cipher key: its mydlink number brings it
			dcpController.startPasswordCheck(new SignedKeyCallback(password, device));
		else
			dcpController.startBind(password, new PasswordCheckCallback2(this, device));
	}

	/**
	 * The device is registered: opens it from the account, or tells that it belongs to another
	 * account.
	 */
	void goToDeviceSettings()
	{
		DeviceInfo device = dcpController.getCurrentDevice();
		String mydlinkId = LiteUtils.getMydlinkIdByMac(getDataManager(), device.getMac());
		ContentRecord record = LiteUtils.getDeviceInfoByMydlinkId(getDataManager(), mydlinkId);
		AppSettings settings = record == null ? null
				: DeviceHelper.buildDeviceListData(getActivity(), getDataManager(), record);
		if (settings == null)
		{
			if (isResumed())
				firstInputDialog.show();
			return;
		}
		if (LiteUtils.isLargeScreen(getActivity()) && listener != null)
			listener.onDataReceived(this, "key_showCamView");
		else
			replaceFragment(new LiveViewFragment(settings), "CamLiveview");
	}

	/**
	 * The device is in no account yet: opens the page that adds it to this account.
	 */
	void goToNewDeviceSettings()
	{
		DeviceItem item = new DeviceItem();
		item.device = dcpController.getCurrentDevice();
		item.deviceConfig.largeScreen = LiteUtils.isLargeScreen(getActivity());
		setData("localDevTag", item);
		if (LiteUtils.isLargeScreen(getActivity()) && listener != null)
			listener.onDataReceived(this, "key_toJoinAccount");
		else
			addFragment(new JoinToMydlinkFragment(), "FgmtJoinToMydlink");
	}

	/**
	 * Rebuilds the rows from the devices found so far. With none found once the scan is over, the
	 * host shows its no-device page.
	 */
	public void refreshLocalList()
	{
		ArrayList<DeviceInfo> devices = dcpController.getDeviceList();
		setData("id_dcp_dev_list", devices);
		listItems.clear();
		for (DeviceInfo device : devices)
		{
			ListItemModel model = new ListItemModel();
			model.setTitle(device.getModelName());
			model.setDetail(device.getIpAddress());
			model.setDetailVisible(true);
			String key = device.getMac().replace(":", "").toLowerCase();
			if (key.equals(selectedKey))
				model.setBackgroundRes(R.color.actionbar_background_color);
			AdapterItem item = new AdapterItem(1, model);
			item.setTag(device);
			listItems.add(item);
		}
		if (listAdapter != null)
			listAdapter.setItems(listItems);

		if (devices.size() == 0 && !scanStarted && listener != null)
		{
			if (LiteUtils.isLargeScreen(getActivity()))
				listener.onDataReceived(this, "key_dcpScanFinish");
			else
				listener.onDataReceived(this, DevTabFragment.createTabInfo(0, "FragmentNodev"));
		}
	}

	public void resetDeviceList()
	{
		listItems.clear();
		if (listAdapter != null)
			listAdapter.setItems(listItems);
	}

	/**
	 * Marks the row of the given device (MAC or mydlink id); "" clears the mark.
	 */
	public void updateSelection(String id)
	{
		selectedKey = id == null ? "" : id.replace(":", "").toLowerCase();
		if (!selectedKey.equals("") && !LiteUtils.getMacByMydlinkId(getDataManager(), id).equals(""))
			selectedKey = LiteUtils.getMacByMydlinkId(getDataManager(), id).replace(":", "").toLowerCase();
		refreshLocalList();
	}

	@Override
	public void onItemEvent(AdapterItem.ItemEvent evt, int position, Object data)
	{
		if (evt != AdapterItem.ItemEvent.EVENT_ITEM_CLICK || position >= listItems.size() || checkPending)
			return;
		DeviceInfo device = (DeviceInfo) ((AdapterItem) listItems.get(position)).getTag();
		openDevice(device);
	}

	/**
	 * Starts the password step for a tapped device.
	 */
	void openDevice(DeviceInfo device)
	{
		if (!LiteConfig.isCamera(device.getModelName()))
		{
			secondInputDialog.show();
			return;
		}
		Map<?, ?> unsupported = (Map<?, ?>) getData("id_unsupported_mydlink");
		if (unsupported != null && ((List<?>) unsupported.get("models")).contains(device.getModelName()))
		{
			thirdInputDialog.show();
			return;
		}
		dcpController.setCurrentDevice(device);
		deviceKey = device.getMac().replace(":", "").toLowerCase();
		selectedKey = deviceKey;
		String remembered = LocalListStore.loadLocalEntry(getActivity(), device.getMac());
		if (remembered != null && remembered.length() > 0 && !LocalListStore.hasConfirmPassword(getActivity(), deviceKey))
		{
			if (progressDialog != null && !progressDialog.isActive())
				progressDialog.show();
			onPasswordSaved(remembered);
		}
		else
		{
			passwordDialog.show();
		}
	}

	@Override
	public void onRefresh()
	{
		if (!scanStarted)
			scanDcp();
	}

	@Override
	public void onTimeout()
	{
		Logger.info(logTag, "onTimeout", "progress timeout");
		clearPending();
		showConnectError();
	}

	@Override
	protected boolean hasPullRefresh()
	{
		return true;
	}

	@Override
	protected ListAdapter getListAdapter()
	{
		return listAdapter;
	}

	@Override
	protected RefreshTexts getRefreshTexts()
	{
		return null;
	}

	@Override
	protected BaseFragment.BarStyle getHostActivity()
	{
		BaseFragment.BarStyle style = new BaseFragment.BarStyle();
		style.title = getString(R.string.local_cameras);
		style.leftButtonRes = R.drawable.devicelist_app_menu_button_normal;
		style.rightButtonRes = R.drawable.devicelist_refresh_button_normal;
		return style;
	}

	@Override
	protected void onLeftBarClick()
	{
		Bundle args = new Bundle();
		args.putString("MenuEntry", "TabLocal");
		MenuFragment menu = new MenuFragment();
		menu.setArguments(args);
		replaceFragment(menu, "MenuList");
	}

	@Override
	protected void onRightBarClick()
	{
		onRefresh();
	}

	@Override
	protected void onLeftClicked()
	{
	}

	@Override
	protected void onRightClicked()
	{
	}

	@Override
	protected void onOkClicked()
	{
	}

	@Override
	protected BottomBarConfig getBottomBarConfig()
	{
		return null;
	}

	@Override
	protected boolean isHeaderVisible()
	{
		return true;
	}
}
