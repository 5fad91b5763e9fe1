/*
 * Shows and applies a camera's temperature detection settings. On view creation it looks up the
 * camera's controller session and fetches the current detection config; results, saves and
 * timeouts come back as events on TemperatureHandler. The fragment keeps its own copy of the
 * enable flag, both thresholds and the unit, and compares it with DeviceSettings to decide whether
 * the cancel and apply bar shows; the range screen edits DeviceSettings read from the same camera
 * data. Apply sends the shared values to the camera, and leaving with unsaved changes asks whether
 * to reset them.
 */
package app.camera.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics.GaTracker;
import app.obtevel.control.CameraController;
import app.camera.model.AppSettings;
import app.camera.model.DeviceSettings;
import app.camera.model.PlaybackState;
import app.camera.model.PlayerEvent;
import app.camera.stream.SessionRegistry;
import app.logging.Logger;
import app.res.drawable.DrawableRes;
import app.res.drawable.StringResources;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment.BarStyle;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.base.BottomBarFragment.BottomBarStyle;
import app.ui.base.ScrollListFragment;
import app.ui.base.ScrollListFragment.RefreshTexts;
import app.ui.dialog.CustomDialog;
import com.drarano.framework.ui.control.AdapterItem;
import com.drarano.framework.ui.control.ItemEventListener;
import com.drarano.mydlink.common.ItemAdapter;
import com.drarano.mydlink.common.ListItemModel;
import com.drarano.mydlink.common.WaitViewManager;

public class TemperatureDetectionFragment extends ScrollListFragment {
	static String TAG = "CamTempDetection";
	ItemAdapter adapter;
	CustomDialog dialog;
	List<AdapterItem> items;
	DeviceSettings settings;
	private AppSettings cameraData;
	private PlaybackState cameraInfo;
	private CameraController presenter;
	/**
	 * The handler holds only a weak reference, so pending messages do not keep a destroyed
	 * fragment alive.
	 */
	final TemperatureHandler handler;
	 boolean resumed;
	/**
	 * True while the shared settings differ from the saved copy; it controls whether the apply bar
	 * is shown and whether leaving asks to reset.
	 */
	private boolean changed;
	private boolean paused;
	private boolean tempModeOn;
	boolean resetPending;
	/**
	 * lowThreshold, highThreshold and celsius are the last saved values, compared against
	 * storageStatus, recordingMode and notificationsEnabled in the shared settings.
	 */
	int lowThreshold;
	int highThreshold;
	boolean celsius;

	private BottomBarConfig bottomBar;
	@Override
	protected BottomBarConfig getBottomBarConfig() {
		return null;
	}

	@Override
	protected boolean isHeaderVisible() {
		return false;
	}

	@Override
	protected void onLeftBarClick() {

	}

	@Override
	protected void onRightBarClick() {

	}
	@Override
	protected boolean hasPullRefresh() {
		return false;
	}
	@Override
	protected RefreshTexts getRefreshTexts() {
		return null;
	}

	@Override
	public void onRefresh() {
	}
	public TemperatureDetectionFragment() {
		this.items = null;
		this.resumed = false;
		this.paused = false;
		this.changed = false;
		this.tempModeOn = false;
		this.resetPending = false;
		this.lowThreshold = 0;
		this.highThreshold = 0;
		this.celsius = true;
		this.handler = new TemperatureHandler(this);
	}
	@Override
	public void goBack() {
		// With unsaved changes, leaving is replaced by the reset confirmation dialog; otherwise
		// the screen closes normally.
		this.resetPending = true;
		if (this.changed) {
			this.onLeftClicked();
			return;
		}
		super.goBack();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// These are read first; getListAdapter and getHostActivity depend on cameraData.
		this.cameraData = (AppSettings) this.getData("id_camera_data");
		this.cameraInfo = this.cameraData.getPlayback();
		this.settings = this.cameraData.getDeviceConfig();
		this.presenter = SessionRegistry.getInstance().getSession(this.cameraInfo.getSessionId());
		final View v = super.onCreateView(inflater, container, savedInstanceState);
		// The cancel and apply bar is configured here but only attached through setTabListener
		// once a change is detected.
		if (this.bottomBar == null) {
			this.bottomBar = new BottomBarConfig();
		}
		this.bottomBar.style = BottomBarStyle.BOTTOMBAR_BUTTON_LR;
		this.bottomBar.cancelText = this.getString(StringResources.cancel);
		this.bottomBar.applyText = this.getString(StringResources.apply);
		this.loadSettings();
		return v;
	}
	@Override
	public void onDestroy() {
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
		super.onDestroy();
	}
	@Override
	public void onPause() {
		this.paused = true;
		super.onPause();
	}
	@Override
	public void onResume() {
		if (this.resumed) {
			// Example: if the range screen moved the low value from 10 to 15, storageStatus no
			// longer equals lowThreshold, so changed becomes true and the apply bar appears.
			if (this.highThreshold != this.settings.recordingMode || this.lowThreshold != this.settings.storageStatus || this.celsius != this.settings.notificationsEnabled) {
				this.changed = true;
			}
			if (this.changed) {
				this.setTabListener(this.bottomBar);
			}
			else {
				this.setTabListener(null);
			}
		}
		super.onResume();
	}

	@Override
	protected void onLeftClicked() {
		// An open dialog is closed first so only one is shown at a time.
		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
		this.dialog = ((BaseActivity) this.getActivity()).createItemWithSubtitle(
				this.getString(StringResources.cancel), 
				this.getString(StringResources.ok),
				null,
				this.getString(StringResources.resetAlert), 
				new DialogButtonListener(this),
				false);
		this.dialog.show();
		this.dialog.setOnKeyListener(new DialogBackKeyListener(this));
	}

	@Override
	protected void onRightClicked() {
		WaitViewManager.showWaitViewWithTimeoutListener(this.getActivity(), true, this.getString(StringResources.saving),
				WaitViewManager.DEFAULT_TIMEOUT, new ConnectionTimeoutListener(this));
		// Example: low 10 and high 30 in Celsius give enable yes, high_threshold 30, low_threshold
		// 10 and unit C. Enable is always sent as yes.
		final Map<String, Object> param = new HashMap<String, Object>();
		param.put("enable", "yes");
		param.put("high_threshold", new StringBuilder().append(this.settings.recordingMode).toString());
		param.put("low_threshold", new StringBuilder().append(this.settings.storageStatus).toString());
		param.put("unit", this.settings.notificationsEnabled ? "C" : "F");
		// The reply arrives at TempDetectionCallback2, and a wait view timeout at
		// ConnectionTimeoutListener.
		this.presenter.setThermalDetection(param, new TempDetectionCallback2(this));
	}
	/**
	 * Reverts the shared settings to the last saved copy and clears the change flag, undoing edits
	 * made here and on the range screen.
	 */
	final void applySettings() {
		this.changed = false;
		if (this.tempModeOn) {
			this.settings.tiltPosition = 1;
		}
		else {
			this.settings.tiltPosition = 0;
		}
		this.settings.storageStatus = this.lowThreshold;
		this.settings.recordingMode = this.highThreshold;
		this.settings.notificationsEnabled = this.celsius;
	}
	@Override
	protected ListAdapter getListAdapter() {
		// The adapter and its item list are created once and reused; rebuildItems refills the same
		// list on each call.
		if (this.adapter == null) {
			this.items = new ArrayList<AdapterItem>();
			this.adapter = new ItemAdapter(this.getActivity(), this.items);
		}
		this.adapter.setEventListener(new ItemClickListener());
		this.rebuildItems();
		return this.adapter;
	}
	
	@Override
	protected BarStyle getHostActivity() {
		BarStyle info = new BarStyle();
		info.rightImageRes = this.cameraData.getSelectedIndex();
		info.leftImageRes = this.cameraData.getAccentColor();
		info.title = this.getString(StringResources.temp_detection);
		return info;
	}
	
	private void loadSettings() {
		// Skipped when the fragment was both paused and resumed, so returning to this screen does
		// not reload. With no controller session, nothing is fetched.
		if (this.paused && this.resumed) {
			return;
		}
		if (this.presenter == null) {
			return;
		}
		WaitViewManager.showWaitViewWithTimeoutListener(this.getActivity(), true, this.getString(StringResources.progressLoadSettings),
				WaitViewManager.DEFAULT_TIMEOUT, new WaitTimeoutListener2(this));
		// tiltPosition holds the detection switch state here: 1 means on, and any other value
		// means off.
		if (this.settings.tiltPosition == 1) {
			this.tempModeOn = true;
		}
		else {
			this.tempModeOn = false;
		}
		this.presenter.fetchThermalDetection(new TempDetectionCallback(this));
	}
	final void rebuildItems() {
		this.items.clear();
		int index = 0;
		final boolean debug = this.cameraData.isShowDebug();
		// debug layout hides the dividers and shifts the item ids by one
		if (debug) {
			getListView().setDivider(null);
			getListView().setDividerHeight(0);
			++index;
		}
		ListItemModel listItemModel0 = new ListItemModel();
		listItemModel0.setTitle(this.getString(StringResources.details));
		// The details row is a disabled heading.
		listItemModel0.setEnabled(false);
		AdapterItem item0 = new AdapterItem(index, listItemModel0);
		item0.setTag(1);
		this.items.add(item0);
		ListItemModel listItemModel1 = new ListItemModel();
		listItemModel1.setTitle(this.getString(StringResources.set_temp_range_unit));
		listItemModel1.setDetail("");
		listItemModel1.setRightIconRes(DrawableRes.online_setup_prev_button);
		listItemModel1.setDividerVisible(false);
		// Example: the item ids are 0 and 4 normally and 1 and 5 in the debug layout; the tags
		// stay 1 and 2.
		final AdapterItem item1 = new AdapterItem(index + 4, listItemModel1);
		item1.setTag(2);
		this.items.add(item1);
	}
	
	private void showAlert(final String title, final String msg) {
		// If a dialog is already showing, this alert is dropped rather than stacked.
		if (this.dialog != null && this.dialog.isShowing()) {
			return;
		}
		this.dialog = ((BaseActivity) this.getActivity()).createItem(
				this.getString(StringResources.alert_button_ok), 
				title,
				msg, 
				new DismissDialogListener(this),
				false);
		this.dialog.show();
	}
	@Override
	protected void onOkClicked() {

	}
	
	static class TemperatureHandler extends Handler {
		private final WeakReference<TemperatureDetectionFragment> activityRef;
		
		public TemperatureHandler(TemperatureDetectionFragment activity) {
			this.activityRef = new WeakReference<TemperatureDetectionFragment>(activity);
		}
		
		@Override
		public void handleMessage(final Message msg) {
			try {
				final TemperatureDetectionFragment fragment = this.activityRef.get();
				if (fragment != null) {
					// A null or non-PlayerEvent object throws here, and the catch below logs it.
					switch ((PlayerEvent) msg.obj) {
					case TEMPMODE: {
						// This closes the wait view opened for the request.
						WaitViewManager.showWaitViewWithTimeoutListener(fragment.getActivity(), false, "", 0, null);
						break;
					}
					case SAVE_SUCCESS: {
						WaitViewManager.showWaitViewWithTimeoutListener(fragment.getActivity(), false, "", 0, null);
						// msg.what carries the new switch state. The saved copy is then refreshed
						// from the shared settings, so the apply bar is removed and leaving no
						// longer asks to reset.
						fragment.settings.tiltPosition = msg.what;
						if (fragment.settings.tiltPosition == 1) {
							fragment.tempModeOn = true;
							GaTracker.getInstance(fragment.getActivity()).trackEvent("TD_Main", "TD_Switch", "1", 1L);
						}
						else {
							fragment.tempModeOn = false;
							GaTracker.getInstance(fragment.getActivity()).trackEvent("TD_Main", "TD_Switch", "0", 1L);
						}
						fragment.lowThreshold = fragment.settings.storageStatus;
						fragment.highThreshold = fragment.settings.recordingMode;
						fragment.celsius = fragment.settings.notificationsEnabled;
						fragment.paused = false;
						fragment.changed = false;
						fragment.setTabListener(null);
						break;
					}
					case SAVE_FAIL: {
						WaitViewManager.showWaitViewWithTimeoutListener(fragment.getActivity(), false, "", 0, null);
						fragment.showAlert(fragment.getString(StringResources.warning), 
								fragment.getString(StringResources.push_notification_error_msg));
						break;
					}
					// Only the timeout alert is shown; no wait view call is made here.
					case WaitView_Timeout: {
						fragment.showAlert(fragment.getString(StringResources.warning), 
								fragment.getString(StringResources.TimeOut));
						break;
					}
					default:
						break;
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logError(TAG, "mActionHandler", "Exception: " + e.getMessage());
			}
			// super.handleMessage runs even when the event was ignored or threw.
			super.handleMessage(msg);
		}
	}
	
	private class ItemClickListener implements ItemEventListener {
		@Override
		public void onItemEvent(final AdapterItem.ItemEvent event, final int position, final Object data) {
			// position is used as an item id, not a list index, when looking up the row.
			final AdapterItem item = TemperatureDetectionFragment.this.adapter.getItemById(position);
			if (item == null) {
				return;
			}
			final ListItemModel model = (ListItemModel) item.getData();
			if (model == null) {
				return;
			}

			if (position == 0) {
				if (event == AdapterItem.ItemEvent.EVENT_IMG_RIGHT_CLICK) {
					// changed is recomputed from this switch alone and is true only when the new
					// state differs from tempModeOn. For example, with tempModeOn false, switching
					// the icon on sets tiltPosition to 1 and changed to true, so the apply bar is
					// shown.
					changed = false;
					if (model.getRightIconRes() == DrawableRes.switch_off) {
						model.setRightIconRes(DrawableRes.switch_on);
						settings.tiltPosition = 1;
						if (!tempModeOn) {
							changed = true;
						}
					}
					else {
						model.setRightIconRes(DrawableRes.switch_off);
						settings.tiltPosition = 0;
						if (tempModeOn) {
							changed = true;
						}
					}
					if (changed) {
						setTabListener(bottomBar);
					}
					else {
						setTabListener(null);
					}
					// The list is rebuilt from scratch and handed back to the adapter so the rows
					// redraw.
					rebuildItems();
					adapter.setItems(items);
				}
			}
			else if (position == 2) {
				// The range screen reads the same camera data, and onResume picks up its edits
				// when this screen returns.
				final TemperatureRangeFragment fragment = new TemperatureRangeFragment();
				replaceFragment(fragment, "CamTemperature");
			}
		}
	}

}
