/*
 * Shows and edits a camera's sound-detection settings as a list: an on/off switch and, while that
 * is on, a details label, a sensitivity row and, on record-capable devices, a record-on-sound
 * switch. Edits write straight into the shared DeviceSettings. hasChanges compares them with the
 * saved copies (isSwitchOn, sd_level, recordSetting, originalRecordEnabled) to show or hide the
 * cancel/apply bar. SoundDetectionHandler reacts to PlayerEvent messages: it updates those saved
 * copies on a successful save and restores the settings through applySettings on failure. Cancel
 * and going back with unsaved edits open a reset confirmation.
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

import app.camera.model.AppSettings;
import app.camera.model.DeviceSettings;
import app.camera.model.PlaybackState;
import app.camera.model.PlayerEvent;
import app.res.drawable.DrawableRes;
import app.res.drawable.StringResources;
import app.obtevel.control.CameraController;
import app.obtevel.control.RecordSettings;
import app.rentefen.model.DeviceInfo;
import app.ui.base.BaseActivity;
import app.ui.base.ScrollListFragment;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.base.BottomBarFragment.BottomBarStyle;
import app.ui.dialog.CustomDialog;
import app.ui.base.BaseFragment.BarStyle;
import app.analytics.GaTracker;
import app.logging.Logger;
import app.camera.stream.SessionRegistry;

import com.drarano.framework.ui.control.AdapterItem;
import com.drarano.framework.ui.control.ItemEventListener;
import com.drarano.mydlink.common.ItemAdapter;
import com.drarano.mydlink.common.ListItemModel;
import com.drarano.mydlink.common.WaitViewManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SoundDetectionFragment2 extends ScrollListFragment {

    /**
     * Null until getListAdapter creates it together with the adapter; buildItems clears and
     * refills this same list, which the adapter also holds.
     */
    List<AdapterItem> items = null;

    ItemAdapter adapter;
    CameraController sdkClient;
    DeviceSettings deviceSet;
    CustomDialog alertDialog;
    private boolean mIsPause = false;
    boolean isLoad = false;

    private boolean isChanged = false;
    private boolean isSwitchOn = false;

    /**
     * Saved record-on-sound value (panPosition) from the last load or successful save; hasChanges
     * compares against it and applySettings restores it.
     */
    int recordSetting = 0;

    /**
     * Saved sensitivity level; 70 is also the level applied when detection is switched on for the
     * first time while saved off.
     */
    int sd_level = 70;
    boolean mIsSaving = false;

    private BottomBarConfig bottomBar;
    private PlaybackState camera;
    private AppSettings cameraData;
    DeviceInfo.CameraDeviceInfo cameraInfo;
    boolean isCameraRecord = false;
    boolean isRecordChanged = false;

    /**
     * Lets the first switch-on reset the level to 70 only once; set back to true after a save or
     * restore.
     */
    private boolean isFirstSlide = true;

    /**
     * Pending switch states, 1 for on and 0 for off, which onRightClicked reads to choose the
     * record settings it sends.
     */
    private int soundSwitch = 0;
    private int recordSwitch = 0;
    static String TAG = "CamSoundDetection";

    private final String valueOn = "1";
    private final String valueOff = "0";

    /**
     * Created in the constructor, so its Looper is the one of the thread that constructs the
     * fragment.
     */
    final SoundDetectionHandler mActionHandler;

    public SoundDetectionFragment2() {
        mActionHandler = new SoundDetectionHandler(this);
    }

    /**
     * Holds the fragment through a WeakReference, so a queued message does not keep the fragment
     * reachable, and drops messages once it is gone.
     */
    static class SoundDetectionHandler extends Handler {

        private final WeakReference<SoundDetectionFragment2> viewModel;
        public SoundDetectionHandler(SoundDetectionFragment2 vn) {
            super();
            viewModel = new WeakReference<SoundDetectionFragment2>(vn);
        }

        @Override
        public void handleMessage(final Message msg) {
            try {
                SoundDetectionFragment2 theFragment = viewModel.get();
                if (theFragment != null) {
                    // msg.obj must be a PlayerEvent; any other object throws a ClassCastException,
                    // which the catch below logs.
                    PlayerEvent evt = (PlayerEvent) msg.obj;
                    switch (evt) {
                        // After the settings load, record-capable devices keep the wait view up
                        // while record info is fetched; other devices dismiss it here.
                        case SOUNDMODE:
                            if(theFragment.isCameraRecord){
                                theFragment.readSDCardRecordInfo();
                            }else
                                WaitViewManager.showWaitViewWithCallback(theFragment.getActivity(), false,"", 0, null);
                            break;
                        // Both record-info outcomes rebuild the rows so the record switch reflects
                        // the current state, then hide the wait view.
                        case RECORDFAIL:
                        case RECORDSUCCESS:
                            theFragment.buildItems();
                            theFragment.adapter.notifyDataSetChanged();
                            WaitViewManager.showWaitViewWithCallback(theFragment.getActivity(), false,"", 0, null);
                            break;
                        // Save succeeded: the current DeviceSettings become the new saved baseline
                        // and the edit flags are cleared. The bar is hidden, so hasChanges returns
                        // false until the next edit.
                        case SAVE_SUCCESS:
                            WaitViewManager.showWaitViewWithCallback(theFragment.getActivity(), false,"", 0, null);
                            if (theFragment.deviceSet.ptzPreset == 1) {
                                theFragment.isSwitchOn = true;
                                GaTracker.getInstance(theFragment.getActivity()).trackEvent("SD_Main","SD_Switch","1", 1);
                            } else {
                                theFragment.isSwitchOn = false;
                                GaTracker.getInstance(theFragment.getActivity()).trackEvent("SD_Main","SD_Switch","0", 1);
                            }
                            theFragment.sd_level = theFragment.deviceSet.soundLevel;
                            theFragment.recordSetting = theFragment.deviceSet.panPosition;
                            theFragment.originalRecordEnabled = theFragment.deviceSet.motionDetected;
                            theFragment.isRecordChanged = false;
                            theFragment.mIsSaving = false;
                            theFragment.mIsPause = false;
                            theFragment.isChanged = false;
                            theFragment.isFirstSlide = true;
                            theFragment.setTabListener(null);
                            break;
                        // Save failed: applySettings rolls DeviceSettings back to the saved
                        // baseline before the bar is hidden.
                        case SAVE_FAIL:
                            theFragment.isRecordChanged = false;
                            theFragment.mIsSaving = false;
                            WaitViewManager.showWaitViewWithCallback(theFragment.getActivity(), false,"", 0, null);
                            theFragment.applySettings();
                            theFragment.setTabListener(null);
                            break;
                        // A wait-view timeout turns into a warning alert; showAlert skips it while
                        // another dialog is open.
                        case WaitView_Timeout:
                            theFragment.showAlert(
                                    theFragment.getString(StringResources.warning), theFragment.getString(StringResources.TimeOut));
                            break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Logger.error(TAG, "mActionHandler", "Exception: " + ex.getMessage());
            }
            // Runs for every message, including ignored ones and those that threw.
            super.handleMessage(msg);
        }

    }

    /**
     * The fetched recording configuration comes back through RecordInfoCallback.
     */
    private void readSDCardRecordInfo() {

        sdkClient.fetchRecordInfo(new RecordInfoCallback(this));
    }

    /**
     * Dispatches by item id: id 0 toggles sound detection, id 2 opens the sensitivity screen, and
     * id 3 toggles recording on sound. Only right-icon clicks act on ids 0 and 3, and items
     * without data are ignored.
     */
    private class ItemClickListener implements ItemEventListener {

        @Override
        public void onItemEvent(AdapterItem.ItemEvent ev, int id, Object tag) {
            ListItemModel itemdata = null;
            AdapterItem item = adapter.getItemById(id);
            if(item == null )
                return;
            itemdata = (ListItemModel)item.getData();
            if(itemdata == null)
                return;
            int rc = id;

            // ptzPreset serves here as the sound-detection on/off flag, kept in step with
            // soundSwitch.
            if (rc == 0) {
                if (ev == AdapterItem.ItemEvent.EVENT_IMG_RIGHT_CLICK) {
                    isChanged = false;

                    // The icon itself holds the switch state: switch_off means the click turns it
                    // on.
                    if (itemdata.getRightIconRes() == DrawableRes.switch_off) {
                        itemdata.setRightIconRes(DrawableRes.switch_on);
                        deviceSet.ptzPreset = 1;
                        soundSwitch = 1;
                    } else {
                        itemdata.setRightIconRes(DrawableRes.switch_off);
                        deviceSet.ptzPreset = 0;
                        soundSwitch = 0;
                    }

                    // Example: saved off at level 40, the first switch-on sets soundLevel to 70.
                    // hasChanges then reports a change from both the switch and the level.
                    if (isFirstSlide && !isSwitchOn && deviceSet.ptzPreset == 1) {
                        isFirstSlide = false;
                        deviceSet.soundLevel = 70;
                    }
                    // isChanged is recomputed on every toggle, so toggling back to the saved state
                    // hides the apply bar again.
                    if (hasChanges())
                        isChanged = true;

                    if (isChanged)
                        setTabListener(bottomBar);
                    else
                        setTabListener(null);

                    // Rebuilt and handed to the adapter so the detail rows appear or disappear
                    // with the switch.
                    buildItems();
                    adapter.setItems(items);
                }

            }
            else if (rc == 2) {
                // The level screen edits deviceSet.soundLevel; onResume then sees it differ from
                // sd_level.
                replaceFragment(new SoundDetectionFragment(), "CamSoundDetectLevel");
            } else if (rc == 3) {
                if (ev == AdapterItem.ItemEvent.EVENT_IMG_RIGHT_CLICK) {
                    // Record settings are shared through getData; an empty RecordSettings is
                    // stored when none exists so the toggle has an object to write to.
                    RecordSettings rs = (RecordSettings)getData("id_camera_recordinfo");
                    isChanged = false;
                    if(rs == null)
                    {
                        rs = new RecordSettings();
                        setData("id_camera_recordinfo", rs);
                    }
                    // Turning on selects recording on sound only (motion off) and sets
                    // motionDetected. Turning off restores motionDetected to its saved value.
                    if (itemdata.getRightIconRes() == DrawableRes.switch_off) {
                        rs.setSoundValue("1");
                        rs.setMotionValue("0");
                        deviceSet.panPosition = 1;
                        deviceSet.motionDetected = true;
                        recordSwitch = 1;
                    } else {
                        rs.setSoundValue("0");
                        deviceSet.panPosition = 0;
                        deviceSet.motionDetected = originalRecordEnabled;
                        recordSwitch = 0;
                    }

                    if (hasChanges())
                        isChanged = true;
                    if (isChanged)
                        setTabListener(bottomBar);
                    else
                        setTabListener(null);

                    buildItems();
                    adapter.setItems(items);
                }
            }
        }
    }

    boolean isStopped = false;

    /*
    * Main entry for this view
    *
    * */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires id_camera_data to hold an AppSettings; the playback, device settings and
        // session are all taken from it.
        cameraData = (AppSettings) getData("id_camera_data");
        camera = cameraData.getPlayback();
        deviceSet = cameraData.getDeviceConfig();
        sdkClient = SessionRegistry.getInstance().getSession(camera.getSessionId());
        DeviceInfo deviceInfo = camera;
        // An NVR supplies its capabilities from nvrInfo instead of cameraInfo.
        cameraInfo = deviceInfo.cameraInfo;
        if (deviceInfo.isNvr())
            cameraInfo = deviceInfo.nvrInfo;

        // The record row and the record-info fetch are used only when the device can record and
        // recording is not disabled.
        if (cameraInfo.recordCapable && !cameraInfo.recordDisabled) {
            isCameraRecord = true;
        }
        View content = super.onCreateView(inflater, container, savedInstanceState);


        // The bar config survives view recreation; only its style and button texts are set each
        // time.
        if(bottomBar == null)
            bottomBar = new BottomBarConfig();
        bottomBar.style = BottomBarStyle.BOTTOMBAR_BUTTON_LR;
        bottomBar.cancelText = getString(StringResources.cancel);
        bottomBar.applyText = getString(StringResources.apply);

        refreshSettings();

        // Recording on sound counts as on only when motionDetected and panPosition are both set.
        if (deviceSet.ptzPreset == 1)
            soundSwitch = 1;
        else
            soundSwitch = 0;
        if (deviceSet.motionDetected && deviceSet.panPosition == 1)
            recordSwitch = 1;
        else
            recordSwitch = 0;

        return content;
    }

    /**
     * Returns early when paused after a load or without a session. Otherwise it snapshots the
     * switch state as the baseline, shows a wait view and asks the camera for its sound-detection
     * mode.
     */
    private void refreshSettings() {

        //refresh settings
        if (mIsPause && isLoad)
            return;

        if (sdkClient == null)
            return;

        // isSwitchOn is the saved switch baseline used by hasChanges and applySettings.
        if (deviceSet.ptzPreset == 1)
            isSwitchOn = true;
        else
            isSwitchOn = false;

        WaitViewManager.showWaitViewWithCallback(getActivity(), true, getString(StringResources.progressLoadSettings),
                WaitViewManager.DEFAULT_TIMEOUT, new WaitTimeoutListener(this));
        sdkClient.setSoundDetectionMode(new SoundDetectionCallback(this));
    }

    /**
     * Finds unsaved edits only while detection is on in the saved state or now; with both off,
     * level and record differences are ignored. Example: saved on at level 70, now on at 50,
     * recording unchanged: the first two checks pass and the level check returns true.
     */
    private boolean hasChanges() {
        if (isSwitchOn || deviceSet.ptzPreset != 0) {
            // Recording enabled state
            if (originalRecordEnabled != deviceSet.motionDetected) {
                return true;
            }
            // Sound detection switch
            if (isSwitchOn && deviceSet.ptzPreset == 0 ||
                    !isSwitchOn && deviceSet.ptzPreset == 1) {
                return true;
            }

            // Sound detection level
            if (deviceSet.soundLevel != sd_level) {
                return true;
            }

            // The record mode is compared only while recording is enabled.
            if (deviceSet.motionDetected && deviceSet.panPosition != recordSetting) {
                return true;
            }
        }
        return false;
    }

    /**
     * Refills items from deviceSet. The switch row is always added; the details, sensitivity and,
     * for record-capable devices, record rows are added only while ptzPreset is 1. Tags number the
     * rows from 0 in order.
     */
    void buildItems() {
        items.clear();

        // Debug display shifts every id up by one and removes the list dividers.
        int exoffset = cameraData.isShowDebug() ? 1: 0;
        int id = exoffset;
        int idx = 0;

        if(exoffset == 1) {
            getListView().setDivider(null);
            getListView().setDividerHeight(0);
        }

        ListItemModel im;
        String title="";
        /*
        1.Sound detection
        Off/on
        2.Detail
        only when switch is on
        sensitivity
        3. Sound record notification
        * */

        //Sound detection
        im = new ListItemModel();
        title = getString(StringResources.sound_detection_switch);
        im.setTitle(title);
        im.setDetail("");
        if(deviceSet.ptzPreset == 1)
            im.setRightIconRes(DrawableRes.switch_on);
        else
            im.setRightIconRes(DrawableRes.switch_off);


        im.setDividerVisible(false);

        // Set id, tag and add it the model.
        AdapterItem item = new AdapterItem(id+5-1, im);
        item.setTag(idx++);
        items.add(item);

        if(deviceSet.ptzPreset == 1)//show detail if push on
        {

            //Detail label
            im = new ListItemModel();
            title = getString(StringResources.details);
            im.setTitle(title);
            // The details row is a disabled label.
            im.setEnabled(false);
            item = new AdapterItem(id+1-1, im);
            item.setTag(idx++);
            items.add(item);

            //setting level. Only when sound detection is on
            //Detection sensitivity
            im = new ListItemModel();
            title = getString(StringResources.camera_setting_sound_detection_level);
            im.setTitle(title);
            im.setDetail("");
            im.setRightIconRes(DrawableRes.online_setup_prev_button);
            im.setDividerVisible(false);
            item = new AdapterItem(id+5-1, im);
            item.setTag(idx++);
            items.add(item);

            if(isCameraRecord)
            {
                //Record notification
                im = new ListItemModel();
                title = getString(StringResources.camrea_setting_record_notification);
                im.setTitle(title);
                im.setDetail("");
                // Same on rule as onCreateView: both motionDetected and panPosition must be set.
                if(deviceSet.motionDetected  && deviceSet.panPosition == 1)
                    im.setRightIconRes(DrawableRes.switch_on);
                else
                    im.setRightIconRes(DrawableRes.switch_off);
                im.setDividerVisible(false);
                item = new AdapterItem(id+5-1, im);
                item.setTag(idx++);
                items.add(item);
            }

        }
    }

    @Override
    protected boolean hasPullRefresh() {
        return false;
    }

    /**
     * Closes any open dialog before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Lets refreshSettings skip reloading once a load has happened.
        mIsPause = true;
        super.onPause();
    }

    /**
     * After a load, a level changed while away differs from sd_level and shows the apply bar.
     * isChanged is only set here, never cleared, so an earlier edit keeps the bar visible.
     */
    @Override
    public void onResume() {
        if (isLoad) {
            if (sd_level != deviceSet.soundLevel)
                isChanged = true;
            if (isChanged) {
                setTabListener(bottomBar);
            }
            else
                setTabListener(null);
        }

        super.onResume();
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
     * Replaces any open dialog with a reset confirmation; its button and back-key listeners handle
     * the answer.
     */
    @Override
    protected void onLeftClicked() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        alertDialog = ((BaseActivity)getActivity()).createItemWithSubtitle(
                getString(StringResources.cancel), getString(StringResources.ok), null, getString(StringResources.resetAlert), new ConfirmDialogButtonListener(this), false);
        alertDialog.show();
        alertDialog.setOnKeyListener(new BackKeyDismissListener2(this));
    }

    /**
     * Shows a saving wait view and reads the on/off state from the icon of item id 0. It writes
     * record settings for record-capable devices, then sends the switch state and level.
     */
    @Override
    protected void onRightClicked() {

        WaitViewManager.showWaitViewWithCallback(getActivity(), true,getString(StringResources.saving),
                WaitViewManager.DEFAULT_TIMEOUT, new WaitViewTimeoutListener(this));

        //off/on
        boolean isToOn = false;
        // If item 0 or its data is missing, the method returns with the wait view still shown.
        AdapterItem item = adapter.getItemById(0);
        if(item != null)
        {
            ListItemModel itemdata = (ListItemModel)item.getData();
            if(itemdata == null)
                return;

            if(itemdata.getRightIconRes() == DrawableRes.switch_on)
                isToOn = true;
        }else
            return;

        // Record settings are sent only for devices that can record.
        if (isCameraRecord) {

            RecordSettings rs = (RecordSettings) getData("id_camera_recordinfo");
            if (rs != null) {
                int sSw = soundSwitch;
                int rSw = recordSwitch;
                // Detection off: motion recording stays on only when it was "1" and enabled, and
                // only if the device's record flag is on. Sound and continuous recording and
                // scheduling are cleared, and the device's record fields are reset to their saved
                // values.
                if (sSw == 0) {
                    if (cameraInfo.recordOn) {
                        if (rs.getMotionValue() != null) {
                            if (rs.getMotionValue().equals("1") &&
                                    rs.isRecordEnabled()) {
                                rs.setMotionValue("1");
                                rs.setRecordEnabled(true);
                            } else {
                                rs.setMotionValue("0");
                                rs.setRecordEnabled(false);
                            }
                        }else {
                            rs.setRecordEnabled(false);
                        }
                    } else {
                        rs.setRecordEnabled(false);
                    }
                    rs.setSoundValue("0");
                    rs.setContinuousValue("0");
                    rs.setScheduled(false);

                    deviceSet.panPosition = 0;
                    deviceSet.motionDetected = originalRecordEnabled;
                } else if (sSw == 1) {
                    // Detection and record switch on: recording is set to sound only, enabled and
                    // unscheduled.
                    if (rSw == 1) {
                        //sound is true
                        rs.setMotionValue("0");
                        rs.setSoundValue("1");
                        rs.setContinuousValue("0");
                        rs.setRecordEnabled(true);
                        rs.setScheduled(false);
                    }
                    else if (rSw == 0) {//check motion
                        if ("1".equals(rs.getMotionValue())) {
                            //set sound false
                            rs.setSoundValue("0");
                            rs.setMotionValue("1");
                            if (rs.isRecordEnabled()) {
                                //schedule Record enabled
                                rs.setRecordEnabled(true);
                            } else {
                                //schedule Record not enabled
                                rs.setRecordEnabled(false);
                            }

                        } else if ("0".equals(rs.getMotionValue())) {
                            //set sound false
                            rs.setSoundValue("0");
                            rs.setMotionValue("0");
                            rs.setRecordEnabled(false);
                        }
                        rs.setContinuousValue("0");
                        rs.setScheduled(false);


                    }

                }

                // Both the SD and USB targets are appended to every request.
                String cmd = rs.toQueryString();
                cmd += "&toSD=1&toUSB=1";
                Log.i("tag" ,"setSDcardRecordInfo = " + cmd);

                sdkClient.setRecordInfo(cmd, new SaveResultCallback(this));

            } else {
                // Without record settings, only the sound-detection request below is sent and the
                // record part is flagged as changed.
                isRecordChanged = true;
            }
        }

        // Blocks the calling thread for 500 ms between the two requests; an interruption is only
        // printed.
        try{ Thread.sleep(500); }catch (Exception e){e.printStackTrace();}
        // Sends the on/off state read from the icon and the current level; SoundSaveCallback
        // receives the result.
        sdkClient.setSoundDetection(isToOn, deviceSet.soundLevel, new SoundSaveCallback(this));

    }

    /**
     * Creates items and the adapter once, but attaches a new click listener and rebuilds the rows
     * on every call.
     */
    @Override
    protected ListAdapter getListAdapter()
    {
        if (adapter == null) {
            items = new ArrayList<AdapterItem>();
            adapter = new ItemAdapter(getActivity(), items);
        }
        adapter.setEventListener(new SoundDetectionFragment2.ItemClickListener());
        buildItems();
        return adapter;
    }

    /**
     * With unsaved edits, back opens the cancel confirmation instead of leaving.
     */
    @Override
    public void goBack() {
        isStopped = true;
        if(isChanged)
            onLeftClicked();
        else
            super.goBack();
    }


    @Override
    protected BarStyle getBarStyle() {
        BarStyle bs = new BarStyle();
        bs.rightImageRes = cameraData.getSelectedIndex();
        bs.leftImageRes = cameraData.getAccentColor();
        bs.title = getString(StringResources.sound_detection);
        return bs;
    }

    @Override
    protected void onOkClicked() {

    }

    @Override
    protected BottomBarConfig getBottomBarConfig() {
        return null;
    }

    /**
     * Shows at most one dialog: does nothing while another is showing.
     */
    private void showAlert(String title, String msg) {
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        alertDialog = ((BaseActivity)getActivity()).createItem(
                getString(StringResources.alert_button_ok), title, msg, new DismissDialogClickListener(this), false);
        alertDialog.show();
    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    @Override
    protected RefreshTexts getRefreshTexts() {
        return null;
    }

    /**
     * Saved recording-enabled state (motionDetected), updated on save success. It is restored by
     * applySettings, by the cancel path and when the record switch is turned off.
     */
    boolean originalRecordEnabled = false;

    /**
     * Restores the device settings to the last saved values.
     */
    final void applySettings() {
        // Clears the edit flags and copies each saved baseline back into deviceSet, then re-arms
        // the first-switch level reset; the list is not rebuilt here.
        isChanged = false;
        isRecordChanged = false;
        mIsSaving = false;

        if (isSwitchOn)
            deviceSet.ptzPreset = 1;
        else
            deviceSet.ptzPreset = 0;
        deviceSet.soundLevel = sd_level;
        deviceSet.panPosition = recordSetting;
        deviceSet.motionDetected = originalRecordEnabled;
        isFirstSlide = true;
    }
}
