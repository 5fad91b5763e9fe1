/*
 * Shows a motion detection settings list for one camera and sends the chosen settings back to it.
 * The view is built from a shared DeviceSettings object, and the master switch, plus an optional
 * recording-by-motion switch, edit that object in place. Each edit is compared against a saved
 * baseline to decide whether the cancel/apply bottom bar is shown. Apply sends record settings
 * first and then motion settings. The asynchronous results come back as PlayerEvent messages to
 * MotionHandler, which either stores the applied values as the new baseline or shows an alert.
 * Cancelling, or going back with unsaved edits, opens a reset confirmation dialog.
 */
package app.camera.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.drarano.mydlinkplus.R;
import app.camera.model.AppSettings;
import app.camera.model.DeviceSettings;
import app.camera.model.PlaybackState;
import app.camera.model.PlayerEvent;
import app.rentefen.model.CameraModel;
import app.rentefen.model.DeviceInfo;
import app.obtevel.control.CameraController;
import app.obtevel.control.MotionDetectionController;
import app.obtevel.control.RecordSettings;
import app.ui.base.BaseActivity;
import app.ui.base.ScrollListFragment;
import app.ui.base.BaseFragment.BarStyle;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.base.BottomBarFragment.BottomBarStyle;
import app.ui.dialog.CustomDialog;
import app.analytics.GaTracker;
import app.logging.Logger;
import app.camera.stream.SessionRegistry;

import com.drarano.framework.ui.control.AdapterItem;
import com.drarano.framework.ui.control.ItemEventListener;
import com.drarano.mydlink.common.ItemAdapter;
import com.drarano.mydlink.common.ListItemModel;
import com.drarano.mydlink.common.WaitViewManager;

/**
 * List fragment whose rows are rebuilt from the current settings after every toggle, so the row
 * icons and the settings fields stay in step.
 */
public class MotionDetectionFragment extends ScrollListFragment {

    static String TAG = "CamMotionDetection";
    private final String enabledValue = "1";
    private final String disabledValue = "0";

    private BottomBarConfig bottomBar;

    /**
     * Shared camera data read from the fragment's data map under "id_camera_data"; playback state,
     * device settings and capabilities are all taken from it in onCreateView.
     */
    private AppSettings cameraData;
    private PlaybackState camera;
    CameraController cameraApi;
    DeviceInfo.CameraDeviceInfo cameraCaps;
    ItemAdapter adapter;
    /**
     * Created once in getListAdapter and handed to the adapter; buildItems clears and refills this
     * same list, so it must exist before buildItems runs.
     */
    List<AdapterItem> items = null;
    DeviceSettings settings;
    CustomDialog dialog;
    boolean backPressed = false;
    /**
     * Set by onPause and cleared after a successful save; together with dataReady it stops
     * loadSettings from querying the camera again.
     */
    private boolean paused = false;
    boolean loaded = false;
    boolean dataReady = false;
    /**
     * True while the edited settings differ from the baseline. It decides whether the apply/cancel
     * bar is shown and whether goBack asks for confirmation instead of leaving.
     */
    private boolean dirty = false;
    /**
     * Baseline for whether motion detection is on at the camera. It is set from settings.signal in
     * loadSettings, refreshed on SAVE_SUCCESS and written back by restoreSettings.
     */
    private boolean motionEnabled = false;
    /**
     * savedRecordMode, savedRecordFlag, defaultLevel and mask are baseline copies taken on
     * SAVE_SUCCESS; restoreSettings copies them back into settings and isChanged compares against
     * the first two.
     */
    int savedRecordMode = 0;
    int defaultLevel = 30;
    String mask = "";
    boolean levelChanged = false;
    boolean recordInfoMissing = false;
    boolean hasRecording = false;
    boolean savedRecordFlag = false;
    /**
     * Allows the first switch from off to on to reset settings.batteryLevel to 30 once; it is set
     * back to true after a save or a restore.
     */
    private boolean firstLoad = true;
    /**
     * motionIndex and recordIndex mirror the two switches as 0 or 1, and onRightClicked picks its
     * record-settings branch from their combination.
     */
    private int motionIndex = 0;
    private int recordIndex = 0;
    /**
     * The handler keeps only a weak reference, so queued messages do not keep a destroyed fragment
     * reachable; the handler checks for null before use.
     */
    final MotionHandler handler = new MotionHandler(
            MotionDetectionFragment.this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        cameraData = (AppSettings) this.getData("id_camera_data");
        camera = cameraData.getPlayback();
        settings = cameraData.getDeviceConfig();
        // May be null when no session is registered for the key; loadSettings then returns without
        // querying the camera.
        cameraApi = SessionRegistry.getInstance().getSession(camera.getSessionKey());
        cameraCaps = camera.primaryCaps;
        // On a dual camera, the secondary capabilities replace the primary ones for every
        // capability check in this fragment.
        if (camera.isDual())
            cameraCaps = camera.secondaryCaps;
        // The recording row and the record-settings request are used only when motion detection is
        // supported and recordingCapable is false.
        if (cameraCaps.supportsMotionDetection && !cameraCaps.recordingCapable)
            hasRecording = true;

        View mView = super.onCreateView(inflater, container, savedInstanceState);

        // Kept across view recreations so the same bar object is passed to setTabListener each
        // time.
        if (bottomBar == null)
            bottomBar = new BottomBarConfig();
        bottomBar.style = BottomBarStyle.BOTTOMBAR_BUTTON_LR;
        bottomBar.cancelText = getString(R.string.cancel);
        bottomBar.applyText = getString(R.string.apply);

        loadSettings();

        // The switch indexes are derived from settings as they stand after loadSettings, which
        // does not change signal, resolutionIndex or motionDetected.
        if (settings.signal == 1)
            motionIndex = 1;
        else
            motionIndex = 0;

        // Recording is treated as on only when both motionDetected is true and resolutionIndex is
        // 1, the same test buildItems uses for the recording switch icon.
        if (settings.motionDetected
                && settings.resolutionIndex == 1) {
            recordIndex = 1;
        } else {
            recordIndex = 0;
        }
        return mView;
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the dialog from outliving the fragment's window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        // A set rotated flag counts as an unsaved change on return, so the bar is shown even when
        // isChanged would not report it.
        if (dataReady) {
            if (settings.rotated)
                dirty = true;
            if (dirty) {
                setTabListener(bottomBar);
            } else {
                setTabListener((BottomBarConfig) null);
            }
        }
        super.onResume();
    }

    /**
     * Shows a wait view with a timeout callback and then fires two asynchronous camera requests.
     * Their outcomes reach MotionHandler as MOTIONMODE, record events or WaitView_Timeout.
     */
    private void loadSettings() {
        if (paused && dataReady)
            return;

        if (cameraApi == null)
            return;
        // Captures the motion detection baseline before any toggle can change settings.signal.
        if (settings.signal == 1)
            motionEnabled = true;
        else
            motionEnabled = false;

        WaitViewManager.setWaitView(getActivity(), true,
                getString(R.string.progressLoadSettings),
                WaitViewManager.DEFAULT_TIMEOUT,
                new WaitTimeoutCallback3(MotionDetectionFragment.this));

        cameraApi.queryMotionState(
                new MotionDetectionCallback(
                        MotionDetectionFragment.this));

        cameraApi
                .loadThumbnail(new ThumbnailCallback(MotionDetectionFragment.this));

    }

    /**
     * Replaces a mask made only of zeros so that enabling never sends an all-empty area. For
     * example, "0000" becomes "FFFF", or "1111" on the ALPHA model. Any other value, including
     * null, is left unchanged.
     */
    private void fixMask() {
        String value = settings.deviceName;
        if (value != null) {
            try {
                if (value.matches("[0]+")) {
                    String newMask = value.replaceAll("0", "F");

                    if (camera.getModel() == CameraModel.ALPHA) {
                        newMask = value.replaceAll("0", "1");
                    }

                    value = newMask;
                    settings.deviceName = value;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(TAG, "checkMaskIsValid",
                        "Exception: " + e.getMessage());
            }
        }
    }

    /**
     * Runs on the thread of the looper it was created on and reads the PlayerEvent carried in
     * msg.obj. Any exception, such as a non-PlayerEvent object or an unattached fragment, is
     * logged and does not propagate.
     */
    static class MotionHandler extends Handler {
        private final WeakReference<MotionDetectionFragment> activityRef;

        public MotionHandler(MotionDetectionFragment activity) {
            activityRef = new WeakReference<MotionDetectionFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                MotionDetectionFragment theClass = activityRef.get();
                if (theClass != null) {
                    PlayerEvent event = (PlayerEvent) msg.obj;
                    switch (event) {
                        // When the recording row applies, loading continues by fetching record
                        // info and the wait view stays up. Otherwise loading ends here and the
                        // wait view is hidden.
                        case MOTIONMODE:
                            if (theClass.hasRecording) {
                                theClass.requestMotionMode();
                            } else {

                                WaitViewManager.setWaitView(theClass.getActivity(), false,
                                        "", 0, null);
                            }
                            break;
                        // Both outcomes rebuild the rows, because the record fetch may have
                        // changed settings, and then hide the wait view.
                        case RECORDSUCCESS:
                        case RECORDFAIL:
                            theClass.buildItems();
                            theClass.adapter.notifyDataSetChanged();

                            WaitViewManager.setWaitView(theClass.getActivity(), false,
                                    "", 0, null);
                            break;
                        case WaitView_Timeout:
                            theClass.showAlert(
                                    theClass.getString(R.string.warning),
                                    theClass.getString(R.string.TimeOut));
                            break;
                        // Hides the wait view and records the new switch state in analytics, using
                        // PIR or plain labels depending on the capability.
                        case SAVE_SUCCESS:
                            WaitViewManager.setWaitView(theClass.getActivity(), false,
                                    "", 0, null);
                            if (theClass.settings.signal == 1) {
                                theClass.motionEnabled = true;
                                if (theClass.cameraCaps != null
                                        && theClass.cameraCaps.pirCapable == true)
                                    GaTracker.getInstance(
                                            theClass.getActivity()).trackEvent(
                                            "MDPIR_Main",
                                            "MDPIR_Switch",
                                            "1", 1L);
                                else
                                    GaTracker
                                            .getInstance(theClass.getActivity())
                                            .trackEvent(
                                                    "MD_Main",
                                                    "MD_Switch",
                                                    "1", 1L);
                            } else {
                                theClass.motionEnabled = false;
                                if (theClass.cameraCaps != null
                                        && theClass.cameraCaps.pirCapable == true)
                                    GaTracker.getInstance(
                                            theClass.getActivity()).trackEvent(
                                            "MDPIR_Main",
                                            "MDPIR_Switch",
                                            "0", 1L);
                                else
                                    GaTracker
                                            .getInstance(theClass.getActivity())
                                            .trackEvent(
                                                    "MD_Main",
                                                    "MD_Switch",
                                                    "0", 1L);
                            }
                            // Stores the applied values as the new baseline, so later isChanged
                            // checks and restoreSettings compare against what the camera now has.
                            theClass.settings.rotated = false;
                            theClass.savedRecordMode = theClass.settings.resolutionIndex;
                            theClass.savedRecordFlag = theClass.settings.motionDetected;
                            theClass.defaultLevel = theClass.settings.batteryLevel;
                            theClass.mask = theClass.settings.deviceName;
                            theClass.levelChanged = false;
                            theClass.recordInfoMissing = false;

                            theClass.paused = false;
                            theClass.dirty = false;
                            theClass.firstLoad = true;
                            // Removes the apply/cancel bar now that nothing is pending.
                            theClass.setTabListener((BottomBarConfig) null);
                            break;
                        // Clears the request flags but keeps the edited settings and dirty as they
                        // are, so the user can retry apply or cancel.
                        case SAVE_FAIL:
                            theClass.levelChanged = false;
                            theClass.recordInfoMissing = false;
                            WaitViewManager.setWaitView(theClass.getActivity(), false,
                                    "", 0, null);
                            theClass.showAlert(
                                    theClass.getString(R.string.warning),
                                    theClass.getString(R.string.push_notification_error_msg));
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(TAG, "mActionHandler", "Exception: " + e.getMessage());
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Rebuilds all rows from the current settings. The switch row has tag 0; when motion is on,
     * the header (1), active area (2) and, if recording applies, the recording switch (3) follow.
     * In debug mode sectionType is 1, so every view type moves up by one: the switch row becomes 5
     * instead of 4.
     */
    final void buildItems() {
        items.clear();
        int sectionType = 0;
        if (cameraData.isShowDebug()) {
            sectionType = 1;
            getListView().setDivider(null);
            getListView().setDividerHeight(0);
        }

        ListItemModel lim = new ListItemModel();
        if (cameraCaps != null && cameraCaps.pirCapable) {
            lim.setTitle(getString(R.string.IPCAMSETMDROOTVC_TITLE_ROW_ENABLE_PIR));
        } else {
            lim.setTitle(getString(R.string.motion_detection));
        }
        lim.setDetail("");

        if (settings.signal == 1) {
            lim.setRightIconRes(R.drawable.switch_on);
        } else {
            lim.setRightIconRes(R.drawable.switch_off);
        }
        lim.setDividerVisible(false);
        // tag 0: motion detection switch
        AdapterItem item = new AdapterItem(sectionType + 4, lim);
        item.setTag(0);
        items.add(item);

        // The detail rows exist only while the master switch is on, so switching it off removes
        // them on the next rebuild.
        if (settings.signal == 1) {
            // tag 1: section header
            lim = new ListItemModel();
            lim.setTitle(getString(R.string.details));
            lim.setEnabled(false);
            item = new AdapterItem(sectionType + 0, lim);
            item.setTag(1);
            items.add(item);

            // tag 2: active area
            lim = new ListItemModel();
            lim.setTitle(getString(R.string.camrea_setting_active_area));
            lim.setDetail("");
            lim.setRightIconRes(R.drawable.online_setup_prev_button);
            lim.setDividerVisible(false);
            item = new AdapterItem(sectionType + 4, lim);
            item.setTag(2);
            items.add(item);

            if (hasRecording) {
                lim = new ListItemModel();
                if (cameraCaps != null && cameraCaps.pirCapable) {
                    lim.setTitle(getString(R.string.recording_by_md_pir));
                } else {
                    lim.setTitle(getString(R.string.recording_by_md));
                }
                lim.setDetail("");

                if (settings.motionDetected
                        && settings.resolutionIndex == 1) {
                    lim.setRightIconRes(R.drawable.switch_on);

                } else {
                    lim.setRightIconRes(R.drawable.switch_off);
                }

                lim.setDividerVisible(false);
                // tag 3: recording by motion detection switch
                item = new AdapterItem(sectionType + 4, lim);
                item.setTag(3);
                items.add(item);
            }
        }
    }

    @Override
    protected ListAdapter getListAdapter() {
        // The adapter and list are created only once, but the listener is replaced and the rows
        // are rebuilt on every call.
        if (adapter == null) {
            items = new ArrayList<>();
            adapter = new ItemAdapter(getActivity(), items);
        }
        adapter.setEventListener(new MotionDetectionFragment.ItemClickListener());
        buildItems();
        return adapter;
    }

    /**
     * The ids checked below are the same numbers buildItems assigns as tags: 0 is the master
     * switch, 2 is the active area and 3 is the recording switch.
     */
    private class ItemClickListener implements ItemEventListener {
        @Override
        public void onItemEvent(final AdapterItem.ItemEvent event, final int id,
                                final Object data) {

            final AdapterItem item = adapter.getItemById(id);
            if (item == null)
                return;

            ListItemModel lim = (ListItemModel) item.getData();
            if (lim == null)
                return;

            if (id == 0) {
                //switch
                if (event == AdapterItem.ItemEvent.EVENT_IMG_RIGHT_CLICK) {
                    // dirty is reset and then recomputed from isChanged, so toggling back to the
                    // baseline hides the bar again.
                    dirty = false;
                    // The row's current icon, not settings, decides which way the switch flips.
                    if (lim.getRightIconRes() == R.drawable.switch_off) {
                        lim.setRightIconRes(R.drawable.switch_on);
                        settings.signal = 1;
                        motionIndex = 1;
                    } else {
                        lim.setRightIconRes(R.drawable.switch_off);
                        settings.signal = 0;
                        motionIndex = 0;
                    }
                    // Only when the camera baseline is off and this is the first enable since load
                    // or save, sensitivity is forced to 30.
                    if (firstLoad && !motionEnabled && settings.signal == 1) {
                        firstLoad = false;
                        settings.batteryLevel = 30;
                    }
                    if (isChanged())
                        dirty = true;

                    if (dirty) {
                        setTabListener(bottomBar);
                    } else {
                        setTabListener((BottomBarConfig) null);
                    }
                    buildItems();
                    adapter.setItems(items);
                }
            } else if (id == 2) {
                replaceFragment(new MotionDetectionPanel(), "CamMotionActiveArea");
            } else if (id == 3) {
                if (event == AdapterItem.ItemEvent.EVENT_IMG_RIGHT_CLICK) {
                    // The shared record settings object is created and stored if it is absent, so
                    // onRightClicked finds the same instance.
                    RecordSettings info = (RecordSettings) getData("id_camera_recordinfo");
                    dirty = false;
                    if (info == null) {
                        info = new RecordSettings();
                        setData("id_camera_recordinfo", info);
                    }
                    // Turning recording on sets the motion value to "1" and the continuous value
                    // to "0", so the two modes do not both stay on.
                    if (lim.getRightIconRes() == R.drawable.switch_off) {
                        info.setMotionValue("1");
                        info.setContinuousValue("0");
                        settings.resolutionIndex = 1;
                        settings.motionDetected = true;
                        recordIndex = 1;
                    } else {

                        info.setMotionValue("0");
                        settings.resolutionIndex = 0;
                        // Turning recording off restores motionDetected from the baseline instead
                        // of forcing it false.
                        settings.motionDetected = savedRecordFlag;
                        recordIndex = 0;
                    }
                    if (isChanged())
                        dirty = true;

                    if (dirty) {
                        setTabListener(bottomBar);
                    } else {
                        setTabListener((BottomBarConfig) null);
                    }
                    buildItems();
                    adapter.setItems(items);
                }

            }
        }
    }

    /**
     * Checks run in order, and the first match decides. Example: if the baseline is off and signal
     * is 0, the result is false whatever else changed. If the baseline is on, signal is 1 and
     * motionDetected equals savedRecordFlag and is false, the result is also false. batteryLevel
     * and deviceName are not compared.
     */
    private boolean isChanged() {
        if (!motionEnabled && settings.signal == 0)
            return false;
        if (settings.rotated == true)
            return true;
        if (savedRecordFlag != settings.motionDetected)
            return true;
        if ((motionEnabled && settings.signal == 0)
                || (!motionEnabled && settings.signal == 1))
            return true;
        if (settings.motionDetected
                && settings.resolutionIndex != savedRecordMode)
            return true;
        return false;
    }

    @Override
    public void goBack() {
        // With pending edits, back opens the reset confirmation instead of leaving.
        backPressed = true;
        if (dirty)
            onLeftClicked();
        else
            super.goBack();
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
    protected void onRightBarClick() {

    }

    /**
     * Returns null; the bar is attached through setTabListener only while edits are pending.
     */
    @Override
    protected BottomBarConfig getBottomBarConfig() {
        return null;
    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    /**
     * Apply handler. It shows a saving wait view, reads the master switch from row 0, sends record
     * settings when the recording row applies, and then sends the motion settings. The results
     * arrive at MotionHandler through the callback objects.
     */
    @Override
    protected void onRightClicked() {
        WaitViewManager.setWaitView(getActivity(), true,
                getString(R.string.saving),
                WaitViewManager.DEFAULT_TIMEOUT,
                new WaitTimeoutCallback(MotionDetectionFragment.this));

        AdapterItem item = adapter.getItemById(0);
        if (item == null)
            return;
        ListItemModel lim = (ListItemModel) item.getData();
        if (lim == null)
            return;
        boolean enabled = false;
        if (lim.getRightIconRes() == R.drawable.switch_on) {
            enabled = true;
            // The mask is adjusted only when enabling, because the mask is sent only in the
            // enabled requests.
            fixMask();
        }

        if (hasRecording) {

            RecordSettings mRecordSettings = (RecordSettings) getData("id_camera_recordinfo");
            if (mRecordSettings != null) {
                // Switch off: all motion and alarm recording is cleared. Recording stays enabled
                // only when the camera supports schedules, the continuous value is "1" and a
                // schedule is set.
                if (motionIndex == 0) {
                    // Disable recording by motion detection

                    if (cameraCaps.scheduleCapable) {
                        if (mRecordSettings.getContinuousValue() != null) {
                            if (mRecordSettings.getContinuousValue().equals("1") && mRecordSettings.isScheduled()) {
                                // Continue with always
                                mRecordSettings.setContinuousValue("1");
                                mRecordSettings.setRecordEnabled(true);
                            } else {
                                mRecordSettings.setContinuousValue("0");
                                mRecordSettings.setRecordEnabled(false);
                            }
                        } else {
                            mRecordSettings.setRecordEnabled(false);
                        }

                    } else {
                        mRecordSettings.setRecordEnabled(false);
                    }
                    mRecordSettings.setMotionValue("0");
                    mRecordSettings.setAlarmRecord("0");
                    mRecordSettings.setAlarmEnabled(false);
                    settings.resolutionIndex = 0;
                    settings.motionDetected = savedRecordFlag;

                } else if (motionIndex == 1 && recordIndex == 1) {
                    mRecordSettings.setMotionValue("1");

                    mRecordSettings.setContinuousValue("0");

                    mRecordSettings.setAlarmRecord("0");

                    mRecordSettings.setRecordEnabled(true);
                    mRecordSettings.setAlarmEnabled(false);

                } else if (motionIndex == 1 && recordIndex == 0) {
                    // Motion on but recording off: continuous recording is kept if it was "1", and
                    // stays enabled only with a schedule. If the value is neither "1" nor "0",
                    // only the alarm fields change.
                    if ("1".equals(mRecordSettings.getContinuousValue())) {
                        // Continue record type by always
                        mRecordSettings.setContinuousValue("1");
                        mRecordSettings.setMotionValue("0");

                        // If schedule is enabled continue with scheduled
                        if (mRecordSettings.isScheduled()) {
                            mRecordSettings.setRecordEnabled(true);
                        }else{
                            mRecordSettings.setRecordEnabled(false);
                        }

                    } else if ("0".equals(mRecordSettings.getContinuousValue())) {
                        mRecordSettings.setContinuousValue("0");
                        mRecordSettings.setMotionValue("0");

                        mRecordSettings.setRecordEnabled(false);
                    }
                    mRecordSettings.setAlarmRecord("0");
                    mRecordSettings.setAlarmEnabled(false);

                }

                String url = mRecordSettings.toQueryString();
                // The storage flags are appended after the serialized settings for every record
                // request sent from here.
                url += "&toSD=1&toUSB=1";
                Log.i("tag", "setSDcardRecordInfo = " + url);
                cameraApi.setRecordInfo(url,
                        new SdcardRecordCallback(
                                MotionDetectionFragment.this));
            } else {
                // Without stored record settings, no record request is sent and only the motion
                // settings are saved.
                recordInfoMissing = true;
            }
        }
        try {
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // PIR cameras take a key/value map, and the ALPHA model uses its own key set without a PIR
        // key. When disabling, only the enable keys are sent and sensitivity and mask are left
        // out.
        if (cameraCaps != null && cameraCaps.pirCapable == true) {
            Map<String, Object> tmpMap = new HashMap<String, Object>();
            if (enabled) {
                if (camera.getModel() == CameraModel.ALPHA) {
                    tmpMap.put(MotionDetectionController.KEY_MOTION_ENABLE,
                            MotionDetectionController.VALUE_ONE);
                    tmpMap.put(MotionDetectionController.KEY_MOTION_SENSITIVITY,
                            "" + settings.batteryLevel);
                    tmpMap.put(MotionDetectionController.KEY_MOTION_BLOCK_SET, settings.deviceName);
                } else {
                    tmpMap.put(MotionDetectionController.KEY_ENABLE,
                            MotionDetectionController.VALUE_YES);
                    tmpMap.put(MotionDetectionController.KEY_SENSITIVITY,
                            "" + settings.batteryLevel);
                    tmpMap.put(MotionDetectionController.KEY_MBMASK,
                            settings.deviceName);
                    tmpMap.put(MotionDetectionController.KEY_PIR,
                            MotionDetectionController.VALUE_YES);
                }
            } else {
                if (camera.getModel() == CameraModel.ALPHA) {
                    tmpMap.put(MotionDetectionController.KEY_MOTION_ENABLE,
                            MotionDetectionController.VALUE_ZERO);

                } else {
                    tmpMap.put(MotionDetectionController.KEY_ENABLE,
                            MotionDetectionController.VALUE_NO);
                    tmpMap.put(MotionDetectionController.KEY_PIR,
                            MotionDetectionController.VALUE_NO);
                }
            }
            cameraApi
                    .setMotionSettings(tmpMap,
                            new MotionDetectionResultListener(
                                    MotionDetectionFragment.this));
        } else {
            // Non-PIR cameras take enable, sensitivity and mask as separate arguments, and
            // sensitivity and mask are sent even when disabling.
            cameraApi
                    .setMotionDetection(enabled, settings.batteryLevel,
                            settings.deviceName,
                            new SaveStateCallback(
                                    MotionDetectionFragment.this));
        }
    }

    @Override
    protected ScrollListFragment.RefreshTexts getRefreshTexts() {
        return null;
    }

    private void requestMotionMode() {
        // The second loading step: it is called only from MOTIONMODE when the recording row
        // applies, and its result arrives as RECORDSUCCESS or RECORDFAIL.
        cameraApi.fetchRecordInfo(new RecordingStatusCallback(
                MotionDetectionFragment.this));
    }

    @Override
    protected BarStyle getHostActivity() {
        BarStyle actionbar = new BarStyle();
        // The bar image resources are taken from the camera data values, and the title follows the
        // same PIR test as the master switch row.
        actionbar.rightImageRes = cameraData.getSelectedIndex();
        actionbar.leftImageRes = cameraData.getAccentColor();
        if (cameraCaps != null && cameraCaps.pirCapable) {
            actionbar.title = getString(R.string.IPCAMSETMDROOTVC_TITLE_ROW_ENABLE_PIR);
        } else {
            actionbar.title = getString(R.string.motion_detection);
        }
        return actionbar;
    }

    @Override
    protected void onOkClicked() {
    }

    /**
     * Replaces any open dialog with the reset confirmation. The listeners passed here handle the
     * user's choice and the back key.
     */
    @Override
    protected void onLeftClicked() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = ((BaseActivity) getActivity())
                .createItemWithSubtitle(getString(R.string.cancel),
                        getString(R.string.ok), null,
                        getString(R.string.resetAlert),
                        new MotionDialogListener2(this),
                        false);
        dialog.show();
        dialog.setOnKeyListener(new BackKeyDismissListener(this));
    }

    /**
     * Rolls all edited settings back to the baseline. For example, after enabling from an off
     * baseline with sensitivity forced to 30, signal returns to 0 and batteryLevel returns to
     * defaultLevel.
     */
    final void restoreSettings() {
        dirty = false;
        levelChanged = false;
        recordInfoMissing = false;
        settings.rotated = false;
        if (motionEnabled)
            settings.signal = 1;
        else
            settings.signal = 0;
        settings.batteryLevel = defaultLevel;
        settings.deviceName = mask;
        settings.resolutionIndex = savedRecordMode;
        settings.motionDetected = savedRecordFlag;
        firstLoad = true;
    }

    /**
     * Does nothing while another dialog is showing, so a timeout or failure alert is dropped
     * rather than stacked over the reset dialog.
     */
    private void showAlert(String title, String message) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        dialog = ((BaseActivity) getActivity()).createItem(
                getString(R.string.alert_button_ok), title, message, new MotionDialogListener(this), false);

        dialog.show();
    }
}
