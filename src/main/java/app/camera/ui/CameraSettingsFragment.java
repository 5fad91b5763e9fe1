/*
 * Shows one camera's settings as a scrollable list of rows and lets the user change them, either
 * in local preferences or on the camera. getListAdapter builds a first list from data already on
 * the phone and also sets prefs and capabilities, which every later step reads. onCreateView then
 * loads the camera objects, looks up the controller session and calls registerDeviceCallbacks to
 * send the device queries. Replies reach ActionHandler as Messages carrying a PlayerEvent in obj
 * and an int value in what; the handler stores the value, sets a ready flag and rebuilds the whole
 * list. Row taps go to ListItemListener by row id: toggles flip the checkbox at once, then write a
 * preference or call a controller setter behind a wait view, which the handler hides when the
 * matching reply arrives.
 */
package app.camera.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.analytics.GaTracker;
import app.obtevel.control.CameraController;
import app.obtevel.control.SystemToolsController;
import app.camera.model.AppSettings;
import app.camera.model.DeviceSettings;
import app.camera.model.PlayerEvent;
import app.camera.model.PlaybackState;
import app.camera.stream.SessionRegistry;
import app.http.client.ImageLoader;
import app.logging.Logger;
import app.openapi.EventListener2;
import app.openapi.OpenApiUtils;
import app.prefs.DevicePrefs;
import app.res.drawable.DrawableRes;
import app.res.drawable.LayoutRes;
import app.res.drawable.StringResources;
import app.res.drawable.ViewIds;
import app.tunnel2.TunnelWorker.TunnelConnType;
import app.ui.base.BaseActivity;
import app.ui.base.ScrollListFragment;
import app.ui.base.BaseFragment.BarStyle;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.dialog.CustomDialog;
import app.wifi.WifiUtils;

import com.drarano.framework.ui.control.AdapterItem;
import com.drarano.framework.ui.control.ItemEventListener;
import com.drarano.mydlink.common.CameraUtils;
import com.drarano.mydlink.common.ItemAdapter;
import com.drarano.mydlink.common.ListItemModel;
import com.drarano.mydlink.common.TimezoneUtil;
import com.drarano.mydlink.common.WaitViewManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements EventListener2 so onEvent receives API results; the rename path reports its outcome
 * through it.
 */
public class CameraSettingsFragment extends ScrollListFragment implements EventListener2 {

	/**
	 * Created lazily by whichever of getListAdapter or rebuildItemList runs first, then reused, so
	 * listeners and ids stay attached to the same adapter.
	 */
	private ItemAdapter listAdapter;
	/**
	 * Backing list for listAdapter; it is cleared and refilled in place and then pushed with
	 * setItems, never replaced once created.
	 */
	private List<AdapterItem> itemList = null;

	/**
	 * Dialog references are kept so the show methods can refuse to open a second copy and
	 * onDestroy can dismiss any that are still open.
	 */
	CustomDialog editNameDialog;
	CustomDialog photoDialog;
	CustomDialog alertDialog;

	/**
	 * Set in onPause and not cleared in this class; once true, registerDeviceCallbacks stops
	 * reloading the timezone list, so a selection made in another fragment is kept.
	 */
	private boolean paused = false;
	/**
	 * Timezone list loaded for the device model and handed to the TimezoneUtil singleton, which
	 * the timezone row reads its selection from.
	 */
	List<TimezoneUtil.TimezoneEntry> timezoneList = null;
	/**
	 * Fallback label for the timezone row, used only when TimezoneUtil has no selected entry.
	 */
	TimezoneUtil.TimezoneEntry selectedTimezone = null;

	PlaybackState deviceInfo;
	AppSettings cameraData;
	DeviceSettings recordSettings;
	CameraController cameraController;
	/**
	 * Either the remote or the local capability set, chosen in getListAdapter; it gates which rows
	 * and device queries exist.
	 */
	PlaybackState.CameraDeviceInfo capabilities;
	/**
	 * Opened in getListAdapter on the "CAMDATA" file; it holds the PTZ reverse flag and the
	 * per-MAC detection flags.
	 */
	private SharedPreferences prefs;
	String cameraName;
	/**
	 * Extender state from the EXTENDERMODE reply: 1 shows a disabled row plus notice, 2 an
	 * unchecked enabled row, 3 a checked row labelled with extenderName, anything else an
	 * unchecked enabled row with the notice left as it was.
	 */
	public int extenderMode;
	String extenderName;
	boolean extenderPending = false;

	/**
	 * Each ready flag starts false and is set by the handler when its reply arrives;
	 * rebuildItemList leaves the matching row out until then, so unsupported or silent features
	 * never show a stale row.
	 */
	public boolean motionReady = false;
	public boolean soundReady = false;
	public boolean tempReady = false;
	public boolean wifiReady = false;
	public boolean timezoneReady = false;
	/**
	 * The On flags hold the last value reported for a checkbox row; a value of 1 in msg.what means
	 * on and any other value means off.
	 */
	public boolean lullabyLedOn = false;
	public boolean lullabyLedReady = false;
	public boolean extenderReady = false;
	public boolean privacyModeOn = false;
	public boolean privacyReady = false;
	public boolean startupChimeOn = false;
	public boolean startupChimeReady = false;
	/**
	 * Has no ready flag, so its row is built with whatever value this holds at rebuild time.
	 */
	public boolean backgroundAudioOn = false;

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that constructs the
	 * fragment, so handleMessage and the list rebuilds it triggers run on that thread.
	 */
	final ActionHandler actionHandler = new ActionHandler(this);

	static String LOG_TAG = "CamSettings";

	/**
	 * Static with a WeakReference so queued messages do not keep a destroyed fragment alive; once
	 * the fragment is collected, arriving messages are logged and otherwise dropped.
	 */
	static class ActionHandler extends Handler {
		private final WeakReference<CameraSettingsFragment> ref;

		public ActionHandler(final CameraSettingsFragment fragment) {
			ref = new WeakReference<CameraSettingsFragment>(fragment);
		}

		@Override
		public void handleMessage(final Message msg) {
			// Every message sent here must carry a PlayerEvent in obj; this cast runs before the
			// try block, so a message without one throws out of handleMessage.
			Logger.info(LOG_TAG, "mActionHandler", "Handler " + ((PlayerEvent) msg.obj).name() + ", " + msg.what);

			try {
				CameraSettingsFragment fragment = ref.get();
				if (fragment != null) {
					// msg.what carries the value for the event; for example obtainMessage(1,
					// PlayerEvent.GET_BACKGROUND_AUDIO) arrives with what 1 and turns
					// backgroundAudioOn on.
					switch ((PlayerEvent) msg.obj) {
						case SOUNDMODE:
							// The sound setting is kept in recordSettings.ptzPreset, the field
							// rebuildItemList reads for the sound row: 1 enabled, 0 disabled,
							// anything else a blank value.
							fragment.recordSettings.ptzPreset = msg.what;
							fragment.soundReady = true;
							fragment.rebuildItemList();
							break;
						case MOTIONMODE:
							// The motion setting is kept in recordSettings.signal, read the same
							// way by the motion row.
							fragment.recordSettings.signal = msg.what;
							fragment.motionReady = true;
							fragment.rebuildItemList();
							break;
						case TEMPMODE:
							// The temperature setting is kept in recordSettings.tiltPosition, read
							// by the temperature row.
							fragment.recordSettings.tiltPosition = msg.what;
							fragment.tempReady = true;
							fragment.rebuildItemList();
							break;

						case GET_PRIVACYMODE:
							fragment.privacyModeOn = (msg.what == 1) ? true : false;
							fragment.privacyReady = true;
							fragment.rebuildItemList();
							break;
						case GET_STARTUP_CHIME:
							fragment.startupChimeOn = (msg.what == 1) ? true : false;
							fragment.startupChimeReady = true;
							fragment.rebuildItemList();
							break;
						case LULLABY_LED:
							fragment.lullabyLedOn = (msg.what == 1) ? true : false;
							fragment.lullabyLedReady = true;
							fragment.rebuildItemList();
							break;
						// No ready flag is set here, because the background audio row is not gated
						// on one.
						case GET_BACKGROUND_AUDIO:
							fragment.backgroundAudioOn = (msg.what == 1) ? true : false;
							fragment.rebuildItemList();
							break;
						case EXTENDERMODE:
							// Hides the wait view because this reply may also follow a change made
							// through setExtenderMode.
							WaitViewManager.showWaitView(fragment.getActivity(), false, "", 0, null);
							fragment.extenderMode = msg.what;
							fragment.extenderReady = true;
							fragment.rebuildItemList();
							break;
						// WIFI_INFO and TIMEZONE carry no value to store; they only let their rows
						// appear.
						case WIFI_INFO:
							fragment.wifiReady = true;
							fragment.rebuildItemList();
							break;
						case TIMEZONE:
							fragment.timezoneReady = true;
							fragment.rebuildItemList();
							break;
						// Replies to set requests only hide the wait view; the checkbox was
						// already flipped in ListItemListener and the new state is not read back.
						case SET_PRIVACYMODE:
							WaitViewManager.showWaitView(fragment.getActivity(), false, "", 0, null);
							break;
						case SET_STARTUP_CHIME:
							WaitViewManager.showWaitView(fragment.getActivity(), false, "", 0, null);
							break;
						case LULLABY_SET_LED:
							WaitViewManager.showWaitView(fragment.getActivity(), false, "", 0, null);
							break;
						case SNAPSHOT_SUCCESS:
							// The new snapshot is applied to the name row before the wait view
							// closes, so the user sees the updated image when it disappears.
							fragment.updateSnapshotImage();
							WaitViewManager.showWaitView(fragment.getActivity(), false, "", 0, null);
							break;
						case RESETIMAGE:
							fragment.resetDeviceImage();
							WaitViewManager.showWaitView(fragment.getActivity(), false, "", 0, null);
							break;
						case SNAPSHOT_FAIL:
							WaitViewManager.showWaitView(fragment.getActivity(), false, "", 0, null);
							fragment.showAlert(fragment.getString(StringResources.warning), fragment.getString(StringResources.ERR_MSG_TITLE_SNAPSHOT_ERROR));
							break;

						// A wait view timeout only raises the alert; it does not touch the wait
						// view itself.
						case WaitView_Timeout: {
							fragment.showAlert(fragment.getString(StringResources.warning), fragment.getString(StringResources.TimeOut));
						}
							break;
						// The "[A]" and "[C]" prefixes tell the two rename failure paths apart in
						// the same message text; onEvent is one sender of A_RENAMEFAIL.
						case A_RENAMEFAIL: {
							WaitViewManager.showWaitView(fragment.getActivity(), false, "", 0, null);
							fragment.showAlert(fragment.getString(StringResources.warning), "[A] " + fragment.getString(StringResources.push_notification_error_msg));
						}
							break;
						case C_RENAMEFAIL: {
							WaitViewManager.showWaitView(fragment.getActivity(), false, "", 0, null);
							fragment.showAlert(fragment.getString(StringResources.warning), "[C] " + fragment.getString(StringResources.push_notification_error_msg));
						}
							break;
						case RENAMESUCCESS: {
							WaitViewManager.showWaitView(fragment.getActivity(), false, "", 0, null);
							// Updates the name row (id 1) in place from deviceInfo rather than
							// rebuilding, then tells the host activity the device changed; if the
							// row's data is null the method returns before that notice and before
							// super.handleMessage.
							AdapterItem item = fragment.listAdapter.getItemById(1);
							if (item != null) {
								ListItemModel itemData = (ListItemModel) item.getData();
								if (itemData == null) {
									return;
								}
								itemData.setValue(fragment.deviceInfo.getDeviceName());
								fragment.refreshList();
							}
							((BaseActivity) fragment.getActivity()).sendData("id_updatedevice", null);
						}
							break;
					}
				}
			} catch (Exception e) {
				// Any exception in a branch is logged and swallowed so a failed UI update does not
				// end the handler call; super.handleMessage still runs afterwards.
				e.printStackTrace();
				Logger.error(LOG_TAG, "mActionHandler", "Exception: " + e.getMessage());
			}
			super.handleMessage(msg);

		}
	}

	// Starts the requests whose results arrive through actionHandler
	private void registerDeviceCallbacks() {
		// Without a controller session no query is sent, no ready flag is ever set and only the
		// rows built in getListAdapter remain.
		if (cameraController == null) {
			return;
		}
		// Record info is fetched only when playback is supported and skipRecordInfo is not set.
		if (capabilities.supportsPlayback && !capabilities.skipRecordInfo) {
			cameraController.fetchRecordInfo(new RecordInfoCallback2(this));
		}
		if (capabilities.supportsSoundDetection) {
			cameraController.setSoundConfig(new SoundDetectionSwitchCallback(this));
		}
		if (capabilities.supportsMotionDetection) {
			cameraController.setMotionMode(new MotionDetectionSwitchCallback(this));
		}
		if (capabilities.supportsTempDetection) {
			cameraController.setThermalMode(new TempDetectionSwitchCallback(this));
		}
		if (capabilities.supportsLullabyLed) {
			cameraController.setMode(new LullabyLedCallback2(this));
		}
		if (capabilities.supportsPrivacyMode) {
			try {
				// The shared "id_camera_privacy_mode" value is reset to false before asking the
				// camera, so other screens do not see an old value while the request is pending.
				setData("id_camera_privacy_mode", false);
				cameraController.fetchSystemSettings(new PrivacyModeListener(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (capabilities.supportsDevicePassword) {
			try {
				// The startup chime query is gated on supportsDevicePassword, the same flag that
				// gates the password, chime and background audio rows.
				cameraController.fetchSystemStatus(new StartupChimeGetCallback(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Background audio is a local per-MAC preference read only when the app's package name
		// matches the one tested here, ignoring case; it is posted through actionHandler so it
		// reaches the list by the same path as device replies, with 1 for on and 0 for off.
		if (getActivity().getPackageName().compareToIgnoreCase("com.drarano.mydlinkbaby") == 0 && capabilities.supportsDevicePassword) {
			try {
				if (CameraUtils.isBackgroundAudioEnabled(getActivity(), deviceInfo.getMac())) {
					actionHandler.sendMessage(actionHandler.obtainMessage(1, PlayerEvent.GET_BACKGROUND_AUDIO));
				} else {
					actionHandler.sendMessage(actionHandler.obtainMessage(0, PlayerEvent.GET_BACKGROUND_AUDIO));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (capabilities.supportsExtender) {
			cameraController.getExtenderMode(new ExtenderModeCallback(this));
		}
		if (capabilities.supportsWifiSetting) {
			cameraController.setWirelessSettings(new WirelessInfoCallback(this));
		}
		// Timezones are reloaded only before the first pause; after returning from the timezone
		// screen the list and selection already held by TimezoneUtil are kept.
		if (!paused) {
			timezoneList = TimezoneUtil.loadTimezones(getActivity(), deviceInfo.getModel());
			TimezoneUtil.getInstance().setTimezones(timezoneList);
		}
		// The timezone request is sent whenever a session exists, with no capability check.
		cameraController.applyDateTimeMode(new TimezoneCallback(this));
	}

	/**
	 * Rebuilds every row from the current fields. Row ids are what ListItemListener switches on: 1
	 * name, 2 timezone, 3 Wi-Fi, 4 motion, 5 sound, 6 temperature, 7 LED, 8 PTZ, 9 obtevel
	 * detection, 10 remember password, 11 full duplex, 12 and 14 tips, 13 extender, 15 privacy, 16
	 * password, 17 startup chime, 18 background audio. Section headers and plain tips use id 0,
	 * which has no case there.
	 */
	private void rebuildItemList() {
		// Guards the case where this runs before getListAdapter has created the adapter and
		// backing list.
		if (listAdapter == null) {
			itemList = new ArrayList<AdapterItem>();
			listAdapter = new ItemAdapter(getActivity(), itemList);
		}

		// The whole list is rebuilt on every reply; rows keep fixed ids so ListItemListener and
		// the in-place updates can find them with getItemById.
		itemList.clear();

		// every row type is shifted by one when adjustCount is set
		int adjustCount = 0;
		// In debug display mode every row type is raised by one: a header goes from 0 to 1, the
		// name row from 2 to 3, a setting row from 4 to 5 and a tip from 10 to 11.
		if (cameraData.isShowDebug()) {
			adjustCount = 1;
		}
		if (adjustCount == 1) {
			// Debug mode draws rows without list dividers, so they are turned off here each time.
			getListView().setDivider(null);
			getListView().setDividerHeight(0);
		}

		// Basic section
		ListItemModel itemGeneral = new ListItemModel();
		itemGeneral.setTitle(getString(StringResources.general_info));
		itemGeneral.setEnabled(false);
		// The first AdapterItem argument is the row type that picks the layout; setId gives the id
		// ListItemListener switches on.
		AdapterItem itemGeneralData = new AdapterItem(0 + adjustCount, itemGeneral);
		itemGeneralData.setId(0);
		itemList.add(itemGeneralData);

		ListItemModel itemModelCell = new ListItemModel();
		itemModelCell.setTitle(getString(StringResources.ipcam_info_device_name));
		itemModelCell.setValue(deviceInfo.getDeviceName());
		// The device image is reloaded on every rebuild; when none is available the row falls back
		// to image resource 0.
		Bitmap bitmap = CameraUtils.loadDeviceImage(getActivity(), cameraData);
		if (bitmap == null) {
			itemModelCell.setImageResource(0);
		} else {
			itemModelCell.setImage(bitmap);
		}
		AdapterItem itemCellData = new AdapterItem(2 + adjustCount, itemModelCell);
		itemCellData.setId(1);
		itemList.add(itemCellData);

		// Event detection section
		if (capabilities.supportsMotionDetection || capabilities.supportsSoundDetection || capabilities.supportsTempDetection) {
			ListItemModel itemDetection = new ListItemModel();
			itemDetection.setTitle(getString(StringResources.event_trigger_titile));
			itemDetection.setEnabled(false);
			AdapterItem itemDetectionData = new AdapterItem(0 + adjustCount, itemDetection);
			itemDetectionData.setId(0);
			itemList.add(itemDetectionData);

			if (capabilities.supportsMotionDetection && motionReady) {
				ListItemModel itemMotion = new ListItemModel();

				if (capabilities.hasPir)
					itemMotion.setTitle(getString(StringResources.motion_detection_with_pir));
				else
					itemMotion.setTitle(getString(StringResources.motion_detection));

				// Motion row value: signal 1 with motionDetected set and resolutionIndex 1 shows
				// the recording-by-motion text, signal 1 otherwise shows enabled, 0 shows disabled
				// and any other value, such as -1, shows blank.
				if (recordSettings.signal == 1) {
					if (recordSettings.motionDetected && recordSettings.resolutionIndex == 1) {
						itemMotion.setValue(getString(StringResources.RECORDING_BY_MD));
					} else {
						itemMotion.setValue(getString(StringResources.enable));
					}
				} else if (recordSettings.signal == 0) {
					itemMotion.setValue(getString(StringResources.disabled));
				} else {
					itemMotion.setValue("");
				}
				itemMotion.setRightImage(DrawableRes.online_setup_prev_button);
				itemMotion.setEnabled(true);
				AdapterItem itemMotionData = new AdapterItem(4 + adjustCount, itemMotion);
				itemMotionData.setId(4);
				itemList.add(itemMotionData);

				// The divider is hidden under whichever detection row is last; motion is last only
				// when neither sound nor temperature is supported.
				if (capabilities.supportsSoundDetection == false && capabilities.supportsTempDetection == false)
					itemMotion.setShowDivider(false);
			}

			if (capabilities.supportsSoundDetection && soundReady) {
				ListItemModel itemSound = new ListItemModel();
				itemSound.setTitle(getString(StringResources.sound_detection));

				if (recordSettings.ptzPreset == 1) {
					// Same scheme as the motion row, with panPosition 1 selecting the
					// recording-by-sound text.
					if (recordSettings.motionDetected && recordSettings.panPosition == 1)
						itemSound.setValue(getString(StringResources.RECORDING_BY_SD));
					else
						itemSound.setValue(getString(StringResources.enable));
				} else if (recordSettings.ptzPreset == 0) {
					itemSound.setValue(getString(StringResources.disabled));
				} else {
					itemSound.setValue("");
				}
				itemSound.setRightImage(DrawableRes.online_setup_prev_button);
				itemSound.setEnabled(true);
				AdapterItem itemSoundData = new AdapterItem(4 + adjustCount, itemSound);
				itemSoundData.setId(5);
				itemList.add(itemSoundData);

				// Sound is the last detection row when temperature detection is not supported.
				if (capabilities.supportsTempDetection == false)
					itemSound.setShowDivider(false);
			}

			if (capabilities.supportsTempDetection && tempReady) {
				ListItemModel itemTemp = new ListItemModel();
				itemTemp.setTitle(getString(StringResources.temp_detection));

				if (recordSettings.tiltPosition == 1) {
					itemTemp.setValue(getString(StringResources.enable));
				} else if (recordSettings.tiltPosition == 0) {
					itemTemp.setValue(getString(StringResources.disabled));
				} else {
					itemTemp.setValue("");
				}
				itemTemp.setRightImage(DrawableRes.online_setup_prev_button);
				itemTemp.setEnabled(true);
				AdapterItem itemTempData = new AdapterItem(4 + adjustCount, itemTemp);
				itemTempData.setId(6);
				itemList.add(itemTempData);
				// Temperature is always the last detection row when present, so its divider is
				// always hidden.
				itemTemp.setShowDivider(false);
			}
		}

		// Settings section
		ListItemModel itemSettings = new ListItemModel();
		itemSettings.setTitle(getString(StringResources.camera_more_setting));
		itemSettings.setEnabled(false);
		AdapterItem itemSettingsData = new AdapterItem(0 + adjustCount, itemSettings);
		itemSettingsData.setId(0);
		itemList.add(itemSettingsData);

		if (capabilities.supportsWifiSetting && wifiReady) {
			ListItemModel itemModelWifi = new ListItemModel();
			itemModelWifi.setTitle(getString(StringResources.wifi_setting));
			itemModelWifi.setValue("");
			itemModelWifi.setRightImage(DrawableRes.online_setup_prev_button);
			itemModelWifi.setEnabled(true);
			AdapterItem itemWifiData = new AdapterItem(4 + adjustCount, itemModelWifi);
			itemWifiData.setId(3);
			itemList.add(itemWifiData);
		}

		// The timezone label prefers the entry selected in TimezoneUtil, then selectedTimezone,
		// then an empty value.
		if (timezoneReady) {
			ListItemModel itemModelTimezone = new ListItemModel();
			itemModelTimezone.setTitle(getString(StringResources.timezone));
			TimezoneUtil.TimezoneEntry selfTimzoneEntry = TimezoneUtil.getInstance().getSelected();
			if (selfTimzoneEntry != null) {
				itemModelTimezone.setValue(selfTimzoneEntry.name);
			} else if (selectedTimezone != null) {
				itemModelTimezone.setValue(selectedTimezone.name);
			} else {
				itemModelTimezone.setValue("");
			}
			itemModelTimezone.setRightImage(DrawableRes.online_setup_prev_button);
			itemModelTimezone.setEnabled(true);
			AdapterItem itemTimezoneData = new AdapterItem(4 + adjustCount, itemModelTimezone);
			itemTimezoneData.setId(2);
			itemList.add(itemTimezoneData);
		}

		// The change password row has no ready flag and only opens another screen, so it appears
		// without waiting for a reply.
		if (capabilities.supportsDevicePassword) {
			ListItemModel itemModelPass = new ListItemModel();
			itemModelPass.setTitle(getString(StringResources.title_change_dev_password));
			itemModelPass.setValue("");
			itemModelPass.setRightImage(DrawableRes.online_setup_prev_button);
			itemModelPass.setEnabled(true);
			AdapterItem itemPassData = new AdapterItem(4 + adjustCount, itemModelPass);
			itemPassData.setId(16);
			itemList.add(itemPassData);
		}

		// The chime checkbox row is followed by a tip row of type 10 that has id 0, so taps on the
		// tip are ignored.
		if (capabilities.supportsDevicePassword && startupChimeReady) {
			ListItemModel itemModelChime = new ListItemModel();
			itemModelChime.setTitle(getString(StringResources.sw_startupchime));
			itemModelChime.setValue("");

			if (startupChimeOn)
				itemModelChime.setRightImage(DrawableRes.all_checkbox_check);
			else
				itemModelChime.setRightImage(DrawableRes.all_checkbox_uncheck);

			itemModelChime.setEnabled(true);
			AdapterItem itemChimeData = new AdapterItem(4 + adjustCount, itemModelChime);
			itemChimeData.setId(17);
			itemList.add(itemChimeData);

			ListItemModel itemModelChimeTip = new ListItemModel();
			itemModelChimeTip.setTitle(getString(StringResources.lbl_startup_chime));
			AdapterItem itemChimeTipData = new AdapterItem(10 + adjustCount, itemModelChimeTip);
			itemChimeTipData.setId(0);
			itemList.add(itemChimeTipData);
		}

		// Background audio is offered only in the app whose package name matches this string, and
		// only for cameras that support a device password.
		if (getActivity().getPackageName().compareToIgnoreCase("com.drarano.mydlinkbaby") == 0) {
			if (capabilities.supportsDevicePassword) {
				ListItemModel itemModelAudio = new ListItemModel();
				itemModelAudio.setTitle(getString(StringResources.background_audio));
				itemModelAudio.setValue("");
				if (backgroundAudioOn)
					itemModelAudio.setRightImage(DrawableRes.all_checkbox_check);
				else
					itemModelAudio.setRightImage(DrawableRes.all_checkbox_uncheck);

				itemModelAudio.setEnabled(true);
				AdapterItem itemStatusData = new AdapterItem(4 + adjustCount, itemModelAudio);
				itemStatusData.setId(18);
				itemList.add(itemStatusData);

			}
		}

		if (capabilities.supportsLullabyLed && lullabyLedReady) {
			ListItemModel itemModelLed = new ListItemModel();
			itemModelLed.setTitle(getString(StringResources.LABEL_SWITCH_LED));
			itemModelLed.setValue("");
			if (lullabyLedOn)
				itemModelLed.setRightImage(DrawableRes.all_checkbox_check);
			else
				itemModelLed.setRightImage(DrawableRes.all_checkbox_uncheck);

			itemModelLed.setEnabled(true);
			AdapterItem itemModelLedData = new AdapterItem(4 + adjustCount, itemModelLed);
			itemModelLedData.setId(7);
			itemList.add(itemModelLedData);

		}

		// The PTZ reverse flag is one key shared by all cameras, and it defaults to true, so the
		// box shows checked until it is first cleared.
		if (capabilities.ptzSupported) {
			ListItemModel itemModelPtz = new ListItemModel();
			itemModelPtz.setTitle(getString(StringResources.ptz_move_setting_txt));
			itemModelPtz.setValue("");
			if (prefs.getBoolean("ptzreversed", true))
				itemModelPtz.setRightImage(DrawableRes.all_checkbox_check);
			else
				itemModelPtz.setRightImage(DrawableRes.all_checkbox_uncheck);

			AdapterItem itemModelPtzData = new AdapterItem(4 + adjustCount, itemModelPtz);
			itemModelPtzData.setId(8);
			itemList.add(itemModelPtzData);

			ListItemModel itemModelPtzTip = new ListItemModel();
			itemModelPtzTip.setTitle(getString(StringResources.ptz_move_setting_txt_tip));
			itemModelPtzTip.setEnabled(true);
			AdapterItem itemPtzTipData = new AdapterItem(10 + adjustCount, itemModelPtzTip);
			itemPtzTipData.setId(0);
			itemList.add(itemPtzTipData);

		}

		// This row is gated on the local capability set even for remote devices; its preference
		// key is "babycamdetection" plus the MAC lowercased without colons, for example
		// AA:BB:CC:DD:EE:FF gives "babycamdetectionaabbccddeeff", and it defaults to true.
		if (deviceInfo.localCapabilities.supportsObtevelDetection) {
			ListItemModel itemModelPtz = new ListItemModel();
			itemModelPtz.setTitle(getString(StringResources.obtevel_status_setting_txt));
			itemModelPtz.setValue("");

			String modifiedMac = deviceInfo.getMac().replace(":", "");
			modifiedMac = modifiedMac.toLowerCase();
			if (prefs.getBoolean("babycamdetection" + modifiedMac, true))
				itemModelPtz.setRightImage(DrawableRes.all_checkbox_check);
			else
				itemModelPtz.setRightImage(DrawableRes.all_checkbox_uncheck);

			AdapterItem itemModelPtzData = new AdapterItem(4 + adjustCount, itemModelPtz);
			itemModelPtzData.setId(9);
			itemList.add(itemModelPtzData);
		}

		// Remember password applies only to devices reached locally, so the row and its
		// description tip exist only then.
		if (deviceInfo.isLocalDevice()) {
			ListItemModel itemModelPtz = new ListItemModel();
			itemModelPtz.setTitle(getString(StringResources.confirm_password));
			itemModelPtz.setValue("");
			if (DevicePrefs.isRememberPassword(getActivity(), deviceInfo.getMac()))
				itemModelPtz.setRightImage(DrawableRes.all_checkbox_check);
			else
				itemModelPtz.setRightImage(DrawableRes.all_checkbox_uncheck);

			AdapterItem itemModelPtzData = new AdapterItem(4 + adjustCount, itemModelPtz);
			itemModelPtzData.setId(10);
			itemList.add(itemModelPtzData);

			ListItemModel itemModelPtzTip = new ListItemModel();
			itemModelPtzTip.setTitle(getString(StringResources.camera_settings_remember_me_description));
			AdapterItem itemPtzTipData = new AdapterItem(10 + adjustCount, itemModelPtzTip);
			itemPtzTipData.setId(0);
			itemList.add(itemPtzTipData);
		}

		if (capabilities.supportsExtender && extenderReady) {
			// The name row variable is reused for the extender row; the name row was already added
			// to the list, so that row is not changed.
			itemModelCell = new ListItemModel();
			itemModelCell.setTitle(getString(StringResources.camera_extender_mode));
			// Mode 1 disables the row and adds the extender notice (id 14); modes 2 and 3 remove
			// it; an unknown mode leaves the notice as it was.
			if (extenderMode == 1) {
				itemModelCell.setValue("");
				itemModelCell.setRightImage(DrawableRes.all_checkbox_uncheck);
				itemModelCell.setEnabled(false);
				showExtenderNotice(true);
				handlePendingExtender();
			} else if (extenderMode == 2) {
				itemModelCell.setValue("");
				itemModelCell.setRightImage(DrawableRes.all_checkbox_uncheck);
				itemModelCell.setEnabled(true);
				showExtenderNotice(false);
				handlePendingExtender();
			} else if (extenderMode == 3) {
				itemModelCell.setValue("[" + extenderName + "]");
				itemModelCell.setRightImage(DrawableRes.all_checkbox_check);
				itemModelCell.setEnabled(true);
				showExtenderNotice(false);
				handlePendingExtender();
			} else {
				itemModelCell.setValue("");
				itemModelCell.setRightImage(DrawableRes.all_checkbox_uncheck);
				itemModelCell.setEnabled(true);
			}
			AdapterItem itemModelCellData = new AdapterItem(4 + adjustCount, itemModelCell);
			itemModelCellData.setId(13);
			itemList.add(itemModelCellData);

		}

		// Full duplex needs both two-way audio and full duplex support in the local capability
		// set; its value is a per-MAC preference, not a camera reply.
		if (deviceInfo.localCapabilities.supportsTwoWayAudio && deviceInfo.localCapabilities.supportsFullDuplex) {
			itemModelCell = new ListItemModel();
			itemModelCell.setTitle(getString(StringResources.full_duplex));
			itemModelCell.setValue("");
			boolean duplex = CameraUtils.isFullDuplexEnabled(getActivity(), deviceInfo.getMac());
			if (duplex)
				itemModelCell.setRightImage(DrawableRes.all_checkbox_check);
			else
				itemModelCell.setRightImage(DrawableRes.all_checkbox_uncheck);

			AdapterItem itemModelCellData = new AdapterItem(4 + adjustCount, itemModelCell);
			itemModelCellData.setId(11);
			itemList.add(itemModelCellData);

			// The explanatory tip (id 12) is appended only while full duplex is on.
			if (duplex == true) {
				showFullDuplexTip(true);
			}
		}

		if (capabilities.supportsPrivacyMode && privacyReady) {
			ListItemModel itemModelPrivacy = new ListItemModel();
			itemModelPrivacy.setTitle(getString(StringResources.privacy_mode));
			itemModelPrivacy.setValue("");

			if (privacyModeOn)
				itemModelPrivacy.setRightImage(DrawableRes.all_checkbox_check);
			else
				itemModelPrivacy.setRightImage(DrawableRes.all_checkbox_uncheck);

			itemModelPrivacy.setEnabled(true);
			AdapterItem itemStatusData = new AdapterItem(4 + adjustCount, itemModelPrivacy);
			itemStatusData.setId(15);
			itemList.add(itemStatusData);
		}
		// The rebuilt list is handed to the adapter only after all rows and tips are in place.
		listAdapter.setItems(itemList);
	}

	private void handlePendingExtender() {
		if (extenderPending) {
		}
	}

	/**
	 * Drops the cached image stored under the colon-free lowercase MAC, reloads the device image
	 * for the name row (null gives image resource 0), refreshes the list and tells the host
	 * activity the device changed.
	 */
	private void resetDeviceImage() {
		String modifiedMac = deviceInfo.getMac().replace(":", "");
		modifiedMac = modifiedMac.toLowerCase();
		ImageLoader.getInstance(getActivity()).removeImage(modifiedMac);

		AdapterItem listItem = listAdapter.getItemById(1);
		if (listItem != null) {
			ListItemModel itemModelCell = (ListItemModel) listItem.getData();
			if (itemModelCell == null) {
				return;
			}

			Bitmap bitmap = CameraUtils.loadDeviceImage(getActivity(), cameraData);
			if (bitmap == null) {
				itemModelCell.setImageResource(0);
			} else {
				itemModelCell.setImage(bitmap);
			}

			refreshList();
		}
		((BaseActivity) getActivity()).sendData("id_updatedevice", null);
	}

	/**
	 * Reads the new snapshot from the image cache, scales it to the width of the image already on
	 * the name row, saves the scaled copy back under the same MAC key and shows it; the name row
	 * must already hold an image, since its width is read.
	 */
	private void updateSnapshotImage() {
		AdapterItem listItem = listAdapter.getItemById(1);
		if (listItem != null) {
			String modifiedMac = deviceInfo.getMac().replace(":", "");
			modifiedMac = modifiedMac.toLowerCase();

			Bitmap bitmap = ImageLoader.getInstance(getActivity()).loadCached(modifiedMac);
			ListItemModel itemModelCell = (ListItemModel) listItem.getData();
			Bitmap finalImage = CameraUtils.enlargeBitmap(itemModelCell.getImage().getWidth(), bitmap);
			ImageLoader.getInstance(getActivity()).saveBitmap(modifiedMac, finalImage);

			itemModelCell.setImage(finalImage);
			refreshList();
			((BaseActivity) getActivity()).sendData("id_updatedevice", null);
		}
	}

	/**
	 * Re-pushes the existing list without rebuilding it, for changes made in place on row models.
	 */
	private void refreshList() {
		listAdapter.setItems(itemList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The camera object must already be stored under "id_camera_data"; device info, record
		// settings and the session lookup all come from it.
		cameraData = (AppSettings) getData("id_camera_data");
		deviceInfo = cameraData.getPlayback();
		recordSettings = cameraData.getDeviceConfig();
		// Sessions are looked up by MAC; a null result makes registerDeviceCallbacks send nothing.
		cameraController = SessionRegistry.getInstance().getSession(deviceInfo.getMac());

		// The base view is created before any device query is sent; the queries read capabilities,
		// which is assigned only in getListAdapter.
		final View view = super.onCreateView(inflater, container, savedInstanceState);

		registerDeviceCallbacks();

		// Rebuilds at once only if some reply already arrived, such as when the view is recreated
		// on the same fragment instance; otherwise the list from getListAdapter stays until the
		// first reply.
		if (motionReady || soundReady || tempReady || wifiReady || timezoneReady || lullabyLedReady || extenderReady || privacyReady)
			rebuildItemList();
		return view;
	}

	@Override
	public void onDestroy() {
		// Clears the shared record info so a later screen does not reuse it after this one is
		// gone.
		setData("id_camera_recordinfo", null);
		if (editNameDialog != null && editNameDialog.isShowing()) {
			editNameDialog.dismiss();
		}
		if (photoDialog != null && photoDialog.isShowing()) {
			photoDialog.dismiss();
		}
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}

		// prefs and capabilities are still null if getListAdapter never ran, so the PTZ reverse
		// setting is reported to analytics only when both exist and the camera supports PTZ, with
		// "1" for reversed and "0" otherwise.
		if (prefs != null && capabilities != null) {
			if (capabilities.ptzSupported) {
				if (prefs.getBoolean("ptzreversed", true) == true)
					GaTracker.getInstance(getActivity()).trackEvent("Device_Setting", "Reverse_PT_Control", "1", 1L);
				else
					GaTracker.getInstance(getActivity()).trackEvent("Device_Setting", "Reverse_PT_Control", "0", 1L);
			}
		}
		super.onDestroy();

	}

	@Override
	public void onPause() {
		// Marks the fragment as paused so a later registerDeviceCallbacks keeps the current
		// timezone list.
		paused = true;

		super.onPause();
	}

	/**
	 * Builds the first list from rows that need no camera reply: headers, obtevel detection,
	 * remember password and full duplex. It also sets prefs and capabilities, which the rest of
	 * the fragment depends on.
	 */
	@Override
	protected ListAdapter getListAdapter() {
		if (listAdapter == null) {
			itemList = new ArrayList<AdapterItem>();
			listAdapter = new ItemAdapter(getActivity(), itemList);
		}

		// A fresh ListItemListener is attached on each call; it dispatches taps by row id.
		listAdapter.setItemEventListener(new ListItemListener());

		// Private preference file holding the PTZ reverse flag and the per-MAC detection flags.
		prefs = getActivity().getSharedPreferences("CAMDATA", Activity.MODE_PRIVATE);
		// Remote capabilities by default, local ones when the device is reached locally.
		capabilities = deviceInfo.remoteCapabilities;
		if (deviceInfo.isLocalDevice())
			capabilities = deviceInfo.localCapabilities;

		// The first list holds only rows that need no camera reply; detection, Wi-Fi, timezone and
		// toggle rows are added later by rebuildItemList.
		itemList.clear();

		int adjustCount = 0;
		if (cameraData.isShowDebug()) {
			adjustCount = 1;
		}
		if (adjustCount == 1) {
			getListView().setDivider(null);
			getListView().setDividerHeight(0);
		}

		// Basic section
		ListItemModel itemGeneral = new ListItemModel();
		itemGeneral.setTitle(getString(StringResources.general_info));
		itemGeneral.setEnabled(false);
		AdapterItem itemGeneralData = new AdapterItem(0 + adjustCount, itemGeneral);
		itemGeneralData.setId(0);
		itemList.add(itemGeneralData);

		ListItemModel itemModelCell = new ListItemModel();
		itemModelCell.setTitle(getString(StringResources.ipcam_info_device_name));
		itemModelCell.setValue(deviceInfo.getDeviceName());
		Bitmap bitmap = CameraUtils.loadDeviceImage(getActivity(), cameraData);
		if (bitmap == null) {
			itemModelCell.setImageResource(0);
		} else {
			itemModelCell.setImage(bitmap);
		}
		AdapterItem itemCellData = new AdapterItem(2 + adjustCount, itemModelCell);
		itemCellData.setId(1);
		itemList.add(itemCellData);

		// Event detection section
		if (capabilities.supportsMotionDetection || capabilities.supportsSoundDetection || capabilities.supportsTempDetection) {
			ListItemModel itemDetection = new ListItemModel();
			itemDetection.setTitle(getString(StringResources.event_trigger_titile));
			itemDetection.setEnabled(false);
			AdapterItem itemDetectionData = new AdapterItem(0 + adjustCount, itemDetection);
			itemDetectionData.setId(0);
			itemList.add(itemDetectionData);
		}

		// Settings section
		ListItemModel itemSettings = new ListItemModel();
		itemSettings.setTitle(getString(StringResources.camera_more_setting));
		itemSettings.setEnabled(false);
		AdapterItem itemSettingsData = new AdapterItem(0 + adjustCount, itemSettings);
		itemSettingsData.setId(0);
		itemList.add(itemSettingsData);

		// Same per-MAC detection preference and default as in rebuildItemList.
		if (deviceInfo.localCapabilities.supportsObtevelDetection) {
			ListItemModel itemModelPtz = new ListItemModel();
			itemModelPtz.setTitle(getString(StringResources.obtevel_status_setting_txt));
			itemModelPtz.setValue("");

			String modifiedMac = deviceInfo.getMac().replace(":", "");
			modifiedMac = modifiedMac.toLowerCase();
			if (prefs.getBoolean("babycamdetection" + modifiedMac, true))
				itemModelPtz.setRightImage(DrawableRes.all_checkbox_check);
			else
				itemModelPtz.setRightImage(DrawableRes.all_checkbox_uncheck);

			AdapterItem itemModelPtzData = new AdapterItem(4 + adjustCount, itemModelPtz);
			itemModelPtzData.setId(9);
			itemList.add(itemModelPtzData);
		}

		if (deviceInfo.isLocalDevice()) {
			ListItemModel itemModelPtz = new ListItemModel();
			itemModelPtz.setTitle(getString(StringResources.confirm_password));
			itemModelPtz.setValue("");
			if (DevicePrefs.isRememberPassword(getActivity(), deviceInfo.getMac()))
				itemModelPtz.setRightImage(DrawableRes.all_checkbox_check);
			else
				itemModelPtz.setRightImage(DrawableRes.all_checkbox_uncheck);

			AdapterItem itemModelPtzData = new AdapterItem(4 + adjustCount, itemModelPtz);
			itemModelPtzData.setId(10);
			itemList.add(itemModelPtzData);

			ListItemModel itemModelPtzTip = new ListItemModel();
			itemModelPtzTip.setTitle(getString(StringResources.camera_settings_remember_me_description));
			AdapterItem itemPtzTipData = new AdapterItem(10 + adjustCount, itemModelPtzTip);
			itemPtzTipData.setId(0);
			itemList.add(itemPtzTipData);
		}

		// Same full duplex row as in rebuildItemList, so the first screen shows it before any
		// reply.
		if (deviceInfo.localCapabilities.supportsTwoWayAudio && deviceInfo.localCapabilities.supportsFullDuplex) {
			ListItemModel itemModelDuplex = new ListItemModel();
			itemModelDuplex.setTitle(getString(StringResources.full_duplex));
			itemModelDuplex.setValue("");
			boolean duplex = CameraUtils.isFullDuplexEnabled(getActivity(), deviceInfo.getMac());
			if (duplex)
				itemModelDuplex.setRightImage(DrawableRes.all_checkbox_check);
			else
				itemModelDuplex.setRightImage(DrawableRes.all_checkbox_uncheck);

			AdapterItem itemModelDuplexData = new AdapterItem(4 + adjustCount, itemModelDuplex);
			itemModelDuplexData.setId(11);
			itemList.add(itemModelDuplexData);

			if (duplex == true) {
				showFullDuplexTip(true);
			}
		}

		return listAdapter;
	}

	/**
	 * Adds the full duplex tip (id 12, type 10) at the end of itemList if absent, or removes it if
	 * present when hiding; it does not push the list, so callers refresh afterwards.
	 */
	private void showFullDuplexTip(boolean isShow) {
		int adjustCount = 0;
		if (cameraData.isShowDebug()) {
			adjustCount = 1;
		}
		if (adjustCount == 1) {
			getListView().setDivider(null);
			getListView().setDividerHeight(0);
		}

		// The adapter's position is used to remove from itemList, which relies on the adapter
		// showing itemList in the same order; -1 means the tip is not there.
		int position = this.listAdapter.findPosition(12);
		if (isShow) {
			if (position == -1) {
				ListItemModel itemModelCell = new ListItemModel();
				itemModelCell.setTitle(getString(StringResources.full_duplex_tip));
				itemModelCell.setEnabled(false);
				AdapterItem itemModelCellData = new AdapterItem(10 + adjustCount, itemModelCell);
				itemModelCellData.setId(12);
				itemList.add(itemModelCellData);
			}
		} else {
			if (position >= 0)
				itemList.remove(position);
		}
	}

	@Override
	protected boolean hasPullRefresh() {
		// Pull to refresh is disabled, so onRefresh and the refresh texts go unused.
		return false;
	}

	@Override
	protected void onLeftClicked() {

	}

	@Override
	protected void onRightClicked() {

	}

	@Override
	protected void onOkClicked() {

	}

	@Override
	protected ScrollListFragment.RefreshTexts getRefreshTexts() {
		return null;
	}

	/**
	 * BarStyle fields are reused for colors: rightImageRes carries the selected color index, which
	 * applyBarStyle uses as the bar background, and leftImageRes carries the accent color, used as
	 * the title text color.
	 */
	@Override
	protected BarStyle getHostActivity() {
		BarStyle style = new BarStyle();
		style.rightImageRes = cameraData.getSelectedIndex();
		style.leftImageRes = cameraData.getAccentColor();
		style.title = getString(StringResources.device_setting);
		return style;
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
	protected BottomBarConfig getBottomBarConfig() {
		return null;
	}

	/**
	 * Outside debug mode the base bar is used; in debug mode a tablet-style bar with the settings
	 * button selected replaces the header.
	 */
	@Override
	protected void applyBarStyle(BarStyle barStyle) {
		if (getActivity() == null || cameraData == null) {
			return;
		}
		if (!cameraData.isShowDebug()) {
			super.applyBarStyle(barStyle);
		} else {
			final View headerView = LayoutInflater.from(getActivity()).inflate(LayoutRes.actionbar_tablet, null);
			final ViewGroup header = getHeaderLayout();
			TextView title = (TextView) headerView.findViewById(ViewIds.barTitle);

			ImageButton liveview = (ImageButton) headerView.findViewById(ViewIds.barRightImage1);
			ImageButton playback = (ImageButton) headerView.findViewById(ViewIds.barRightImage2);
			ImageButton setting = (ImageButton) headerView.findViewById(ViewIds.barRightImage3);
			ImageButton remove = (ImageButton) headerView.findViewById(ViewIds.barRightImageRemove);
			ImageButton firmware = (ImageButton) headerView.findViewById(ViewIds.barRightImageUpgrade);

			liveview.setSelected(false);
			playback.setSelected(false);
			setting.setSelected(true);

			remove.setSelected(false);
			firmware.setSelected(false);

			// For remote devices the firmware and remove buttons are shown, and playback is hidden
			// when the remote buffer lacks playback; for local devices only the playback check
			// applies.
			if (cameraData.getPlayback().isLocalDevice() == false) {
				if (cameraData.getPlayback().getBuffer().supportsPlayback == false) {
					playback.setVisibility(View.GONE);
				}
				firmware.setVisibility(View.VISIBLE);
				remove.setVisibility(View.VISIBLE);
			} else {
				if (cameraData.getPlayback().getLocalBuffer().supportsPlayback == false) {
					playback.setVisibility(View.GONE);
				}
			}

			// The header is replaced only when a style is given, but the button listeners are
			// attached in both cases.
			if (barStyle != null) {
				title.setText(barStyle.title);
				title.setTextColor(barStyle.leftImageRes);
				headerView.setBackgroundColor(barStyle.rightImageRes);
				header.removeAllViews();
				header.addView(headerView);
				header.setVisibility(View.VISIBLE);
			}
			liveview.setOnClickListener(new LiveviewClickListener3(this));
			playback.setOnClickListener(new PlaybackClickListener3(this));
			firmware.setOnClickListener(new FirmwareClickListener(this));
			remove.setOnClickListener(new RemoveDeviceClickListener2(this));
		}
	}

	/**
	 * Same add-or-remove logic as showFullDuplexTip, for the extender notice with id 14; it also
	 * leaves pushing the list to the caller.
	 */
	private void showExtenderNotice(boolean isShow) {
		int adjustCount = 0;
		if (cameraData.isShowDebug()) {
			adjustCount = 1;
		}
		if (adjustCount == 1) {
			getListView().setDivider(null);
			getListView().setDividerHeight(0);
		}

		int position = this.listAdapter.findPosition(14);
		if (isShow) {
			if (position == -1) {
				ListItemModel itemModelCell = new ListItemModel();
				itemModelCell.setTitle(getString(StringResources.IPCAMSETVC_MSG_EXTENDER_MODE_NOTICE));
				itemModelCell.setEnabled(false);
				AdapterItem itemModelCellData = new AdapterItem(10 + adjustCount, itemModelCell);
				itemModelCellData.setId(14);
				itemList.add(itemModelCellData);
			}
		} else {
			if (position >= 0)
				itemList.remove(position);
		}
	}

	/**
	 * Looks each tapped row up by id and ignores rows that are missing or have no data; checkbox
	 * rows take their new state from the current icon, so an unchecked box becomes checked and
	 * sends true.
	 */
	private class ListItemListener implements ItemEventListener {

		@Override
		public void onItemEvent(AdapterItem.ItemEvent event, int id, Object data) {
			AdapterItem listItem = listAdapter.getItemById(id);
			if (listItem == null) {
				return;
			}
			ListItemModel itemModel = (ListItemModel) listItem.getData();
			if (itemModel == null) {
				return;
			}
			switch (id) {
				case 1:
					// On the name row, a tap on the left image opens the photo dialog unless relay
					// is enabled, and a tap elsewhere opens the rename dialog.
					if (event == AdapterItem.ItemEvent.EVENT_IMG_LEFT_CLICK) {
						if (cameraData.isRelayEnabled() == false) {
							showPhotoDialog();
						}
					} else if (event == AdapterItem.ItemEvent.EVENT_ITEM_CLICK) {
						showRenameDialog();
					}
					break;
				case 2:
					replaceFragment(new CamTimezoneFragment(), "CamTimezone");
					break;
				case 3:
					String ssid = WifiUtils.getSsid(getActivity());

					// A remote device reached over a non-local tunnel while the phone's SSID
					// differs from recordSettings.firmwareVersion gets the reminder screen (type
					// 1) first; all other cases open Wi-Fi settings directly.
					if (!deviceInfo.isLocalDevice() && ssid.equals(recordSettings.firmwareVersion) == false
							&& deviceInfo.getConnType() != TunnelConnType.TUNNEL_CONN_TYPE_LOCAL) {
						WifiReminderFragment fragment = new WifiReminderFragment();
						fragment.setReminderType(1);
						replaceFragment(fragment, "CamWifiReminding");
					} else {
						replaceFragment(new WifiSettingFragment(), "CamWiFiSetting");
					}
					break;
				case 4:
					replaceFragment(new MotionDetectionFragment(), "CamMotionDetection");
					break;
				case 5:
					replaceFragment(new SoundDetectionFragment2(), "CamSoundDetection");
					break;
				case 6:
					replaceFragment(new TemperatureDetectionFragment(), "CamTempDetection");
					break;
				case 7:
					if ((event == AdapterItem.ItemEvent.EVENT_ITEM_CLICK)
							|| (event == AdapterItem.ItemEvent.EVENT_IMG_RIGHT_CLICK)) {
						if (itemModel.getRightImage() == DrawableRes.all_checkbox_uncheck) {
							itemModel.setRightImage(DrawableRes.all_checkbox_check);
							// The LED checkbox is flipped before the camera answers; the
							// LULLABY_SET_LED reply only closes the wait view.
							setAlarmEnabled(true);
						} else {
							itemModel.setRightImage(DrawableRes.all_checkbox_uncheck);
							setAlarmEnabled(false);
						}
						refreshList();

					}
					break;
				case 8:
					if ((event == AdapterItem.ItemEvent.EVENT_ITEM_CLICK)
							|| (event == AdapterItem.ItemEvent.EVENT_IMG_RIGHT_CLICK)) {
						if (itemModel.getRightImage() == DrawableRes.all_checkbox_uncheck) {
							itemModel.setRightImage(DrawableRes.all_checkbox_check);
							// The PTZ flag is written with commit, which saves synchronously,
							// before the list refreshes.
							prefs.edit().putBoolean("ptzreversed", true).commit();
						} else {
							itemModel.setRightImage(DrawableRes.all_checkbox_uncheck);
							prefs.edit().putBoolean("ptzreversed", false).commit();
						}
						refreshList();
					}
					break;
				case 9:
					if ((event == AdapterItem.ItemEvent.EVENT_ITEM_CLICK)
							|| (event == AdapterItem.ItemEvent.EVENT_IMG_RIGHT_CLICK)) {
						String modifiedMac = deviceInfo.getMac().replace(":", "");
						modifiedMac = modifiedMac.toLowerCase();

						if (itemModel.getRightImage() == DrawableRes.all_checkbox_uncheck) {
							itemModel.setRightImage(DrawableRes.all_checkbox_check);
							prefs.edit().putBoolean("babycamdetection" + modifiedMac, true).commit();
						} else {
							itemModel.setRightImage(DrawableRes.all_checkbox_uncheck);
							prefs.edit().putBoolean("babycamdetection" + modifiedMac, false).commit();
						}
						refreshList();
					}
					break;
				case 10:
					if ((event == AdapterItem.ItemEvent.EVENT_ITEM_CLICK)
							|| (event == AdapterItem.ItemEvent.EVENT_IMG_RIGHT_CLICK)) {
						if (itemModel.getRightImage() == DrawableRes.all_checkbox_uncheck) {
							itemModel.setRightImage(DrawableRes.all_checkbox_check);
							// Checking remember password also stores the password; unchecking only
							// clears the flag.
							DevicePrefs.setRememberPassword(getActivity(), deviceInfo.getMac(), true);
							DevicePrefs.savePassword(getActivity(), deviceInfo.getMac());
						} else {
							itemModel.setRightImage(DrawableRes.all_checkbox_uncheck);
							DevicePrefs.setRememberPassword(getActivity(), deviceInfo.getMac(), false);
						}
						refreshList();
					}
					break;
				case 11:
					if ((event == AdapterItem.ItemEvent.EVENT_ITEM_CLICK)
							|| (event == AdapterItem.ItemEvent.EVENT_IMG_RIGHT_CLICK)) {
						if (itemModel.getRightImage() == DrawableRes.all_checkbox_uncheck) {
							itemModel.setRightImage(DrawableRes.all_checkbox_check);
							CameraUtils.setFullDuplexEnabled(getActivity(), deviceInfo.getMac(), true);
							deviceInfo.setFullDuplex(true);
						} else {
							itemModel.setRightImage(DrawableRes.all_checkbox_uncheck);
							CameraUtils.setFullDuplexEnabled(getActivity(), deviceInfo.getMac(), false);
							deviceInfo.setFullDuplex(false);
						}
						// The tip follows the value read back from the preference rather than the
						// icon just set.
						showFullDuplexTip(CameraUtils.isFullDuplexEnabled(getActivity(), deviceInfo.getMac()));
						refreshList();
					}
					break;
				case 13:
					if ((event == AdapterItem.ItemEvent.EVENT_ITEM_CLICK)
							|| (event == AdapterItem.ItemEvent.EVENT_IMG_RIGHT_CLICK)) {
						if (itemModel.getRightImage() == DrawableRes.all_checkbox_uncheck) {
							itemModel.setRightImage(DrawableRes.all_checkbox_check);
							// The extender toggle sends the request; the new mode is applied to
							// the row when an EXTENDERMODE reply is rebuilt into the list.
							setExtenderMode(true);
						} else {
							itemModel.setRightImage(DrawableRes.all_checkbox_uncheck);
							setExtenderMode(false);
						}
						refreshList();
					}
					break;
				case 15:
					if ((event == AdapterItem.ItemEvent.EVENT_ITEM_CLICK)
							|| (event == AdapterItem.ItemEvent.EVENT_IMG_RIGHT_CLICK)) {
						if (itemModel.getRightImage() == DrawableRes.all_checkbox_uncheck) {
							itemModel.setRightImage(DrawableRes.all_checkbox_check);
							setPrivacyMode(true);
						} else {
							itemModel.setRightImage(DrawableRes.all_checkbox_uncheck);
							setPrivacyMode(false);
						}
						refreshList();
					}
					break;
				case 16:
					// Opens the password screen with the same camera object this fragment uses.
					replaceFragment(new ChangePasswordFragment(cameraData), "CamChangePassword");
					break;
				case 17:
					if ((event == AdapterItem.ItemEvent.EVENT_ITEM_CLICK)
							|| (event == AdapterItem.ItemEvent.EVENT_IMG_RIGHT_CLICK)) {
						if (itemModel.getRightImage() == DrawableRes.all_checkbox_uncheck) {
							itemModel.setRightImage(DrawableRes.all_checkbox_check);
							setStartupChime(true);
						} else {
							itemModel.setRightImage(DrawableRes.all_checkbox_uncheck);
							setStartupChime(false);
						}
						refreshList();
					}
					break;
				case 18:
					if ((event == AdapterItem.ItemEvent.EVENT_ITEM_CLICK)
							|| (event == AdapterItem.ItemEvent.EVENT_IMG_RIGHT_CLICK)) {
						String modifiedMac = deviceInfo.getMac().replace(":", "");
						modifiedMac = modifiedMac.toLowerCase();

						if (itemModel.getRightImage() == DrawableRes.all_checkbox_uncheck) {
							itemModel.setRightImage(DrawableRes.all_checkbox_check);
							// Background audio is stored per MAC on the phone only; no camera
							// request is made.
							CameraUtils.setBackgroundAudioEnabled(getActivity(), deviceInfo.getMac(), true);
						} else {
							itemModel.setRightImage(DrawableRes.all_checkbox_uncheck);
							CameraUtils.setBackgroundAudioEnabled(getActivity(), deviceInfo.getMac(), false);
						}
						refreshList();
					}
					break;

			}
		}

	}

	/**
	 * Shows a saving wait view with the default timeout, then sends the LED state as "on" or "off"
	 * under the controller's LED key.
	 */
	private void setAlarmEnabled(boolean isChecked) {
		WaitViewManager.showWaitView(getActivity(), true, getString(StringResources.saving), WaitViewManager.DEFAULT_TIMEOUT, new WaitTimeoutCallback2(this));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(SystemToolsController.ledKey, isChecked ? "on" : "off");
		cameraController.applyLedWithMap(params, new LullabyLedCallback(this));
	}

	/**
	 * Privacy, chime and extender setters follow the same order: wait view first, each with its
	 * own timeout callback, then the controller request.
	 */
	private void setPrivacyMode(boolean isChecked) {
		WaitViewManager.showWaitView(getActivity(), true, getString(StringResources.saving), WaitViewManager.DEFAULT_TIMEOUT, new SettingsWaitTimeoutCallback(this));
		cameraController.setPrivacyMode(isChecked, new PrivacyModeCallback2(this));
	}

	private void setStartupChime(boolean isChecked) {
		WaitViewManager.showWaitView(getActivity(), true, getString(StringResources.saving), WaitViewManager.DEFAULT_TIMEOUT, new SettingsWaitTimeoutListener(this));
		cameraController.setBootupMusic(isChecked, new StartupChimeCallback(this));
	}

	private void setExtenderMode(boolean isChecked) {
		WaitViewManager.showWaitView(getActivity(), true, getString(StringResources.saving), WaitViewManager.DEFAULT_TIMEOUT, new SettingsWaitTimeoutListenerB(this));
		cameraController.setExtenderMode(isChecked, new ExtenderModeCallback2(this));
	}

	/**
	 * Only one alert is shown at a time; an alert requested while another is open is dropped, not
	 * queued.
	 */
	private void showAlert(String title, String errorReason) {
		if (alertDialog != null && alertDialog.isShowing()) {
			return;
		}

		alertDialog = ((BaseActivity) getActivity()).createItem(getString(StringResources.alert_button_ok), title, errorReason, new TaggedButtonDismissListener(this), false);
		alertDialog.show();
	}

	private void showPhotoDialog() {
		View itemView = LayoutInflater.from(getActivity()).inflate(LayoutRes.popup_selectphoto, null);
		final Button selectButton = (Button) itemView.findViewById(ViewIds.buttonCamera);

		final Button resetButton = (Button) itemView.findViewById(ViewIds.buttonReset);

		// The reset button is shown only when a custom image is set, since resetting a default
		// image would change nothing.
		if (CameraUtils.isDefaultImage(getActivity(), cameraData)) {
			resetButton.setVisibility(View.GONE);
		} else {
			resetButton.setVisibility(View.VISIBLE);
		}
		selectButton.setOnClickListener(new SettingsLoadClickListener(this));
		resetButton.setOnClickListener(new ResetImageClickListener(this));

		photoDialog = ((BaseActivity) getActivity()).createItemFromView(itemView, getString(StringResources.customize_device_photo_title), null, null,
				new NoOpDialogListener(this), true);
		photoDialog.show();
	}

	private void showRenameDialog() {
		// Refuses to open a second rename dialog while one is showing; the input is prefilled with
		// the current device name and passed to RenameClickListener.
		if (editNameDialog != null && editNameDialog.isShowing()) {
			Logger.info(LOG_TAG, "ShowEditNameDialog", "mEditNameDialog exists");
			return;
		}

		View itemView = LayoutInflater.from(getActivity()).inflate(LayoutRes.popup_input, null);
		TextView textViewTips = (TextView) itemView.findViewById(ViewIds.textTips);
		textViewTips.setText(getString(StringResources.rename_input_tip));

		final EditText input = (EditText) itemView.findViewById(ViewIds.editInput);
		input.setText(deviceInfo.getDeviceName());

		TextView textMessage = (TextView) itemView.findViewById(ViewIds.textMessage);
		textMessage.setVisibility(View.GONE);
		editNameDialog = ((BaseActivity) getActivity()).createItemFromView(itemView, getString(StringResources.camera_setting_rename), getString(StringResources.cancel),
				getString(StringResources.done), new RenameClickListener(this, input), false);
		editNameDialog.show();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onEvent(int what, Object arg) {
		OpenApiUtils.ApiResult res = (OpenApiUtils.ApiResult) arg;

		// A result with status 533 closes the wait view and sends "id_maintenance" to the host
		// activity, then stops.
		if (res != null && res.getStatus() == 533) {
			WaitViewManager.showWaitView(getActivity(), false, "", 0, null);

			((BaseActivity) getActivity()).sendData("id_maintenance", null);
			return;
		}

		// For error code 1058 this fragment stops listening on the camera callback, and a status
		// other than 200 posts A_RENAMEFAIL so the failure alert is shown on the handler's thread.
		if (res.getErrorCode() == 1058) {
			try {
				cameraData.getCallback().removeListener(this);

				if (res.getStatus() != 200) {
					actionHandler.sendMessage(actionHandler.obtainMessage(0, PlayerEvent.A_RENAMEFAIL));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
