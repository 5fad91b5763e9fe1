/*
 * Lists the cameras of a cloud recording session and opens an event-trigger settings page for the
 * one tapped. initViews builds the device list from the DeviceSession stored under
 * "CloudNVRDataDef", registers for OpenApiHelper events and requests the user's service. When
 * event 1204 arrives with status 200 and a FolderList body, each device becomes a CameraItem shown
 * by the adapter. onOkClicked sends a "cnvr" folder of schedule entries through setUserService,
 * and event 1205 closes the progress dialog.
 */
package com.drarano.mydlink.cloudnvr;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.OpenApiUtils.ApiResult;
import app.offline.model.Folder;
import app.offline.model.FolderList;
import app.offline.model.ScheduleRoot;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.base.BottomBarFragment.BottomBarStyle;
import app.ui.base.BaseFragment.BarStyle;
import app.ui.base.ScrollListFragment.RefreshTexts;
import com.drarano.mydlinkplus.R;
import app.resources.DrawableRes;
import app.resources.StringResources;

import com.drarano.mydlink.cnvr.base.CameraUtil;
import com.drarano.mydlink.cnvr.base.NvrPageBase;
import com.drarano.mydlink.cnvr.list.CameraItem;
import com.drarano.mydlink.cnvr.list.CameraListAdapter;
import com.drarano.mydlink.cnvr.model.DeviceSession;
import com.drarano.framework.ui.control.MyScrollList.OnRefreshListener;
import com.drarano.mydlink.cnvr.model.SubscriptionPlan;
import com.drarano.mydlink.cnvr.model.SubscriptionPlan.PlanTier;
import com.drarano.mydlink.cnvr.request.ConnectionContext;
import com.drarano.mydlink.cnvr.util.CloudRecordingUtil;

import java.util.ArrayList;
import java.util.List;

public class CloudNvrDeviceFragment extends NvrPageBase implements EventListener2,
		OnRefreshListener {

	CameraListAdapter deviceAdapter;
	List<CameraItem> deviceItems;
	/**
	 * noDevices is set once a successful fetch yields no items, and dataLoaded once any fetch
	 * succeeds; either one stops initViews from requesting again.
	 */
	boolean noDevices = false;
	boolean dataLoaded = false;
	/**
	 * Number of selected devices; above zero, getBottomBarConfig enables OK and returns a checkout
	 * bar.
	 */
	int selectedCount = 0;

	DeviceSession cloudData;
	FolderList response;
	OpenApiHelper presenter;
	/**
	 * Replaced by initViews. Row positions match this list because buildDeviceItems adds one item
	 * per entry, in order.
	 */
	List<ConnectionContext> devices = new ArrayList<ConnectionContext>();

	/**
	 * Clears and refills deviceItems in device order; the subject is server name + "/" + device
	 * id, and the tag carries the id. A device that isn't visible is shown masked, with its
	 * checkbox, arrow and selection lock off.
	 */
	private void buildDeviceItems() {
		deviceItems.clear();
		for (ConnectionContext device : devices) {
			CameraItem item = new CameraItem();
			item.setCheckButtonDrawable(DrawableRes.style_checkbox_device);
			item.setCheckEnabled(device.info.isVisible());
			item.setCheckVisible(false);
			item.setIcon(CameraUtil.loadCameraIcon(getActivity(),
					device.info.getDeviceModel(), device.options.getUsername()));
			item.setDeviceName(device.info.getDescription());

			item.setSubject(device.options.getServerName() + "/"
					+ device.info.getDeviceId());
			item.setButtonColor(ColorStateList.valueOf(getResources().getColor(
					R.color.dlink_blue)));
			item.setButtonTextColor(ColorStateList.valueOf(getResources()
					.getColor(R.color.white)));
			item.setFwText(getString(StringResources.NEW_FIRMWARE_UPGRADE));

			item.setSelectionLocked(device.info.isVisible());
			item.setMaskVisible(!device.info.isVisible());
			item.setArrowEnabled(device.info.isVisible());
			DeviceItem item2 = new DeviceItem();
			item2.deviceName = device.info.getDeviceId();
			item.setTag(item2);
			deviceItems.add(item);
		}
	}

	public class DeviceItem {
		String deviceName = "";
		SubscriptionPlan settings = new SubscriptionPlan();
		int count = 0;
		boolean selected = false;
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected boolean hasPullRefresh() {

		return false;
	}

	/**
	 * Returns null when disabled; callers pass that null on as the bar config.
	 */
	private BottomBarConfig buildBottomBar(boolean bOhEnable) {
		BottomBarConfig config = null;

		if (bOhEnable) {
			config = new BottomBarConfig();
			config.style = BottomBarStyle.BOTTOMBAR_ONLY_OK;
			config.okText = getString(StringResources.CNVR_BTN_CHECKOUT);
		}
		return config;
	}

	@Override
	protected void initViews() {
		presenter = getCurrentDeviceInfo();
		// Registered before fetchUserService below so the reply event reaches onEvent.
		presenter.addListener(this);

		Object dataObject = getData("CloudNVRDataDef");
		if (dataObject instanceof DeviceSession) {
			cloudData = (DeviceSession) dataObject;
		}

		// A DeviceSession must be stored under "CloudNVRDataDef" before this page opens, because
		// cloudData is used here without a null check.
		devices = CloudRecordingUtil.buildDeviceList(cloudData.getServices(),
				cloudData.getFeatures());

		// On a first visit OK is disabled and a progress dialog stays up until event 1204 answers
		// the request; a page that has already loaded skips the fetch.
		if (!noDevices && !dataLoaded) {
			setOkEnabled(false);
			setTabListener(buildBottomBar(false));

			setDialogShown(true, null);
			presenter.fetchUserService(1);
		}
		if (noDevices) {
			setOkEnabled(false);
			setTabListener(buildBottomBar(false));
		}
	}

	@Override
	protected BarStyle getBarStyle() {
		new BarStyle();
		BarStyle style = new BarStyle();
		style.title = getResources()
				.getString(StringResources.CNVR_EVENT_TRIGGER_SELECT_CAMERA);
		return style;
	}

	@Override
	protected boolean isHeaderVisible() {
		return false;
	}

	@Override
	protected void onLeftBarClick() {
		// not used
	}

	@Override
	protected void onRightBarClick() {
		// not used
	}

	@Override
	protected RefreshTexts getRefreshTexts() {
		return null;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (presenter != null)
			presenter.removeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (presenter != null)
			presenter.addListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onRefresh() {
		// not used
	}

	@Override
	protected void onLeftClicked() {
		// not used
	}

	@Override
	protected BottomBarConfig getBottomBarConfig() {
		BottomBarConfig config = null;
		if (selectedCount > 0) {
			setOkEnabled(true);
			config = buildBottomBar(true);
		} else {
			setOkEnabled(false);
			config = buildBottomBar(false);
		}

		return config;
	}

	@Override
	protected void onRightClicked() {
		// not used
	}

	/**
	 * Collects one ScheduleRoot per row whose plan has auto-renew on, all in one folder named
	 * "cnvr". A FREE plan sets event type "cnvr-event-free", and each entry gets one retry and the
	 * device id as its event name. Any exception ends the loop, keeping the entries gathered so
	 * far.
	 */
	@Override
	protected void onOkClicked() {
		setDialogShown(true, null);
		List<Folder> folders = new ArrayList<Folder>();
		Folder folder = new Folder();
		ScheduleRoot show;
		try {
			for (CameraItem item : deviceItems) {
				show = new ScheduleRoot();
				DeviceItem item2 = (DeviceItem) item.getTag();

				if (item2.settings.getAutoRenew()) {
					if (item2.settings.getTier() == PlanTier.FREE) {
						show.preferences.setEventType("cnvr-event-free");
					} else if (item2.settings.getTier() == PlanTier.EVENT_TRIGGER) {
					}
					show.preferences.setRetries(1);
					show.preferences.setEventName(String
							.valueOf(item2.deviceName));
					folder.getEntries().add(show);
				}

			}
		} catch (Exception e) {
		}

		folder.setName("cnvr");
		folders.add(folder);

		// With nothing collected, no request is sent and the dialog closes here; otherwise event
		// 1205 closes it.
		if (folder.getEntries().size() == 0) {
			setDialogShown(false, null);
		} else
			presenter.setUserService(folders, 1);
	}

	@Override
	protected ListAdapter getListAdapter() {
		if (deviceItems == null)
			deviceItems = new ArrayList<CameraItem>();

		deviceAdapter = new CameraListAdapter(deviceItems, getActivity());

		deviceAdapter.setListener(new DeviceItemClickListener());
		return deviceAdapter;
	}

	class DeviceItemClickListener implements CameraListAdapter.OnItemActionListener {

		@Override
		public void onItemAction(int actionType, int itemPos, Object data) {

			// All three action codes open the row's device, and only when it is visible; itemPos
			// indexes devices, whose order matches deviceItems.
			if (actionType == 1893) {
				if (devices.get(itemPos).info.isVisible())
					selectDevice(itemPos);
			} else if (actionType == 1891) {
				if (devices.get(itemPos).info.isVisible())
					selectDevice(itemPos);
			} else if (actionType == 1894) {
				if (devices.get(itemPos).info.isVisible())
					selectDevice(itemPos);
			}
		}
	}

	private void selectDevice(int itemPos) {
		setData("SAVE_DEVICE_INFO", devices.get(itemPos));
		replaceFragment(new CloudEventTriggerSetting(),
				"CloudEventTriggerSetting");
	}

	@Override
	public void onEvent(int eventId, Object param) {
		// The cast comes before the event id is checked, so every event delivered here must carry
		// an ApiResult.
		ApiResult result = (ApiResult) param;
		switch (eventId) {
		case 1204:
			// A non-200 reply or a null body leaves the dialog showing and dataLoaded false.
			if (result.getStatus() == 200) {
				response = (FolderList) result.getData();
				if (response != null) {
					buildDeviceItems();
					dataLoaded = true;
					setDialogShown(false, null);

					// Both branches hand the list to the adapter; an empty result also sets
					// noDevices, so initViews won't fetch again.
					if (deviceItems.size() == 0) {
						noDevices = true;
						deviceAdapter.setItems(deviceItems);
					} else {
						deviceAdapter.setItems(deviceItems);
					}
				}
			}
			break;

		case 1205:
			if (result.getStatus() == 200) {
				setDialogShown(false, null);

			} else
				setDialogShown(false, null);
			break;
		}
	}

}
