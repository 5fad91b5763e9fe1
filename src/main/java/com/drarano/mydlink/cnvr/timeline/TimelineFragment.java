/*
 * Shows a scrollable timeline of recorded events for the user's cloud-recording devices and keeps
 * it in sync with a background event service reached through Messenger. initViews finds the views,
 * sends the user token to the service and builds the helpers, and loadData wires the timeline and
 * device selector. loadData then either restores the saved view after a pause or asks OpenApi for
 * the device list. onEvent chains the OpenApi replies: device list, then clip quota or clip-list
 * pages, then subscription. Only the reply for the latest pendingTask is handled. IncomingHandler
 * reacts to service replies for the current deviceId, TimelineHandler reacts to requests from the
 * timeline view, and onPause saves the view into the static restoreData.
 */
package com.drarano.mydlink.cnvr.timeline;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;

import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.OpenApiUtils;
import app.openapi.ScheduleRecord;
import app.offline.model.ClipQuota;
import app.offline.model.ClipEntry;
import app.offline.model.ClipListPage;
import app.offline.model.FolderList;
import app.offline.model.JobSpec;
import app.offline.model.SortOptions;
import app.ui.base.BaseActivity;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.dialog.CustomDialog;
import app.ui.base.BaseFragment.BarStyle;
import app.ui.base.BaseFragment.MessageListener;
import app.logging.Logger;
import app.resources.DrawableRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringResources;
import com.drarano.mydlinkplus.R;

import com.drarano.mydlink.cloudnvr.NvrDeviceView;
import com.drarano.mydlink.cloudnvr.NvrShowClip;
import com.drarano.mydlink.cloudnvr.PageRouterFragment;
import com.drarano.mydlink.cnvr.base.NvrDialogBase;
import com.drarano.mydlink.cnvr.event.EventDatabase;
import com.drarano.mydlink.cnvr.event.TimelineEntry;
import com.drarano.mydlink.cnvr.model.DeviceSession;
import com.drarano.mydlink.cnvr.model.ExtraData;
import com.drarano.mydlink.cnvr.trimmode.TrimModeFragment;
import com.drarano.mydlink.cnvr.util.CloudRecordingUtil;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives OpenApi results through EventListener2.onEvent; it is added as a listener in loadData
 * and onResume and removed in onPause.
 */
public class TimelineFragment extends NvrDialogBase implements EventListener2 {
	/**
	 * initViews and loadData do nothing unless the shared page index is missing, 1002 or 3000;
	 * goBack sets it to 2001.
	 */
	private static final int PAGE_ID_TIMELINE = 1002;
	private static final int PAGE_ID_DEVICE = 3000;
	private static final int PAGE_ID_HOME = 2001;

	/**
	 * viewMode picks the refresh button icon in setRefreshState and decides what onRightBarClick
	 * does.
	 */
	private static final int VIEW_MODE_NORMAL = 0;
	private static final int VIEW_MODE_REFRESH = 1;
	private static final int VIEW_MODE_NEW_RECORDING = 2;

	// Messages exchanged with the event service
	private static final int MSG_REG_EVENT = 11;
	/**
	 * This fragment sends codes 11 to 18 to the service; codes 31 to 37 come back as replies
	 * handled in IncomingHandler, and MSG_TEST is only logged.
	 */
	private static final int MSG_UNREG_EVENT = 12;
	private static final int MSG_GET_EVENT_CLICK = 13;
	private static final int MSG_GET_EVENT_OPT = 16;
	private static final int MSG_SET_USER_TOKEN = 18;
	private static final int MSG_GET_EVENT_DONE = 31;
	private static final int MSG_GET_EVENT_FAIL = 32;
	private static final int MSG_FAIL = 33;
	private static final int MSG_EVENT_STATUS = 34;
	private static final int MSG_GET_IMAGE_DONE = 35;
	private static final int MSG_TIMELINE_UPDATE = 37;
	private static final int MSG_TEST = 51;

	// Messages sent by the timeline view
	private static final int TIMELINE_CLICKEDITEM_CHANGE = 103;
	/**
	 * TimelineHandler handles these; it is handed to the timeline view in loadData.
	 */
	private static final int TIMELINE_START_GETEVENT = 105;
	private static final int TIMELINE_SHOW_DIALOG = 106;
	private static final int TIMELINE_HIDE_DIALOG = 107;
	private static final int TIMELINE_CHECK_TRIM = 200;

	// OpenApi request ids
	private static final int OPENAPI_UPDATE = 1200;
	/**
	 * onEvent dispatches on these ids; the results for OPENAPI_UPDATE and OPENAPI_UPDATE_PLAN go
	 * to empty hooks that subclasses may override.
	 */
	private static final int OPENAPI_FOLDER_LIST = 1204;
	private static final int OPENAPI_UPDATE_PLAN = 1208;
	private static final int OPENAPI_QUOTA = 1209;
	private static final int OPENAPI_VIDEO_PUSH_SCHEDULE = 1302;
	private static final int OPENAPI_SUBSCRIPTION = 1310;

	private final String tag = "FragmentTimeline";
	NvrDeviceView deviceView;
	protected View rootView;
	TimelineViewGroup timelineView;
	EventDatabase eventCache;
	OpenApiHelper apiClient;
	Messenger serviceMessenger;
	Messenger clientMessenger;
	AsyncTask<?, ?, ?> pendingTask;
	private ExtraData cloudNvrData;
	DeviceSession nvrDataDef;
	List<DeviceSession.ConnectionItem> plans;
	DeviceSession.ConnectionItem selectedDevice;
	FolderList userInfo;
	private ImageView refreshButton;
	private Button trimButton;
	private BarStyle actionBarConfig;
	/**
	 * Static, so the saved layout outlives this fragment instance; a copy stored under
	 * "RestoreData" in cloudNvrData replaces it in initViews. rowIndex holds the timeline's device
	 * id, columnIndex its scale, and endTime/duration the start and end calendar times.
	 */
	private static TimelineLayoutInfo restoreData = new TimelineLayoutInfo();
	boolean hasData = false;
	/**
	 * Newest cached event time for deviceId when it was last read; replies compare
	 * eventCache.getLastTime against it to detect new events.
	 */
	long lastEventTime;
	String deviceId = "";
	/**
	 * paused is set by onPause and cleared by onResume; resumed stays true from onResume until the
	 * next selection callback consumes it.
	 */
	private boolean paused = false;
	private boolean resumed = false;
	private int viewMode = VIEW_MODE_NORMAL;
	/**
	 * Set once the device list loads, so the first status reply without new events triggers a
	 * single windowed query.
	 */
	private boolean pendingQuery = false;
	protected MessageListener callback;
	protected CustomDialog teachDialog;
	CustomDialog warningDialog;
	/**
	 * Remaining clips, computed as total minus used; it stays -1 until the quota reply arrives and
	 * is passed to trim mode.
	 */
	int clipQuota = -1;
	int planIndex = 0;
	long subscribeTime = 0;
	/**
	 * Set only on the first initViews, so re-created views keep the same entry time for the
	 * timeline.
	 */
	long enterTime = 0;
	/**
	 * Page number for clip-list paging; the quota reply resets it to 1.
	 */
	int queryPage = 1;

	@Override
	protected int getLayoutId() {
		return LayoutIds.fragment_timeline;
	}

	@Override
	protected void onOkClicked() {

	}

	@Override
	protected void onRightClicked() {

	}

	@Override
	protected void onLeftClicked() {

	}

	@Override
	protected void initViews() {
		Logger.debug(tag, "initRes", "initRes");
		if (enterTime == 0)
			enterTime = System.currentTimeMillis();
		Object pageIndex = getData(PageRouterFragment.PAGE_INDEX_KEY);
		if (pageIndex instanceof Integer) {
			int pid = (Integer) pageIndex;
			if (pid != PAGE_ID_TIMELINE && pid != PAGE_ID_DEVICE)
				return;
		}

		rootView = getContentView();

		deviceView = (NvrDeviceView) rootView.findViewById(ResourceIds.device);
		refreshButton = ((ImageView) rootView.findViewById(ResourceIds.refresh));
		refreshButton.setOnClickListener(new RefreshClickListener());

		trimButton = (Button) rootView.findViewById(ResourceIds.trim);
		trimButton.setOnClickListener(new TrimClickListener());

		Object obj = getData("CloudNVRDataDef");
		if (obj != null && obj instanceof DeviceSession)
			nvrDataDef = (DeviceSession) obj;
		plans = nvrDataDef.connections;

		// A new cache is opened on each init; goBack and onDestroyView close it.
		eventCache = new EventDatabase(getActivity().getApplicationContext());

		if (selectedDevice == null)
			selectedDevice = new DeviceSession.ConnectionItem();

		apiClient = getCurrentDeviceInfo();

		timelineView = (TimelineViewGroup) rootView.findViewById(ResourceIds.MyTimelineViewGroup);
		if (timelineView != null) {
			timelineView.setEnterTime(enterTime);
			timelineView.setBackgroundColor(Color.WHITE);
		}

		if (restoreData == null) {
			restoreData = new TimelineLayoutInfo();
		}

		cloudNvrData = (ExtraData) getData("CloudNvrData");
		if (cloudNvrData == null) {
			Logger.debug(tag, "initRes", "MyNvrData == null");
			cloudNvrData = new ExtraData();
		} else {
			Logger.debug(tag, "initRes", "MyNvrData != null");
			Object restoreObject = cloudNvrData.getExtra("RestoreData");
			if (restoreObject != null && restoreObject instanceof TimelineLayoutInfo)
				restoreData = (TimelineLayoutInfo) restoreObject;
		}

		// Passed as replyTo on register and unregister, so service replies reach IncomingHandler
		// on this thread.
		clientMessenger = new Messenger(new IncomingHandler(this));

		serviceMessenger = getMessenger();

		// The token goes first so the service can call the API. On failure the messenger is
		// dropped, so sendEventQuery returns false, register/unregister do nothing, and a restart
		// warning is shown.
		if (serviceMessenger != null) {
			try {
				Bundle data = new Bundle();
				ScheduleRecord userInfo = apiClient.getUserInfo();
				data.putString("UserToken", userInfo.getAccessToken());
				data.putString("ApiSite", userInfo.getApiSite());
				// Update service user token
				Message msg = Message.obtain(null, MSG_SET_USER_TOKEN);
				msg.setData(data);
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
				Log.e(tag, "set user token failed: " + e.getMessage());
				serviceMessenger = null;
			}
		}
		if (serviceMessenger == null) {
			warningDialog = ((BaseActivity) getActivity()).createItem(
					getResources().getString(StringResources.ok),
					getResources().getString(StringResources.warning),
					getResources().getString(StringResources.connection_failed_restart),
					new TextWatcherDismisser(this), false);
			warningDialog.show();
		}
		// The teach dialog is built hidden here; loadData shows it on first entry.
		showTeachDialog(new TeachDialogListener());
	}

	/**
	 * Loads the chosen device into the timeline and asks the service for its events. After a
	 * resume, the spinner's reported position is replaced by the stored current device. For
	 * example, with current device 2, a resumed callback for position 0 resets the timeline and
	 * re-selects 2, or 0 if 2 is outside the list.
	 */
	public class DeviceSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

			// While paused, a callback for the device already current is a re-selection from the
			// restore path and is ignored.
			if (paused && (getCurrentNvrDevice() == position)) {
				resumed = false;
				return;
			}
			try {
				List<DeviceSession.ConnectionItem> items = getNvrDevices();
				if (getCurrentNvrDevice() != position) {
					setDialogShown(true, "");
				}
				if (getCurrentNvrDevice() != position && resumed) {
					timelineView.resetTimeline2();
					position = getCurrentNvrDevice();
					if (position < 0 || position >= items.size()) {
						setCurrentNvrDevice(0);
						position = 0;
					}
					deviceView.setSelection(position);
				}
				resumed = false;

				setCurrentNvrDevice(position);
				if (items != null) {
					timelineView.pointer.setVisibility(View.INVISIBLE);
					DeviceSession.ConnectionItem item = items.get(position);
					deviceId = item.status.getDeviceId();
					cloudNvrData.setName(deviceId);
					setData("CloudNvrData", cloudNvrData);
					lastEventTime = eventCache.getLastTime(deviceId);
					// Old cache entries for this device are pruned with limit 7, against 365 in
					// goBack, before the timeline is drawn from the cache.
					eventCache.removeOldEventList(deviceId, 7);
					eventCache.removeOldTimelineList(deviceId, 7, false);
					selectedDevice = items.get(position);
					// The saved scale is reused so that switching devices keeps the zoom level.
					int scale = restoreData != null ? restoreData.columnIndex : 0;
					timelineView.showTimeline(selectedDevice.status.getDeviceId(), scale, 0, 0);
					queryEventWindow(MSG_GET_EVENT_OPT);
				} else {
					setDialogShown(false, null);
				}
			} catch (Exception e) {
				Log.e(tag, "DeviceClickListener Exception" + e.getMessage());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	/**
	 * Opens trim mode only under the same rule that enables the trim button in updateTrimButton:
	 * the cursor is inside an event or near a spot.
	 */
	private class TrimClickListener implements View.OnClickListener {
		@Override
		public void onClick(View src) {
			if (!isCursorInEvent() && !(timelineView.nearSpot))
				return;
			Bundle bundle = new Bundle();
			bundle.putString("mydlinkNo", deviceId);
			bundle.putInt("ClipQuota", clipQuota);
			bundle.putLong("CurrentTime", timelineView.getPlayPointTime());// pass current time to trim mode
			openTrimMode(bundle);
		}
	}

	/**
	 * The icon switches to the refreshing state before the view is asked to refresh.
	 */
	private class RefreshClickListener implements View.OnClickListener {
		@Override
		public void onClick(View src) {
			setRefreshState(VIEW_MODE_REFRESH);
			timelineView.requestRefresh();
		}
	}

	/**
	 * Handles the teach dialog; clicking its view stores FIRST_TIMELINE=false so loadData never
	 * shows it again.
	 */
	private class TeachDialogListener implements CustomDialog.ViewListener {
		@Override
		public void onItemClick2(AdapterView<?> adapterView, View view, int i, long l) {

		}

		@Override
		public void onViewClick(View view) {
			SharedPreferences sa = getActivity().getSharedPreferences("CLOUD_RECORDING",
					Context.MODE_PRIVATE);
			if (sa != null) {
				SharedPreferences.Editor editor = sa.edit();
				editor.putBoolean("FIRST_TIMELINE", false).commit();
			}
			teachDialog.dismiss();
		}

		@Override
		public void onCheckedChange(CompoundButton compoundButton, boolean b) {

		}
	}

	@Override
	protected void loadData() {
		Object pageIndex = getData(PageRouterFragment.PAGE_INDEX_KEY);
		if (pageIndex instanceof Integer) {
			int pid = (Integer) pageIndex;
			if (pid != PAGE_ID_TIMELINE && pid != PAGE_ID_DEVICE)
				return;
		}
		// The view receives the api client, the cache and hasData through TimeValue's fields as
		// named.
		TimeValue tv = new TimeValue();
		tv.eventType = apiClient;
		tv.span = eventCache;
		tv.selected = hasData;

		if (timelineView != null) {
			timelineView.setData(tv);
			timelineView.setHandler(new TimelineHandler(this));
		}

		registerEventService();

		apiClient.addListener(this);

		deviceView.setDevices(getNvrDevices());
		deviceView.setOnItemSelectedListener(new DeviceSelectedListener());

		boolean ispaused = false;
		try {
			Object obj = getData("TimelinePause");
			if (obj != null && obj instanceof Boolean) {
				ispaused = (boolean) obj;
				// The flag is consumed here, so only the first loadData after opening a clip takes
				// the restore path.
				setData("TimelinePause", false);
			}
		} catch (Exception ex) {
		}

		if (paused || ispaused) {
			List<DeviceSession.ConnectionItem> items = getNvrDevices();
			if (items != null && items.size() > 0) {
				int id = getCurrentNvrDevice();
				if (id < 0 || id >= items.size()) {
					setCurrentNvrDevice(0);
					id = 0;
				}
				deviceView.setSelection(id);
				DeviceSession.ConnectionItem item = items.get(id);
				deviceId = item.status.getDeviceId();
				cloudNvrData.setName(deviceId);
				lastEventTime = eventCache.getLastTime(deviceId);
				selectedDevice = items.get(id);
				planIndex = CloudRecordingUtil.getPlanCode(item.settings.courseSchedule.getName());
			}

			// The full saved layout is applied only when it belongs to this device and its start
			// and end times differ; otherwise the device is redrawn fresh at the saved scale.
			if (timelineView != null && selectedDevice != null && restoreData != null) {
				timelineView.setPlan(planIndex);
				if (selectedDevice.status.getDeviceId().compareToIgnoreCase("" + restoreData.rowIndex) == 0) {
					if (restoreData.endTime != restoreData.duration) {
						timelineView.applyParams(restoreData);
					} else {
						timelineView.showTimeline(selectedDevice.status.getDeviceId(),
								restoreData.columnIndex, 0,
								0);
					}
				} else {
					timelineView.showTimeline(selectedDevice.status.getDeviceId(),
							restoreData.columnIndex, 0,
							0);
				}
			}
		} else {
			setDialogShown(true, null);
			// Get user info (device list) from OpenApi
			pendingTask = apiClient.fetchUserService(OPENAPI_FOLDER_LIST);
		}

		SharedPreferences sa = getActivity().getSharedPreferences("CLOUD_RECORDING",
				Context.MODE_PRIVATE);
		if (sa != null && sa.getBoolean("FIRST_TIMELINE", true)) {
			Logger.debug(tag, "regRes", "First enter");
			teachDialog.show();
		}
	}

	/**
	 * Queries a window around the time at the view's center. Half-widths are 28,800,000 ms for
	 * scale 32, 4,800,000 ms for 33 and 80,000 ms for 34. An unknown scale is stored back into the
	 * view as 33. For example, at scale 33 with center 12:00 the window is 10:40 to 13:20; if it
	 * is now 12:30, the end is cut to 12:30.
	 */
	private boolean queryEventWindow(int msgId) {
		TimelineViewGroup span = timelineView;
		long center = span.calcTimeAt(span.scaleType);// Calculate time at center for query
		long present = System.currentTimeMillis();
		long start;
		long end;

		switch (span.scaleType) {
			case 32:// +/- 8 hours
				start = center - 8 * 60 * 60 * 1000;
				end = center + 8 * 60 * 60 * 1000;
				break;
			case 33:// +/- 80 minutes
				start = center - 80 * 60 * 1000;
				end = center + 80 * 60 * 1000;
				break;
			case 34:// +/- 80 seconds
				start = center - 80 * 1000;
				end = center + 80 * 1000;
				break;
			default:// Unknown scale falls back to 33
				span.scaleType = 33;
				start = center - 80 * 60 * 1000;
				end = center + 80 * 60 * 1000;
				break;
		}

		if (end > present) {
			end = present;
		}

		return sendEventQuery(deviceId, start, end, msgId);
	}

	/**
	 * Any other state value leaves the icon as it is, but the bar style is still reapplied.
	 */
	private void setRefreshState(int state) {
		viewMode = state;
		if (viewMode == VIEW_MODE_NORMAL)
			refreshButton.setImageDrawable(getResources().getDrawable(DrawableRes.devicelist_refresh_button_normal));
		else if (viewMode == VIEW_MODE_REFRESH)
			refreshButton.setImageDrawable(getResources().getDrawable(DrawableRes.devicelist_refresh_button_focus));
		else if (viewMode == VIEW_MODE_NEW_RECORDING)
			refreshButton.setImageDrawable(getResources().getDrawable(DrawableRes.button_refresh_new));
		applyBarStyle(actionBarConfig);
	}

	@Override
	public void onRightBarClick() {
		int mode = viewMode;
		if (mode == VIEW_MODE_NORMAL) {
			if (requestEventQuery(deviceId, MSG_GET_EVENT_CLICK)) {
				setRefreshState(VIEW_MODE_REFRESH);
			}
		} else if (mode == VIEW_MODE_NEW_RECORDING) {
			lastEventTime = eventCache.getLastTime(deviceId);
			timelineView.showTimeline(selectedDevice.status.getDeviceId(), timelineView.scaleType, 0, 0);
			setRefreshState(VIEW_MODE_NORMAL);
		}
	}

	@Override
	protected void onLeftBarClick() {

	}

	@Override
	public void handleBack() {
		goBack();
	}

	/**
	 * Builds a non-cancelable dialog showing the intro image and dismisses it at once, so it is
	 * ready but hidden until loadData shows it.
	 */
	protected void showTeachDialog(CustomDialog.ViewListener listener) {
		CustomDialog.DialogConfig mConfig = new CustomDialog.DialogConfig();
		mConfig.setLayoutId(LayoutIds.teach_intro);
		List<Integer> ids = new ArrayList<Integer>();
		ids.add(ResourceIds.introImg);
		mConfig.setViewIds(ids);
		teachDialog = new CustomDialog(getActivity(), mConfig, R.style.Theme_AppCompat_Light_NoActionBar);
		teachDialog.bindListeners(listener);
		teachDialog.setCancelable(false);
		teachDialog.dismiss();
	}

	/**
	 * onPause is called directly so restoreData is saved before the player takes over. The flag
	 * makes the next loadData restore rather than reload.
	 */
	protected void openClipPlayer(NvrShowClip clip) {
		Fragment devFrg = clip;
		replaceFragment(devFrg, "NvrShowClipPlayer");
		onPause();
		setData("TimelinePause", true);
	}

	protected void openTrimMode(Bundle data) {
		Fragment frg = new TrimModeFragment();
		frg.setArguments(data);
		replaceFragment(frg, "FragmentTrimMode");
	}

	@Override
	public void goBack() {
		try {
			if (timelineView != null) {
				timelineView.release();
			}
			unregisterEventService();
			for (DeviceSession.ConnectionItem item : plans) {
				long end = System.currentTimeMillis();
				long start = end - 365L * 24L * 60L * 60L * 1000L;
				eventCache.removeOldEventList(item.status.getDeviceId().toString(), 365);
				eventCache.removeOldTimelineList(item.status.getDeviceId().toString(), 365, false);

				eventCache.removeTimelineList(item.status.getDeviceId().toString(),
						start,
						end, false);

				eventCache.removeEventList(item.status.getDeviceId().toString(),
						start,
						end, false);
			}

			if (eventCache != null) {
				eventCache.close();
			}
			setData(PageRouterFragment.PAGE_INDEX_KEY, PAGE_ID_HOME);
		} catch (Exception e) {
		}
		super.goBack();
	}

	@Override
	protected BottomBarConfig getBottomBarConfig() {

		return null;
	}

	@Override
	protected boolean isHeaderVisible() {

		return false;
	}

	protected void onRefreshDone() {

	}

	/**
	 * Runs on TIMELINE_CHECK_TRIM from the view. The view's hasThumbnail flag is kept equal to the
	 * button's enabled state.
	 */
	public void updateTrimButton() {

		if (timelineView.nearSpot) {
			trimButton.setEnabled(true);// near a spot, trim is allowed
			timelineView.hasThumbnail = true;
		} else if (isCursorInEvent()) {
			trimButton.setEnabled(true);// inside an event, trim is allowed
			timelineView.hasThumbnail = true;
		} else {
			trimButton.setEnabled(false);
			timelineView.hasThumbnail = false;
		}
	}

	/**
	 * A playPointTime of 0 means no cursor. Bounds are inclusive, so for an event spanning 100 to
	 * 200 a play point of 200 counts as inside.
	 */
	private boolean isCursorInEvent() {
		TimelineViewGroup t = timelineView;
		if (t.playPointTime != 0) {
			for (TimelineEntry mInfo : t.eventRecords) {
				if (t.playPointTime >= mInfo.getStartTime() && t.playPointTime <= mInfo.getEndTime()) {
					return true;// play point lies inside this event
				}
			}
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		if (timelineView != null)
			timelineView.release();
		unregisterEventService();
		if (eventCache != null)
			eventCache.close();
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		Logger.debug(tag, "TLF======onPause", "onPause");
		paused = true;
		resumed = false;
		unregisterEventService();
		if (apiClient != null) {
			apiClient.removeListener(this);
		}

		try {
			restoreData.rowIndex = timelineView.getMydlinkID();
			restoreData.columnIndex = timelineView.scaleType;
			restoreData.weight = timelineView.getScrollPos();
			restoreData.startTime = timelineView.calcTimeAt(restoreData.columnIndex);
			restoreData.endTime = timelineView.startCalendar.getTimeInMillis();
			restoreData.duration = timelineView.endCalendar.getTimeInMillis();
			restoreData.items = timelineView.videoEvents;
			if (cloudNvrData != null) {
				cloudNvrData.putExtra("RestoreData", restoreData);
				setData("CloudNvrData", cloudNvrData);
			}
		} catch (Exception e) {
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		Logger.debug(tag, "TLF======onResume", "onResume");
		resumed = true;
		registerEventService();
		if (apiClient != null)
			apiClient.addListener(this);
		if (paused)
			paused = false;
		super.onResume();
	}

	/**
	 * Applied on MSG_TIMELINE_UPDATE: marks the times when the event quota was full, sets the
	 * range, clears firstLoad and redraws.
	 */
	public void updateTimeline(long start, long end, long[] timelineIndex) {
		timelineView.setEventQuotaFullTime(timelineIndex);
		timelineView.setRange(start, end);
		timelineView.firstLoad = false;
		timelineView.refreshTimeline();
	}

	@Override
	public void onEvent(int reqID, Object object) {
		OpenApiUtils.ApiResult apiResult = (OpenApiUtils.ApiResult) object;
		if (apiResult == null) {
			setDialogShown(false, null);
			return;
		}
		boolean isPrepared = false;
		if (pendingTask == null || !pendingTask.equals(apiResult.getTask()))
			return;
		Logger.debug(tag, "onOpenApiRcv", "OpenApi:" + reqID);
		if (reqID == OPENAPI_QUOTA) {// Get clip quota
			if (apiResult.getStatus() != HttpURLConnection.HTTP_OK) {

				return;
			}
			ClipQuota mq = (ClipQuota) apiResult.getData();
			// For example, a total of 50 and 12 used gives 38. The callback receives 1 when
			// CloudRecordingUtil reports a new clip and 2 otherwise, and the subscription request
			// follows.
			clipQuota = mq.getTotal() - mq.getUsed();
			Logger.debug(tag, "onOpenApiRcv", "<==Quota==>" + clipQuota);
			List<String> columns2 = new ArrayList<String>();
			columns2.add(selectedDevice.status.getDeviceId());
			queryPage = 1;
			if (CloudRecordingUtil.hasNewClip(getActivity())) {
				callback.onDataReceived(TimelineFragment.this, 1);
			} else {
				callback.onDataReceived(TimelineFragment.this, 2);
			}
			pendingTask = apiClient.querySubscription(columns2, "en", 2);
		} else if (reqID == OPENAPI_VIDEO_PUSH_SCHEDULE) {
			if (apiResult.getStatus() != HttpURLConnection.HTTP_OK) {

				return;
			}

			try {
				ClipListPage schedule = (ClipListPage) apiResult.getData();
				List<ClipEntry> courses = schedule.getClips();
				if (courses != null) {
					for (ClipEntry e : courses) {
						if (!e.isActive()) {
							Logger.debug(tag, "onOpenApiRcv", "WATCHED = false");
							isPrepared = true;
							break;
						}
					}
					if (isPrepared == false && schedule.hasMore()) {
						queryPage++;
						List<String> columns2 = new ArrayList<String>();
						columns2.add(selectedDevice.status.getDeviceId());
						SortOptions options = new SortOptions();
						options.setColumns(columns2);
						options.setPage(queryPage);
						pendingTask = apiClient.queryClipListByFilter(
								options,
								0);
					} else {
						if (isPrepared)
							callback.onDataReceived(TimelineFragment.this, 1);
						else
							callback.onDataReceived(TimelineFragment.this, 2);
						List<String> columns2 = new ArrayList<String>();
						columns2.add(selectedDevice.status.getDeviceId());
						pendingTask = apiClient.querySubscription(columns2, "en", 2);
					}
				}
			} catch (Exception e) {
				Logger.error(tag, "onOpenApiRcv", "id_queryClipList exception:" + e.getMessage());
			}

		} else if (reqID == OPENAPI_SUBSCRIPTION) {
			if (apiResult.getStatus() != HttpURLConnection.HTTP_OK) {

				return;
			}
			try {
				List<JobSpec> jobs = (List<JobSpec>) apiResult.getData();
				if (jobs != null) {
					setData("id_cnvr_subscription", jobs);
					for (JobSpec job : jobs) {
						// Only priority 1 jobs set the subscription time and the plan (its name in
						// url), and the last one in the list wins. startedAt is in seconds, so 90
						// becomes 90,000 ms.
						if (job.getPriority() == 1) {
							subscribeTime = job.getStartedAt() * 1000L;
							timelineView.setSubscribTime(subscribeTime);
							selectedDevice.settings.courseSchedule.setName(job.getUrl());
							planIndex = CloudRecordingUtil.getPlanCode(job.getUrl());
							timelineView.setPlan(planIndex);
						}
					}
				}
			} catch (Exception e) {
				Logger.error(tag, "onOpenApiRcv", "id_querySubscription exception:"
						+ e.getMessage());
			}
		} else if (reqID == OPENAPI_FOLDER_LIST) {
			if (apiResult.getStatus() != HttpURLConnection.HTTP_OK) {
				setDialogShown(false, null);
				Log.i(tag, "id_getUserService fail: (" + apiResult.getStatus() + ") "
						+ apiResult.getBody());
				return;
			}
			userInfo = (FolderList) apiResult.getData();
			if (userInfo != null && nvrDataDef.connections != null
					&& nvrDataDef.connections.size() > 0) {
				List<DeviceSession.ConnectionItem> items = nvrDataDef.connections;
				setNvrDevices(items);
				for (int i = 0; i < items.size(); i++) {
					String id = items.get(i).status.getDeviceId();
					if (cloudNvrData.getName().equals(id)) {
						setCurrentNvrDevice(i);
						break;
					}
				}
				int id = getCurrentNvrDevice();
				if (id < 0 || id >= items.size()) {
					setCurrentNvrDevice(0);
					id = 0;
				}
				deviceView.setDevices(getNvrDevices());
				deviceView.setSelection(id);
				deviceView.setOnItemSelectedListener(new DeviceSelectedListener());
				selectedDevice = items.get(id);
				timelineView.showTimeline(selectedDevice.status.getDeviceId(), 0, 0, 0);
				// Must be set before the event query, since the first status reply checks it.
				pendingQuery = true;
				pendingTask = apiClient.queryClipQuota(selectedDevice.status.getDeviceId(), 0);
				queryEventWindow(MSG_GET_EVENT_OPT);
				isPrepared = true;
			} else {
				isPrepared = false;
			}
			setDialogShown(isPrepared, null);
		} else if (reqID == OPENAPI_UPDATE) {
			onSubscribeResult(apiResult);
		} else if (reqID == OPENAPI_UPDATE_PLAN) {
			onUpdatePlanResult(apiResult);
		}
	}

	protected void onUpdatePlanResult(OpenApiUtils.ApiResult apiResult) {

	}

	protected void onSubscribeResult(OpenApiUtils.ApiResult apiResult) {

	}

	/**
	 * Start and end of 0 leave the range to the service.
	 */
	private boolean requestEventQuery(String deviceNo, int msgID) {
		return sendEventQuery(deviceNo, 0, 0, msgID);
	}

	/**
	 * Returns true only when a message was handed to the service. Only MSG_GET_EVENT_CLICK carries
	 * a time range and the QueryTimeLine flag; MSG_GET_EVENT_OPT sends just the device id.
	 */
	private boolean sendEventQuery(String deviceNo, long start, long end, int msgID) {
		if (deviceNo == null || deviceNo.isEmpty())
			return false;
		if (serviceMessenger != null) {
			try {
				if (msgID == MSG_GET_EVENT_CLICK) {
					Message msg = Message.obtain(null, MSG_GET_EVENT_CLICK);
					Bundle data = new Bundle();
					data.putString("MydlinkID", deviceNo);
					data.putLong("StartTime", start);
					data.putLong("EndTime", end);
					data.putBoolean("QueryTimeLine", true);
					msg.setData(data);
					serviceMessenger.send(msg);
				} else if (msgID == MSG_GET_EVENT_OPT) {
					Message msg = Message.obtain(null, MSG_GET_EVENT_OPT);
					Bundle data = new Bundle();
					data.putString("MydlinkID", deviceNo);
					msg.setData(data);
					serviceMessenger.send(msg);
				}
				return true;
			} catch (RemoteException e) {
				Log.i(tag, "getEventFromService Execption");
			}
		}
		return false;
	}

	@Override
	protected BarStyle getHostActivity() {
		return null;
	}

	/**
	 * The callback must be set before quota or clip-list replies arrive, because onEvent calls it.
	 */
	public void setTabListener(MessageListener callback) {
		this.callback = callback;
	}

	/**
	 * replyTo tells the service where to send its replies. Both messengers must exist, so nothing
	 * is sent if the token step failed.
	 */
	public void registerEventService() {
		if (serviceMessenger != null && clientMessenger != null) {

			try {
				Message msg = Message.obtain(null, MSG_REG_EVENT);
				msg.replyTo = clientMessenger;
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
				Log.i(tag, "FragmentTrimMode regGetEventService Exception");
			}

		}
	}

	public void unregisterEventService() {
		if (serviceMessenger != null && clientMessenger != null) {

			try {
				Message msg = Message.obtain(null, MSG_UNREG_EVENT);
				msg.replyTo = clientMessenger;
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
				Log.i(tag, "FragmentTrimMode unregGetEventService Exception");
			}

		}
	}

	/**
	 * Holds the fragment weakly, so pending service replies do not keep it alive. Most replies act
	 * only when their "MydlinkID" matches the current deviceId, so replies for a previously
	 * selected device are ignored. Exceptions inside are swallowed.
	 */
	static class IncomingHandler extends Handler {
		private final WeakReference<TimelineFragment> fragmentRef;

		public IncomingHandler(TimelineFragment fragment) {
			fragmentRef = new WeakReference<TimelineFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			TimelineFragment fragment = fragmentRef.get();
			try {
				String id;
				switch (msg.what) {
					case MSG_TEST: {
						Log.i("FragmentTimeline", "------------FragmentTrimMode------IncomingHandler---MSG_TEST--");
					}
					break;

					case MSG_EVENT_STATUS: {
						Log.i("FragmentTimeline", "IncomingHandler MSG_EVENT_STATUS");
						if (msg.getData() != null) {
							id = msg.getData().getString("MydlinkID");
							if (id != null && id.compareTo(fragment.deviceId) == 0) {
								int status = msg.getData().getInt("Status", 0);
								// A status of 0 or below is ignored, and 992 only switches the
								// icon to refreshing.
								if (status > 0) {
									if (status == 992) {
										fragment.setRefreshState(VIEW_MODE_REFRESH);
										break;
									}

									if (fragment.eventCache.getLastTime(fragment.deviceId) > fragment.lastEventTime) {
										fragment.setRefreshState(VIEW_MODE_NORMAL);
										fragment.setDialogShown(false, null);
									} else {
										fragment.setRefreshState(VIEW_MODE_NORMAL);

										// With no new events on first load, one windowed query is
										// sent and the dialog stays up; later replies just redraw
										// and hide it.
										if (fragment.pendingQuery) {
											fragment.pendingQuery = false;
											if (fragment.queryEventWindow(MSG_GET_EVENT_CLICK)) {
												fragment.setRefreshState(VIEW_MODE_REFRESH);
												fragment.setDialogShown(true, null);
											}
										} else {
											fragment.timelineView.refreshTimeline();
											fragment.setDialogShown(false, null);
										}
									}
								}
							}
						}
					}
					break;

					case MSG_GET_EVENT_DONE: {
						Log.i("FragmentTimeline", "IncomingHandler MSG_GET_EVENT_DONE");
						if (msg.getData() != null) {
							id = msg.getData().getString("MydlinkID");
							if (id != null && id.compareTo(fragment.deviceId) == 0) {
								if (fragment.eventCache.getLastTime(fragment.deviceId) > fragment.lastEventTime) {
									// A lastEventTime of 0 means nothing was cached before, so the
									// timeline is redrawn at its current scale to show the first
									// events.
									if (fragment.lastEventTime == 0) {
										fragment.timelineView.showTimeline(fragment.selectedDevice.status.getDeviceId(), fragment.timelineView.scaleType, 0, 0);
										fragment.setRefreshState(VIEW_MODE_NORMAL);
									} else {
										fragment.setRefreshState(VIEW_MODE_NORMAL);
									}
								} else {
									fragment.setRefreshState(VIEW_MODE_NORMAL);
								}
								fragment.timelineView.firstLoad = true;
							}
						}
					}
					break;

					case MSG_GET_EVENT_FAIL: {
						Log.i("FragmentTimeline", "IncomingHandler MSG_GET_EVENT_FAIL");
						if (msg.getData() != null) {
							id = msg.getData().getString("MydlinkID");
							if (id != null && id.compareTo(fragment.deviceId) == 0) {
								fragment.setRefreshState(VIEW_MODE_NORMAL);
								fragment.setDialogShown(false, null);
							}
						}
					}
					break;

					case MSG_GET_IMAGE_DONE: {
						Log.i("FragmentTimeline", "IncomingHandler MSG_GET_IMAGE_DONE");
						if (msg.getData() != null) {
							id = msg.getData().getString("MydlinkID");
							if (id != null) {
								id.compareTo(fragment.deviceId);
							}
						}
					}
					break;

					// Unlike the other replies, this one is applied without checking the device
					// id, and the loading dialog is hidden afterwards.
					case MSG_TIMELINE_UPDATE: {
						Log.i("FragmentTimeline", "IncomingHandler MSG_TIMELINE_UPDATE");
						id = msg.getData().getString("MydlinkID");
						fragment.updateTimeline(msg.getData().getLong("StartTime"),
								msg.getData().getLong("EndTime"),
								msg.getData().getLongArray("EventQuotaFull"));
						fragment.setDialogShown(false, null);
					}
					break;

					case MSG_FAIL: {
						Log.i("FragmentTimeline", "IncomingHandler MSG_FAIL");
						if (msg.getData() != null) {
							id = msg.getData().getString("MydlinkID");
							if (id != null && id.compareTo(fragment.deviceId) == 0) {
								fragment.setRefreshState(VIEW_MODE_NORMAL);
								fragment.setDialogShown(false, null);
							}
						}
					}
					break;

					default:
						super.handleMessage(msg);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Handles requests from the timeline view through a weak reference to the fragment.
	 */
	static class TimelineHandler extends Handler {
		private final WeakReference<TimelineFragment> fragmentRef;

		public TimelineHandler(TimelineFragment fragment) {
			fragmentRef = new WeakReference<TimelineFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			TimelineFragment fragment = fragmentRef.get();
			switch (msg.what) {
				case TIMELINE_CLICKEDITEM_CHANGE: {
					Object obj = (msg.obj instanceof NvrShowClip ? msg.obj : null);
					if (obj instanceof NvrShowClip) {
						NvrShowClip clip = (NvrShowClip) obj;
						fragment.openClipPlayer(clip);
					}
				}
				break;

				// Forwards the view's range to the service as a click query with QueryTimeLine
				// set; send failures are ignored.
				case TIMELINE_START_GETEVENT: {
					if (msg.getData() != null) {
						Bundle data = new Bundle();
						String id = msg.getData().getString("MydlinkID");
						long start = msg.getData().getLong("StartTime");
						long end = msg.getData().getLong("EndTime");
						data.putString("MydlinkID", id);
						data.putLong("StartTime", start);
						data.putLong("EndTime", end);
						data.putBoolean("QueryTimeLine", true);
						Message msg2 = Message.obtain(null, MSG_GET_EVENT_CLICK);
						msg2.setData(data);
						try {
							fragment.serviceMessenger.send(msg2);
						} catch (Exception e) {
						}
					}
				}
				break;

				case TIMELINE_SHOW_DIALOG: {
					fragment.setDialogShown(true, null);
				}
				break;

				case TIMELINE_HIDE_DIALOG: {
					// This calls the onRefreshDone hook, which is empty here, not setDialogShown.
					fragment.onRefreshDone();
				}
				break;
				case TIMELINE_CHECK_TRIM: {
					fragment.updateTrimButton();
				}
				break;
			}
			super.handleMessage(msg);
		}
	}
}
