/*
 * Static helpers for the camera screens. Firmware-upgrade and latency progress are tracked per
 * session number in the AppBroadcasts store under FW_* and LAT_* keys. setFirmwareStatus and
 * setLatencyStatus start or end a run and stamp its start time, the check methods poll those keys
 * and post progress to a BaseFragment, and the removeTimedOut methods drop stale entries from the
 * DataManager lists id_upfw_devs and id_chlat_devs. Device lists held in DataManager become
 * PlaybackState entries through createDeviceEntry, populateDeviceInfo and applyFeatureFlags, and
 * are published as AppSettings through AppBroadcasts.setDeviceSettings. Smaller helpers persist
 * user data, resolve icons and build wizard inputs.
 */
package app.camera.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import app.camera.model.AppSettings;
import app.camera.model.PlaybackState;
import app.http.client.ImageLoader;
import app.rentefen.model.CameraModel;
import app.rentefen.model.DeviceInfo;
import app.rentefen.model.EventInfo;
import app.rentefen.model.SessionInfo;
import app.offline.model.ContentRecord;
import app.offline.model.ErrorInfo;
import app.http.engine.CryptoUtil;
import app.openapi.OpenApiHelper;
import app.openapi.ScheduleRecord;
import app.tunnel.TunnelManager;
import app.tunnel.config.TunnelConfig;
import app.ui.base.BaseFragment;
import app.ui.base.DataManager;

import com.drarano.mydlink.lite20.AppBroadcasts;
import com.drarano.mydlink.lite20.DeviceType;
import com.drarano.mydlink.lite20.LiteUtils;
import com.drarano.mydlink.lite20.a.LiteConfig;
import com.drarano.mydlink.litewizard.CameraSelection;
import com.drarano.mydlink.litewizard.WizardExtras;
import com.drarano.mydlinkplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceHelper {

    /**
     * Builds the wizard selection. A null info is replaced by a fresh DeviceItem whose largeScreen
     * flag comes from LiteUtils.isLargeScreen. The camera table under the LiteConfig key "Device"
     * is loaded only when present. setDevice is called once with the device config and once,
     * through its other overload, with apiCtrl.
     */
    public static CameraSelection buildWizardConfig(Context ctx, LocalDeviceFragment.DeviceItem info,
                                             OpenApiHelper apiCtrl, boolean downloadEnabled) {
        LocalDeviceFragment.DeviceItem device = info;
        if (info == null) {
            device = new LocalDeviceFragment.DeviceItem();
            boolean isPlus = LiteUtils.isLargeScreen(ctx);
            device.deviceConfig.largeScreen = isPlus;
        }

        CameraSelection wiz = new CameraSelection();
        wiz.setDevice(device.deviceConfig);
        HashMap cameras = (HashMap) LiteConfig.getValue("Device");
        if (cameras != null) {
            wiz.loadCameras(cameras);
        }

        wiz.setModelName(LiteUtils.getLogDirectory(ctx));
        wiz.setDevice(apiCtrl);
        wiz.setEnabled(downloadEnabled);

        return wiz;
    }

    //////////////////////////////////////////////////////////////////FW/CH LAT///////////////////////////////////////////////////////////////
    public static void setLatencyStatus(boolean status, int no) {

        // Status false starts a latency run for session no: LAT_STATUS becomes "1", LAT_COUNTER
        // becomes "0" and the start time is stamped. Status true ends the run with "0" and "-1".
        // Keys are the decimal session number, so no=3 uses "3". checkLatencyDevices skips
        // sessions whose status is "0".
        if (!status){
            AppBroadcasts.getStore().setValue("LAT_STATUS", String.format("%d", no), "1");
            AppBroadcasts.getStore().setValue("LAT_COUNTER", String.format("%d", no), "0");
            saveLatencyUpgradeTime(no);
        } else {
            AppBroadcasts.getStore().setValue("LAT_STATUS", String.format("%d", no), "0");
            AppBroadcasts.getStore().setValue("LAT_COUNTER", String.format("%d", no), "-1");
        }
    }

    /**
     * Drops firmware-upgrade entries whose FW_TICKCOUNT, read as epoch milliseconds, is more than
     * 16 minutes old, clears their FW_STATUS and returns true if any was dropped. A tick from 17
     * minutes ago gives diff 17 and is removed; 16 minutes 59 seconds truncates to 16 and is kept.
     * A missing or non-numeric tick count makes Long.valueOf throw, and the catch ends the scan
     * and returns what was found so far.
     */
    public static boolean removeTimedOutUpgrades(DataManager dm) {

        boolean doRefresh = false;
        ArrayList<EventInfo> idFwUpdateList = null;

        try {
            idFwUpdateList = (ArrayList)dm.getValue("id_upfw_devs");
            if (idFwUpdateList == null){
                return doRefresh;
            } else if (idFwUpdateList.size() <= 0) {
                return doRefresh;
            }

            for(int i = 0; i < idFwUpdateList.size(); i++) {
                EventInfo info = idFwUpdateList.get(i);
                String sessionNo = String.valueOf(info.getChannel());
                // Without a store there is nothing to compare against, so the entry is kept.
                if (AppBroadcasts.getStore() == null)
                    continue;
                long time = Long.valueOf(AppBroadcasts.getStore().getValue("FW_TICKCOUNT", sessionNo));
                long diff = (System.currentTimeMillis() - time) / 1000 / 60;

                if (diff > 16) {
                    Log.i("tag", "remove upgrading device array list cloud no=" + info.getChannel());
                    // Removing shifts later entries left, so i-- makes the next pass read the
                    // element that moved into slot i.
                    idFwUpdateList.remove(info);
                    i--;
                    // The list is written back after each removal, so DataManager already holds
                    // the trimmed list if a later entry throws.
                    dm.setValue("id_upfw_devs", idFwUpdateList);
                    AppBroadcasts.getStore().setValue("FW_STATUS", sessionNo, "0");
                    doRefresh = true;
                }
            }


        } catch(Exception e){
            e.printStackTrace();
        }

        return doRefresh;
    }

    public static void saveLatencyUpgradeTime(int no) {

        // Epoch seconds, not milliseconds, because checkLatencyDevices subtracts this value from
        // the current time in seconds.
        Long time = System.currentTimeMillis() / 1000;
        AppBroadcasts.getStore().setValue("LAT_UPGRADE_TIME", String.format("%d", no), time.toString());
    }

    /**
     * Visits each session in id_chlat_devs whose LAT_STATUS is set and is not "0". It posts a
     * latency update to caller unless more than five minutes have passed since
     * saveLatencyUpgradeTime. In that case it ends the run through setLatencyStatus(true) and
     * posts nothing. The list is stored back afterwards.
     */
    public static void checkLatencyDevices(BaseFragment caller, DataManager dm) {

        if (AppBroadcasts.getStore() == null)
            return;

        List<SessionInfo> list = new ArrayList<>();
        List<SessionInfo> idChLatList = null;
        Object obj = dm.getValue("id_chlat_devs");
        if (obj == null)
            return;

        idChLatList = (List<SessionInfo>) obj;
        if (idChLatList != null) {

            for(int i = 0; i < idChLatList.size(); i++) {

                String sessionNo = String.format("%d", idChLatList.get(i).getSessionNo());
                String currentValue = AppBroadcasts.getStore().getValue("LAT_STATUS", sessionNo);
                String counterValue = AppBroadcasts.getStore().getValue("LAT_COUNTER", sessionNo);
                CryptoUtil.parseInt(counterValue, 0);

                if (currentValue == null || currentValue.equals("0"))
                    continue;

                String timeValue = AppBroadcasts.getStore().getValue("LAT_UPGRADE_TIME", String.format("%d", idChLatList.get(i).getSessionNo()));
                timeValue = timeValue == null ? "" : timeValue;
                long time = CryptoUtil.parseLong(timeValue, 0L);

                // The update is posted without a timeout check only when no start time was stored
                // (an empty string that parses to no positive value). Any non-empty value goes to
                // the elapsed-time test.
                if (timeValue.isEmpty() && time <= 0) {
                    caller.postLatencyUpdate(0, idChLatList.get(i));
                } else {
                    Long currentTime = System.currentTimeMillis() / 1000;
                    long diff = currentTime - time;
                    // Whole minutes: a saved time of 1000 with now at 1400 gives 400/60 = 6, which
                    // is over 5 and ends the run. Now at 1300 gives 5, which still posts.
                    diff /= 60;
                    if (diff > 5) {
                        setLatencyStatus(true, idChLatList.get(i).getSessionNo());
                    } else {
                        caller.postLatencyUpdate(0, idChLatList.get(i));
                    }
                }
            }

            dm.setValue("id_chlat_devs", idChLatList);
        }
    }

    /**
     * Follows removeTimedOutUpgrades over id_chlat_devs. LAT_TICKCOUNT is read as epoch
     * milliseconds, and entries older than 6 minutes are removed, with i-- to revisit the shifted
     * slot. Their LAT_STATUS is cleared, and true is returned if any were removed. A missing tick
     * count throws into the catch, which ends the scan.
     */
    public static boolean removeTimedOutLatencyDevices(DataManager dm) {
        boolean doRefresh = false;
        ArrayList<SessionInfo> idChLatList = null;

        try {
            idChLatList = (ArrayList)dm.getValue("id_chlat_devs");
            if (idChLatList == null) {
                return doRefresh;
            } else if (idChLatList.size() <= 0) {
                return doRefresh;
            }

            for(int i = 0; i < idChLatList.size(); i++) {
                SessionInfo info = idChLatList.get(i);
                String sessionNo = String.valueOf(info.getSessionNo());
                if (AppBroadcasts.getStore() == null)
                    continue;
                long time = Long.valueOf(AppBroadcasts.getStore().getValue("LAT_TICKCOUNT", sessionNo));
                long diff = (System.currentTimeMillis() - time) / 1000 / 60;
                if (diff > 6) {
                    idChLatList.remove(info);
                    i--;
                    dm.setValue("id_chlat_devs", idChLatList);
                    AppBroadcasts.getStore().setValue("LAT_STATUS", sessionNo, "0");
                    doRefresh = true;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return doRefresh;
    }

    //////////////////////////////////////////////////////////////////FIRMWARE///////////////////////////////////////////////////////////////
    public static void setFirmwareStatus(boolean status, int no) {

        // Mirrors setLatencyStatus with FW_STATUS, FW_COUNTER and FW_UPGRADE_TIME. False starts an
        // upgrade (status "1", counter "0", time stamped) and true ends it (status "0", counter
        // "-1").
        if (!status){
            AppBroadcasts.getStore().setValue("FW_STATUS", String.format("%d", no), "1");
            AppBroadcasts.getStore().setValue("FW_COUNTER", String.format("%d", no), "0");
            saveFirmwareUpgradeTime(no);
        } else {
            AppBroadcasts.getStore().setValue("FW_STATUS", String.format("%d", no), "0");
            AppBroadcasts.getStore().setValue("FW_COUNTER", String.format("%d", no), "-1");
        }
    }

    public static void saveFirmwareUpgradeTime(int no)
    {
        // Epoch seconds, matching the seconds that checkFirmwareUpgrades subtracts from.
        Long time = System.currentTimeMillis() / 1000;
        AppBroadcasts.getStore().setValue("FW_UPGRADE_TIME", String.format("%d", no), time.toString());
    }

    /**
     * Polls each entry of id_upfw_devs whose FW_STATUS is set and is not "0". Progress from
     * FW_COUNTER goes into the entry's duration and is posted to callback. If more than 15 minutes
     * have passed since the stored start, the upgrade is instead ended, the duration is reset to 0
     * and nothing is posted. The modified list is stored back.
     */
    public static void checkFirmwareUpgrades(BaseFragment callback, DataManager dm) {

        if (AppBroadcasts.getStore() == null)
            return;

        List<EventInfo> list = new ArrayList<>();
        List<EventInfo> idUpfwList = null;
        Object obj = dm.getValue("id_upfw_devs");
        if (obj == null)
            return;

        idUpfwList = (List<EventInfo>) obj;
        if (idUpfwList != null) {

            for(int i = 0; i < idUpfwList.size(); i++) {
                String sessionNo = String.format("%d", idUpfwList.get(i).getChannel());
                String currentValue = AppBroadcasts.getStore().getValue("FW_STATUS", sessionNo);
                String counterValue = AppBroadcasts.getStore().getValue("FW_COUNTER", sessionNo);
                // Progress is the counter out of 15 as a truncated percentage: "6" gives 6/15*100
                // = 40, and "15" gives 100.
                int percentProgress = (int) (((float) CryptoUtil.parseInt(counterValue, 0) / 15.0f) * 100.0f);

                if (currentValue == null || currentValue.equals("0"))
                    continue;

                String timeValue = AppBroadcasts.getStore().getValue("FW_UPGRADE_TIME", String.format("%d", idUpfwList.get(i).getChannel()));
                timeValue = timeValue == null ? "" : timeValue;
                long time = CryptoUtil.parseLong(timeValue, 0L);

                if (timeValue.isEmpty() && time <= 0) {
                    idUpfwList.get(i).setDuration(percentProgress);
                    callback.postFirmwareUpdate(0, idUpfwList.get(i));
                } else {
                    Long currentTime = System.currentTimeMillis() / 1000;
                    long diff = currentTime - time;
                    diff /= 60;
                    // True once at least 16 whole minutes have passed since the stored start.
                    if (diff > 15) {
                        setFirmwareStatus(true, idUpfwList.get(i).getChannel());
                        idUpfwList.get(i).setDuration(0);
                        setFirmwareStatus(true, idUpfwList.get(i).getChannel());
                    } else {
                        idUpfwList.get(i).setDuration(percentProgress);
                        callback.postFirmwareUpdate(0, idUpfwList.get(i));
                    }
                }
            }

            dm.setValue("id_upfw_devs", idUpfwList);
        }
    }

    /**
     * With null info, the OpenApiHelper's current user info is saved to file and cached under
     * id_user_data. Otherwise a copy made with copyFrom is saved to file, while the original is
     * cached and handed to the helper. Both branches need id_openapi_ctrl to hold an
     * OpenApiHelper.
     */
    public static void saveUserData(Context ctx, DataManager dm, ScheduleRecord info)
    {
        OpenApiHelper apiCtrl = (OpenApiHelper)dm.getValue("id_openapi_ctrl");
        if (info == null){

            dm.saveToFile(ctx, "id_user_data", apiCtrl.getUserInfo());
            dm.setValue("id_user_data", apiCtrl.getUserInfo());

        } else {
            ScheduleRecord temp = new ScheduleRecord();
            temp.copyFrom(info);

            dm.saveToFile(ctx, "id_user_data", temp);
            dm.setValue("id_user_data", info);
            apiCtrl.setUserInfo(info);
        }
    }

    public static ScheduleRecord loadUserData(Context ctx, DataManager dm)
    {
        // Data saved to file wins. If none loads, the OpenApiHelper's user info is used, and null
        // is returned when neither exists.
        ScheduleRecord info = (ScheduleRecord) dm.loadFromFile(ctx, "id_user_data");
        if (info == null) {
            OpenApiHelper apiCtrl = (OpenApiHelper)dm.getValue("id_openapi_ctrl");
            if (apiCtrl != null)
                info = apiCtrl.getUserInfo();

        } else {

            info.setEmail(info.getEmail());
            info.setUserName(info.getUserName());
            info.setPassword(info.getPassword());
        }

        return info;
    }

    public static String getAndroidId(Context ctx)
    {
        return  Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceModel()
    {
        return Build.MODEL;
    }

    /**
     * Resets the model to UNKNOWN, then lets each recognised mode code (302 to 305) overwrite it,
     * so the last recognised code in the list wins: [303, 302] ends as NIPCA. Other codes change
     * nothing, and info itself is modified and returned.
     */
    public static PlaybackState applyConnectionType(List<Integer> modes, PlaybackState info) {

        info.setCameraModel(CameraModel.UNKNOWN);

        for (Integer mode : modes) {

            if (mode.equals(302)){
                info.setCameraModel(CameraModel.NIPCA);
            } else if (mode.equals(303)) {
                info.setCameraModel(CameraModel.ALPHA);
            } else if (mode.equals(304)) {
                info.setCameraModel(CameraModel.APPRO);
            } else if (mode.equals(305)) {
                info.setCameraModel(CameraModel.DCS940L);
            }
        }

        return info;
    }

    /**
     * Returns null unless both id_getDeviceInfo and id_getDeviceList hold entries. Otherwise it
     * builds a new AppSettings from screen size, action-bar colours, the picture directory, the
     * edition from id_IsPlusApp (LITE when unset) and the tunnel and OpenAPI controllers. It then
     * fills the playback list, selects target's device and publishes the result. target must not
     * be null, since its device id is compared with each listed record.
     */
    public static AppSettings buildDeviceListData(Activity ctx, DataManager dm, ContentRecord target) {

        List<ContentRecord> deviceInfoList = (ArrayList)dm.getValue("id_getDeviceInfo");
        if (deviceInfoList == null || deviceInfoList.size() == 0)
            return null;

        List<ErrorInfo> deviceList = (ArrayList)dm.getValue("id_getDeviceList");
        if (deviceList == null || deviceList.size() == 0)
            return null;

        boolean isPlus = false;
        if (dm.getValue("id_IsPlusApp") != null)
            isPlus = (Boolean)dm.getValue("id_IsPlusApp");

        AppSettings settings = new AppSettings();
        settings.setShowDebug(LiteUtils.isLargeScreen(ctx));
        settings.setSelectedIndex(ctx.getResources().getColor(R.color.actionbar_background_color));
        settings.setAccentColor(ctx.getResources().getColor(R.color.actionbar_text_color));
        settings.setSnapshotPath(LiteUtils.getPictureDirectory(isPlus));
        if (isPlus)
            settings.setEdition(AppSettings.Tier.PLUS);
        else
            settings.setEdition(AppSettings.Tier.LITE);
        settings.setPlayer((TunnelManager)dm.getValue("id_tunnel_ctrl"));
        settings.setCallback((OpenApiHelper)dm.getValue("id_openapi_ctrl"));

        List<PlaybackState> deviceConfigList = settings.getPlaybackList();
        if (deviceConfigList == null)
            deviceConfigList = new ArrayList<>();
        // Cleared so the list holds only the entries built in the loop below.
        deviceConfigList.clear();

        for (ContentRecord info : deviceInfoList) {

            DeviceType type = LiteUtils.classifyDevice(info.getAuthor());
            if (type == DeviceType.CAMERA_DEVICE){

                PlaybackState config = createDeviceEntry(deviceList, info);
                populateDeviceInfo(config);

                // Cameras that the LiteConfig registry cannot place are left out of the list
                // entirely.
                if (config.getDeviceKind() == DeviceInfo.DeviceKind.UNKNOWN_DEVICE)
                    continue;

                // applyFeatureFlags sets flags on the object it is given and returns it, so the
                // record's feature codes are added on top of any flags already set.
                config.tagFeatures = applyFeatureFlags(info.getFeatureCodes(), config.tagFeatures);
                deviceConfigList.add(config);

                // The camera matching target becomes the selected playback, with its model's
                // default image as snapshot. The loop goes on, so later cameras are listed too.
                if (info.getDeviceId().equals(target.getDeviceId())){
                    settings.setPlayback(config);
                    // Downloads from the camera sign in with its password (the tunnel config's token).
                    TunnelConfig tunnel = new TunnelConfig();
                    tunnel.setToken(config.getPassword());
                    settings.setTunnelConfig(tunnel);

                    Bitmap defaultImage = LiteUtils.getDeviceDefaultImage(ctx, config.getModelName());
                    settings.setSnapshot(defaultImage);
                }

            } else {

                // Non-camera records are listed whatever kind populateDeviceInfo gives them. A
                // match with target also ends the loop, so records after it are not listed.
                PlaybackState config = createDeviceEntry(deviceList, info);
                populateDeviceInfo(config);

                config.tagFeatures = applyFeatureFlags(info.getFeatureCodes(), config.tagFeatures);
                deviceConfigList.add(config);

                if (info.getDeviceId().equals(target.getDeviceId())){
                    settings.setPlayback(config);

                    Bitmap defaultImage = LiteUtils.getDeviceDefaultImage(ctx, config.getModelName());
                    settings.setSnapshot(defaultImage);

                    break;
                }
            }
        }

        AppBroadcasts.setDeviceSettings(settings);

        return settings;
    }

    /**
     * Rebuilds the playback list of the settings already published through AppBroadcasts from the
     * current DataManager lists. Only camera records that the registry recognises are kept. The
     * selected playback, snapshot and tunnel config are left as they were. Does nothing when
     * either list is empty or no settings have been published.
     */
    public static void refreshCameraList(Activity ctx, DataManager dm) {

        List<ContentRecord> deviceInfoList = (ArrayList)dm.getValue("id_getDeviceInfo");
        if (deviceInfoList == null || deviceInfoList.size() == 0)
            return;

        List<ErrorInfo> deviceList = (ArrayList<ErrorInfo>) dm.getValue("id_getDeviceList");
        if (deviceList == null || deviceList.size() == 0)
            return;

        AppSettings settings = AppBroadcasts.getDeviceSettings();
        if (settings == null)
            return;

        List<PlaybackState> deviceConfigList = settings.getPlaybackList();
        if (deviceConfigList == null)
            deviceConfigList = new ArrayList<>();
        deviceConfigList.clear();

        for (ContentRecord info : deviceInfoList) {

            DeviceType type = LiteUtils.classifyDevice(info.getAuthor());
            if (type == DeviceType.CAMERA_DEVICE) {
                PlaybackState config = createDeviceEntry(deviceList, info);
                populateDeviceInfo(config);

                if (config.getDeviceKind() == DeviceInfo.DeviceKind.UNKNOWN_DEVICE)
                    continue;

                config.tagFeatures = applyFeatureFlags(info.getFeatureCodes(), config.tagFeatures);
                deviceConfigList.add(config);
            }
        }

        AppBroadcasts.setDeviceSettings(settings);
    }

    public static List<Object> emptyDeviceList(Context ctx, PlaybackState config) {

        // Ignores both arguments and returns a new empty list.
        return new ArrayList<>();
    }

    // Sets the capability flag that belongs to each feature tag code (7 motion, 11 sound and 18
    // temperature detection, as the event-trigger setting reads them; 5 push, as the push list does;
    // 9 SD recording, as the push message does, so the camera holds a card).
    public static DeviceInfo.CameraDeviceInfo applyFeatureFlags(List<Integer> features, DeviceInfo.CameraDeviceInfo info) {

        // Flags are only ever set, never cleared, and codes without a case are ignored, so
        // repeated calls on the same info accumulate. A null list or a null element throws a
        // NullPointerException.
        for (Integer feature : features) {

            switch (feature) {
                case 20:
                    info.h265 = true;
                    break;
                case 25:
                    info.multiProfile = true;
                    break;
                case 10:
                    info.audioDecoder = true;
                    break;
                case 14:
                    info.audioEncoder = true;
                    break;
                case 12:
                    info.talkback = true;
                    break;
                case 9:
                    info.supportsPlayback = true;
                    info.hasSdCard = true;
                    break;
                case 8:
                    info.oneWayAudio = true;
                    break;
                case 11:
                    info.supportsSoundDetection = true;
                    break;
                case 7:
                    info.supportsMotionDetection = true;
                    break;
                case 38:
                    info.firmwareChannel = true;
                    break;
                case 29:
                    info.externalMic = true;
                    break;
                case 24:
                    info.global = true;
                    break;
                case 23:
                    info.modelInfo = true;
                    break;
                case 21:
                    info.refresh = true;
                    break;
                case 19:
                    info.openApi = true;
                    break;
                case 15:
                    info.autoShutdown = true;
                    break;
                case 13:
                    info.zoom = true;
                    break;
                case 1000:
                    info.nasDiskPartition = true;
                    break;
                case 18:
                    info.supportsTempDetection = true;
                    break;
                case 26:
                    info.manualMotion = true;
                    break;
                case 2:
                    info.thermal = true;
                    break;
                case 3:
                    info.ptzSupported = true;
                    break;
                case 4:
                    info.touch = true;
                    break;
                case 5:
                    info.supportsPush = true;
                    break;
                case 1:
                    info.digitalOutput = true;
                    break;
                case 321:
                    info.externalDevice = true;
                    break;
                case 309:
                    info.nasDip = true;
                    break;
                case 310:
                    info.needFirmwareUpgrade = true;
                    break;
                case 1100:
                    info.supportsWifiSetting = true;
                    break;
                case 1101:
                    info.supportsExtender = true;
                    break;
                case 1102:
                    info.feature1102 = true;
                    break;
                case 1103:
                    info.supportsWifiSwitch = true;
                    break;
                case 16:
                    info.supportsLullabyLed = true;
                    break;
                case 17:
                    info.supportsPrivacyMode = true;
                    break;
                case 22:
                    info.supportsDevicePassword = true;
                    break;
            }
        }

        return info;
    }

    /**
     * Looks up the LiteConfig registry entry for the model name and product type and sets the
     * device kind from its category. A missing registry, no match or an unlisted category gives
     * UNKNOWN_DEVICE. For cameras, the mode list for the firmware version drives both the feature
     * flags in config.buffer and the camera model, and the family flags are then set from the
     * model name.
     */
    public static PlaybackState populateDeviceInfo(PlaybackState config) {

        String model = config.getModelName();
        String productType = config.getProductType();
        String firmwareVersion = config.getFirmwareVersion();
        List<LiteConfig.DeviceEntry> devices = LiteConfig.getDevices();

        if (devices == null || devices.size() == 0){
            config.setDeviceKind(DeviceInfo.DeviceKind.UNKNOWN_DEVICE);
            return config;
        }

        LiteConfig.DeviceEntry device = LiteConfig.findDevice(model, productType);
        if (device == null){
            config.setDeviceKind(DeviceInfo.DeviceKind.UNKNOWN_DEVICE);
            return config;
        }

        if (device.category.equals("Camera")) {

            config.setDeviceKind(DeviceInfo.DeviceKind.CAMERA_DEVICE);

            List<Integer> tags = LiteConfig.getModeList(device, firmwareVersion);

            config.buffer = applyFeatureFlags(tags, config.buffer);
            config  = applyConnectionType(tags, config);

            if (config.getCameraModel() == CameraModel.NIPCA) {

                boolean b1100 = LiteConfig.isDcs1100Family(model);
                config.setDcs1100Family(b1100);
                boolean b942s = LiteConfig.isDcs942Family(model);
                config.setDcs942Family(b942s);
                // A NIPCA camera matching neither the 1100 nor the 942 family is treated as 942
                // family, so a NIPCA camera ends with at least one of the two set.
                if (!config.isDcs1100Family() && !config.isDcs942Family()) {
                    config.setDcs942Family(true);
                }

            } else {
                config.setDcs1100Family(false);
                config.setDcs942Family(false);
            }

            // These four flags are set for every camera, whatever its camera model.
            config.setDcs940L(LiteConfig.isDcs940L(model));
            config.setDcs931Family(LiteConfig.isDcs931Family(model));
            config.setNotLegacyModel(LiteConfig.isNotLegacyModel(model));
            config.setDcs5222Family(LiteConfig.isDcs5222Family(model));

            // openApiSupported is only raised here, never lowered.
            if (config.buffer.openApi)
                config.buffer.openApiSupported = true;

        } else if (device.category.equals("Router")) {

            config.setDeviceKind(DeviceInfo.DeviceKind.ROUTER_DEVICE);

        } else if (device.category.equals("NAS")) {

            config.setDeviceKind(DeviceInfo.DeviceKind.NAS_DEVICE);

        } else if (device.category.equals("NVR")) {

            config.setDeviceKind(DeviceInfo.DeviceKind.NVR_DEVICE);

        } else {

            config.setDeviceKind(DeviceInfo.DeviceKind.UNKNOWN_DEVICE);

        }

        return config;
    }

    /**
     * Pairs info with the entry whose device id equals info's and copies its MAC, error code
     * and hint. When none matches, those stay unset. Title, region and platform must be decimal
     * integers, or Integer.valueOf throws.
     */
    public static PlaybackState createDeviceEntry(List<ErrorInfo> deviceList, ContentRecord info)
    {
        PlaybackState config = new PlaybackState();

        String lanMac = "";
        for (ErrorInfo device : deviceList) {

            if (info.getDeviceId().equals(device.getDeviceId())) {
                // Colons are stripped and letters uppercased: "aa:bb:cc:dd:ee:ff" becomes
                // "AABBCCDDEEFF". The matched entry's MAC must not be null.
                lanMac = device.getMac().replace(":", "").toUpperCase();
                config.setMac(lanMac);
                config.setErrorCode(device.getErrorCode());
                config.setHint(device.getHint());
                // Only the first entry with a matching id is used.
                break;
            }
        }

        config.setId(info.getDeviceId());
        config.setDeviceId(info.getDeviceId());
        config.setLanguage(info.getLanguage());
        config.setFormat(info.getFormat());
        config.setStatus(info.getStatus());
        config.setRegion(Integer.valueOf(info.getRegion()));
        config.setRegion(Integer.valueOf(info.getRegion()));
        config.setVersion(info.getVersion());
        config.setPlatform(Integer.valueOf(info.getPlatform()));
        config.setPlatform(Integer.valueOf(info.getPlatform()));
        config.setChannel(info.getChannel());
        config.setDeviceModel(info.getDeviceModel());
        config.setCategory(info.getCategory());
        config.setReviewed(info.getReviewed());
        config.setVisible(info.isVisible());
        config.setDescription(info.getDescription());
        config.setTimestamp(info.getTimestamp());

        return config;
    }

    /**
     * Tries three sources in order. First the image cache under wid with colons removed and
     * lowercased, then the cache under the model with hyphens turned into underscores and
     * lowercased ("AB-12C" becomes "ab_12c"), then LiteUtils's default image for the model. wid
     * and model must both be non-null.
     */
    public static Bitmap loadDeviceIcon(Context context, String model, String wid) {
        Bitmap bmp = null;
        String key = wid.replace(":", "");
        bmp = ImageLoader.getInstance(context).loadCached(key.toLowerCase());
        if (bmp != null)
            return bmp;

        key = model.replace("-", "_");
        key = key.toLowerCase();
        bmp = ImageLoader.getInstance(context).loadCached(key);
        if (bmp != null)
            return bmp;

        bmp = LiteUtils.getDeviceDefaultImage(context, model);

        return bmp;
    }

    public static Bundle createManualModeBundle(DataManager dataManager) {
        // Stores manual operation mode in dataManager under OP_MODE as a side effect, in addition
        // to returning the bundle with MODE set to 2.
        dataManager.setValue("OP_MODE", "manual");

        Bundle opt = new Bundle();
        opt.putInt(WizardExtras.MODE, 2);

        return opt;
    }
}
