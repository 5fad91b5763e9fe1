package app.camera.ui;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import app.about.MenuFragment;
import app.camera.model.AppSettings;
import app.camera.model.PlaybackState;
import app.device.view.DeviceListAdapter;
import app.device.view.ListItemModel;
import app.logging.Logger;
import app.offline.model.ContentRecord;
import app.offline.model.DownloadTask;
import app.offline.model.ErrorInfo;
import app.offline.model.Label;
import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.OpenApiUtils;
import app.openapi.ScheduleRecord;
import app.rentefen.model.EventInfo;
import app.rentefen.model.SessionInfo;
import com.drarano.mydlink.lite20.a.LiteConfig;
import app.rentefen.client.DeviceConfig;
import app.router.data.NvrInfoConstants;
import app.router.data.RouterState;
import app.router.status.RouterStatusFragment;
import app.router.status.RouterStatusFragment2;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;
import app.ui.base.ScrollListFragment;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;
import app.ui.dialog.LoadingDialogHelper;

import com.drarano.framework.ui.control.AdapterItem;
import com.drarano.framework.ui.control.ItemEventListener;
import com.drarano.mydlink.lite20.AppBroadcasts;
import com.drarano.mydlink.lite20.DeviceType;
import com.drarano.mydlink.lite20.LiteUtils;
import com.drarano.mydlink.lite20.MainActivity;
import com.drarano.mydlinkplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's devices (cloud 1007, then 1008 for their details). A tap opens the screen for the
 * device's kind; the firmware-upgrade and Wi-Fi-change prompts of MainActivity end here, and the
 * firmware and Wi-Fi-change pollers report back here.
 */
public class RemoteDeviceFragment extends ScrollListFragment implements EventListener2,
		ItemEventListener, LoadingDialogHelper.Callback, BaseActivity.ResultListener, BaseActivity.TabListener
{
	private final String logTag = "FgmtRemoteDevice";
	private static final int REQ_GET_DEVICES_LIST = 1007;
	private static final int REQ_GET_DEVICES_INFO = 1008;

	OpenApiHelper openApiController;
	AsyncTask<?, ?, ?> pendingTask;
	DialogController loadingDialog;
	CustomDialog timeoutDialog;
	CustomDialog wifiDisconnectDialog;
	AlertDialogHelper alertDialog = new AlertDialogHelper();
	DeviceListAdapter listAdapter;
	ArrayList<Object> listItems = new ArrayList<Object>();
	List<ContentRecord> devices = new ArrayList<ContentRecord>();
	String focusId = "";
	/** The list that last set LiteUtils' reminder flag: a list that replaces another is made before the old one's view goes. */
	static RemoteDeviceFragment shownList;

	/**
	 * Holds a one-button message dialog that Done closes.
	 */
	public class AlertDialogHelper
	{
		Dialog dialog;

		void show(String title, String message)
		{
			if (dialog != null)
				dialog.dismiss();
			dialog = ((BaseActivity) getActivity()).createItem(getString(R.string.ok), title, message,
					new ConfirmDoneListener3(this), false);
			dialog.show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		listAdapter = new DeviceListAdapter(getActivity(), listItems);
		listAdapter.setEventListener(this);
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		openApiController = (OpenApiHelper) getData("id_openapi_ctrl");
		openApiController.addListener(this);
		createDialogs();
		shownList = this;
		LiteUtils.setReminderFlag(true);

		String action = MainActivity.getPendingAction();
		if (action.equals("id_firmwareupgrade"))
			doUpgradeFw();
		else if (action.equals("id_change_wifi"))
			triggerLatCamera();
		// as the sign-in page it stands in for: a list made after the cloud's maintenance answer
		// doesn't ask again until the user does; signed out (no token), the sign-in page takes its
		// place at once, the pending action left for it
		else if (action.equals("id_maintenance"))
		{
			ScheduleRecord user = openApiController.getUserInfo();
			if (user != null && user.getAccessToken() != null && !user.getAccessToken().isEmpty())
				MainActivity.setPendingAction("");
			else if (listener != null)
				listener.onDataReceived(this, "key_getDeviceListFail");
			return rootView;
		}
		refreshDeviceList();
		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		if (shownList == this)
		{
			shownList = null;
			LiteUtils.setReminderFlag(false);
		}
		if (openApiController != null)
			openApiController.removeListener(this);
		((BaseActivity) getActivity()).refresh();
		dismissLoading();
		super.onDestroyView();
	}

	private void createDialogs()
	{
		BaseActivity host = (BaseActivity) getActivity();
		loadingDialog = host.createSectionByIndex(getString(R.string.progressLoadSettings), 60000, this);
		timeoutDialog = host.createItem(getString(R.string.ok), getString(R.string.TimeOut),
				getString(R.string.network_timeout), new ConfirmDoneListener2(this), false);
		wifiDisconnectDialog = host.createItem(getString(R.string.ok), getString(R.string.wifi_disconnect_title),
				getString(R.string.wifi_disconnect_content), new ConfirmDoneListener(this), false);
	}

	void dismissLoading()
	{
		if (loadingDialog != null && loadingDialog.isActive())
			loadingDialog.dismiss();
	}

	/**
	 * Asks the cloud for the account's device list again; the rows are rebuilt from the answers.
	 */
	public void refreshDeviceList()
	{
		if (openApiController == null)
			return;
		if (loadingDialog != null && !loadingDialog.isActive())
			loadingDialog.show();
		pendingTask = openApiController.fetchDeviceList(REQ_GET_DEVICES_LIST);
	}

	/**
	 * Shows the list as it is now and asks for it again.
	 */
	public void dismissLoadingAndRefresh()
	{
		dismissLoading();
		updateList();
		refreshDeviceList();
	}

	/**
	 * Marks the row of the given mydlink id as the selected one; "" clears the selection.
	 */
	public void updateRemoteFocusAdapter(String id)
	{
		focusId = id == null ? "" : id;
		AppBroadcasts.setSelectedId(focusId);
		updateList();
	}

	/**
	 * Starts the firmware upgrade of the device MainActivity stored under id_upfw_mydlinkid and
	 * hands it to the firmware poller.
	 */
	public void doUpgradeFw()
	{
		String mydlinkId = (String) getData("id_upfw_mydlinkid");
		MainActivity.setPendingAction("");
		if (mydlinkId == null || mydlinkId.equals(""))
			return;
		setData("id_upfw_mydlinkid", null);
		ContentRecord record = LiteUtils.getDeviceInfoByMydlinkId(getDataManager(), mydlinkId);

		EventInfo device = new EventInfo();
		device.setChannel(Integer.valueOf(mydlinkId));
		device.setName(mydlinkId);
		device.setUrl(record != null ? record.getVersion() : "");
		List<EventInfo> upgrading = (List<EventInfo>) getData("id_upfw_devs");
		if (upgrading != null)
			upgrading.add(device);
		DeviceHelper.setFirmwareStatus(false, device.getChannel());
		AppBroadcasts.getRegistryFile().putValue("FW_TICKCOUNT", mydlinkId, String.valueOf(System.currentTimeMillis()));
		watchPollers();
		((BaseActivity) getActivity()).sendMessage(0, device);
		alertDialog.show(getString(R.string.firmware_upgrade), getString(R.string.firmware_upgrade_started));
		updateList();
	}

	/**
	 * Starts watching the camera MainActivity stored under id_chlat_camera, whose Wi-Fi is being
	 * changed.
	 */
	public void triggerLatCamera()
	{
		Object camera = getData("id_chlat_camera");
		MainActivity.setPendingAction("");
		if (!(camera instanceof PlaybackState))
			return;
		setData("id_chlat_camera", null);
		String mydlinkId = ((PlaybackState) camera).getDeviceId();

		SessionInfo session = new SessionInfo();
		session.setSessionNo(Integer.parseInt(mydlinkId));
		List<ErrorInfo> deviceList = (List<ErrorInfo>) getData("id_getDeviceList");
		for (ErrorInfo info : deviceList)
		{
			if (mydlinkId.equals(info.getDeviceId()))
			{
				session.setToken(info.getMac());
				session.setAddress(info.getErrorCode());
			}
		}
		List<SessionInfo> changing = (List<SessionInfo>) getData("id_chlat_devs");
		if (changing != null)
			changing.add(session);
		DeviceHelper.setLatencyStatus(false, session.getSessionNo());
		AppBroadcasts.getRegistryFile().putValue("LAT_TICKCOUNT", mydlinkId, String.valueOf(System.currentTimeMillis()));
		AppBroadcasts.getRegistryFile().putValue("LAT_VALUE", mydlinkId, "0");
		watchPollers();
		((BaseActivity) getActivity()).postMessage(0, session);
		updateList();
	}

	@Override
	public void onEvent(int type, Object data)
	{
		try
		{
			OpenApiUtils.ApiResult result = (OpenApiUtils.ApiResult) data;
			// the pollers and the sign-in ask the same cloud client: only the answer to this list's own request is its
			if (result.getTask() != pendingTask)
				return;
			if (result.getStatus().intValue() == 533)
			{
				dismissLoading();
				((BaseActivity) getActivity()).sendData("id_maintenance", null);
				return;
			}
			int request = result.getErrorCode().intValue();
			if (request == REQ_GET_DEVICES_LIST)
			{
				if (result.getStatus().intValue() != 200)
				{
					Logger.info(logTag, "onOpenApiRcv", "cmd=id_getDeviceList, errcode=" + result.getStatus());
					dismissLoading();
					stopListRefresh();
					if (listener != null)
						listener.onDataReceived(this, "key_getDeviceListFail");
					return;
				}
				ArrayList<ErrorInfo> deviceList = (ArrayList<ErrorInfo>) result.getData();
				setData("id_getDeviceList", deviceList);
				if (deviceList == null || deviceList.size() == 0)
				{
					setData("id_getDeviceInfo", new ArrayList<ContentRecord>());
					devices = new ArrayList<ContentRecord>();
					dismissLoading();
					stopListRefresh();
					updateList();
					return;
				}
				List<Label> labels = new ArrayList<Label>();
				for (ErrorInfo info : deviceList)
				{
					Label label = new Label();
					label.setSummary(info.getMac());
					label.setSubtitle(info.getErrorCode());
					label.setTitle(info.getDeviceId());
					labels.add(label);
				}
				pendingTask = openApiController.getDeviceInfo(labels, Integer.valueOf(REQ_GET_DEVICES_INFO));
			}
			else if (request == REQ_GET_DEVICES_INFO)
			{
				dismissLoading();
				stopListRefresh();
				if (result.getStatus().intValue() != 200)
				{
					timeoutDialog.show();
					return;
				}
				devices = (ArrayList<ContentRecord>) result.getData();
				setData("id_getDeviceInfo", devices);
				DeviceHelper.removeTimedOutUpgrades(getDataManager());
				DeviceHelper.removeTimedOutLatencyDevices(getDataManager());
				watchPollers();
				DeviceHelper.checkFirmwareUpgrades(this, getDataManager());
				DeviceHelper.checkLatencyDevices(this, getDataManager());
				updateList();
			}
		}
		catch (Exception e)
		{
			Logger.error(logTag, "onOpenApiRcv", String.valueOf(e.getMessage()));
			e.printStackTrace();
		}
	}

	/** This list hears the firmware poller's progress and results and the Wi-Fi-change poller's. */
	void watchPollers()
	{
		setResultListener(this);
		regLATCheckerListener(this);
	}

	/** The firmware poller's answer for one device: progress, or its end. */
	@Override
	public void onDataChanged(Object data)
	{
		DownloadTask state = (DownloadTask) data;
		if (getActivity() == null)
			return;
		if (state.getStatus().equalsIgnoreCase(DownloadTask.STATUS_PROGRESSING))
		{
			// the row shows the progress as a percent
			DeviceHelper.checkFirmwareUpgrades(this, getDataManager());
			updateList();
			return;
		}
		DeviceHelper.setFirmwareStatus(true, Integer.parseInt(state.getDeviceId()));
		if (state.getStatus().equalsIgnoreCase(DownloadTask.STATUS_DONE))
			alertDialog.show(getString(R.string.firmware_upgrade), getString(R.string.upgrade_firmware_successfully_msg));
		else
			alertDialog.show(getString(R.string.failed_to_upgrade_firmware), getString(R.string.failed_to_upgrade_firmware_msg));
		refreshDeviceList();
	}

	/** The firmware poller gave up on a device (status -1) without a result. */
	@Override
	public void onStatusChanged(int deviceId, int status)
	{
		if (getActivity() == null || status != -1)
			return;
		DeviceHelper.setFirmwareStatus(true, deviceId);
		alertDialog.show(getString(R.string.failed_to_upgrade_firmware), getString(R.string.failed_to_upgrade_firmware_msg));
		updateList();
	}

	/** The cloud reported the camera in again after its Wi-Fi change: the list shows it afresh. */
	@Override
	public void onTabReselected(int deviceId)
	{
		DeviceHelper.setLatencyStatus(true, deviceId);
		if (getActivity() != null)
			refreshDeviceList();
	}

	/** The Wi-Fi-change poller gave up on the camera. */
	@Override
	public void onTabSelected(int deviceId)
	{
		DeviceHelper.setLatencyStatus(true, deviceId);
		if (getActivity() != null)
			updateList();
	}

	/**
	 * One row a device: its name, its model, and a progress mark while its firmware is being
	 * upgraded (with its percent) or its Wi-Fi changed.
	 */
	void updateList()
	{
		listItems.clear();
		List<EventInfo> upgrading = (List<EventInfo>) getData("id_upfw_devs");
		for (ContentRecord record : devices)
		{
			ListItemModel model = new ListItemModel();
			model.setTitle(record.getDescription());
			model.setDetail(record.getAuthor());
			model.setDetailVisible(true);
			String status = AppBroadcasts.getStore() == null ? null
					: AppBroadcasts.getStore().getValue("FW_STATUS", record.getDeviceId());
			String wifi = AppBroadcasts.getStore() == null ? null
					: AppBroadcasts.getStore().getValue("LAT_STATUS", record.getDeviceId());
			model.setRightVisible(status != null && status.equals("1") || wifi != null && wifi.equals("1"));
			for (int i = 0; status != null && status.equals("1") && upgrading != null && i < upgrading.size(); i++)
			{
				if (String.valueOf(upgrading.get(i).getChannel()).equals(record.getDeviceId()))
				{
					model.setPercent(upgrading.get(i).getDuration());
					model.setPercentVisible(true);
				}
			}
			if (record.getDeviceId().equals(focusId))
				model.setBackgroundRes(R.color.actionbar_background_color);
			AdapterItem item = new AdapterItem(1, model);
			item.setTag(record);
			listItems.add(item);
		}
		if (listAdapter != null)
			listAdapter.setItems(listItems);
	}

	@Override
	public void onItemEvent(AdapterItem.ItemEvent evt, int position, Object data)
	{
		if (evt != AdapterItem.ItemEvent.EVENT_ITEM_CLICK || position >= listItems.size())
			return;
		ContentRecord record = (ContentRecord) ((AdapterItem) listItems.get(position)).getTag();
		openDevice(record);
	}

	/**
	 * Opens the screen for the device's kind: live view for a camera, the status page for a
	 * router, the NVR sign-in for an NVR.
	 */
	void openDevice(ContentRecord record)
	{
		AppSettings settings = DeviceHelper.buildDeviceListData(getActivity(), getDataManager(), record);
		if (settings == null)
			return;
		focusId = record.getDeviceId();
		AppBroadcasts.setSelectedId(focusId);
		DeviceType type = LiteUtils.classifyDevice(record.getAuthor());
		boolean master = LiteUtils.isLargeScreen(getActivity()) && listener != null;
		if (type == DeviceType.CAMERA_DEVICE)
		{
			if (master)
				listener.onDataReceived(this, "key_showCamView");
			else
				replaceFragment(new LiveViewFragment(settings), "CamLiveview");
		}
		else if (type == DeviceType.ROUTER_DEVICE)
		{
			setData("id_current_device", settings.getPlayback());
			// The router screens show the sections (RouterController.TYPE_*) its table entry lists.
			setData("id_device_features", LiteConfig.getModeList(LiteConfig.findDevice(settings.getPlayback().getModelName(),
					settings.getPlayback().getProductType()), settings.getPlayback().getFirmwareVersion()));
			if (master)
				addFragment(new RouterStatusFragment(), "RTStatusFgmtLand");
			else
				addFragment(new RouterStatusFragment2(), "RTStatusFgmt");
		}
		else if (type == DeviceType.NVR_DEVICE)
		{
			setData("id_current_device", settings.getPlayback());
			// The NVR screens take the NVR in the fields their tunnel config is built from
			// (LoginFragment.connectCamera), with the shared tunnel manager's key and the data holder.
			DeviceConfig nvr = new DeviceConfig();
			nvr.setIndex(settings.getPlayback().getId());
			nvr.setHost(settings.getPlayback().getSessionKey());
			nvr.setName(settings.getPlayback().getLocalAddress());
			nvr.setFirmware(settings.getPlayback().getServerName());
			nvr.setUrl(settings.getPlayback().getProxyUrl());
			nvr.setAlias(settings.getPlayback().getRelayHost());
			nvr.setSerial(settings.getPlayback().getModelName());
			RouterState state = new RouterState();
			state.setCurrentRouter(nvr);
			state.setHost(settings.getPlayback().getMac());
			state.setRouterName("id_tunnel_ctrl");
			state.setNetworkInfo(getDataManager());
			AppBroadcasts.setCurrentRouter(state);
			setData(NvrInfoConstants.nvrInfoKey, state);
			if (master)
				listener.onDataReceived(this, "key_showNVRView");
			else
				replaceFragment(new app.nvr.cameralist.LoginFragment(), "NvrLoginFgmt");
		}
	}

	@Override
	public void onRefresh()
	{
		refreshDeviceList();
	}

	@Override
	public void onTimeout()
	{
		try
		{
			if (timeoutDialog != null && !timeoutDialog.isShowing())
				timeoutDialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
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
		style.title = getString(R.string.remote_cameras);
		style.leftButtonRes = R.drawable.devicelist_app_menu_button_normal;
		style.rightButtonRes = R.drawable.devicelist_refresh_button_normal;
		return style;
	}

	@Override
	protected void onLeftBarClick()
	{
		Bundle args = new Bundle();
		args.putString("MenuEntry", "TabRemote");
		MenuFragment menu = new MenuFragment();
		menu.setArguments(args);
		replaceFragment(menu, "MenuList");
	}

	@Override
	protected void onRightBarClick()
	{
		refreshDeviceList();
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
