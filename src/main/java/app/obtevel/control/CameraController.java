/*
 * Acts as one camera's front end to many feature controllers: audio, SD card, system tools, PTZ,
 * night mode, white light, view mode, device info, date/time, sound and motion detection, thermal,
 * recording, extender mode, thumbnails, wireless and the status stream. Most request methods
 * follow the same order on a controller obtained with getInstance. They call setConfig with this
 * object's ConnectionConfig, then init with a command id and the shared handler, sometimes setMode
 * with productType or setStatus with streamType, and then the actual request with the caller's
 * listener. Request results arrive through those listeners, except for the three stream methods
 * and the two SD card download helpers, which return their value directly.
 */
package app.obtevel.control;

import app.http.client.Callback;
import app.http.client.ConnectionConfig;
import app.http.client.Response;
import app.rentefen.model.CameraModel;
import app.rentefen.model.DeviceInfo;
import app.rentefen.model.NuspResponse;
import app.rentefen.model.StreamConfig;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class CameraController {
    /**
     * The two SD card download helpers pass this value to SdCardController.setTimeout, whereas
     * their SdCardController.setPort call receives cameraInfo.httpPort.
     */
    private int timeout;
    /**
     * Lookup table for getCachedResult, keyed by the decimal string of a request code, so code 55
     * is looked up under "55"; this class only reads it, and its package visibility lets other
     * classes of this package reach it.
     */
    Map<String, Object> cache;
    /**
     * Model passed to setMode before model-dependent requests; SoundDetectionController, for
     * example, chooses its CGI path, parameter keys and value formats from that mode.
     */
    private CameraModel productType;
    /**
     * This controller's own connection settings: created by the first setConfig call, then
     * refilled or edited field by field, and handed to each feature controller's setConfig right
     * before a request.
     */
    private ConnectionConfig cameraInfo;
    private DeviceInfo.CameraDeviceInfo listener;
    private StreamConfig streamType;
    /**
     * One FrameCacheListener bound to this controller, given as the second argument of every init
     * call, so all feature controllers receive the same Callback from this instance.
     */
    private Callback handler = new FrameCacheListener(this);
    /**
     * Command ids given to init, one per operation; they are static and not final, so changing one
     * affects every CameraController. A few are shared: 18 by fetchStream and fetchSnapshot, 51 by
     * setMotionDetection and setMotionSettings, and 69 by both SD card download helpers.
     */
    public static int commandId102 = 102;
    public static int commandId103 = 103;
    public static int commandId101 = 101;
    public static int commandId100 = 100;
    public static int commandId99 = 99;
    public static int commandId98 = 98;
    public static int commandId97 = 97;
    public static int commandId90 = 90;
    public static int commandId88 = 88;
    public static int commandId87 = 87;
    public static int commandId86 = 86;
    public static int commandId85 = 85;
    public static int commandId84 = 84;
    public static int commandId73 = 73;
    public static int commandId72 = 72;
    public static int commandId70 = 70;
    public static int commandId69 = 69;
    public static int commandId65 = 65;
    public static int commandId64 = 64;
    public static int commandId63 = 63;
    public static int commandId62 = 62;
    public static int commandId61 = 61;
    public static int commandId60 = 60;
    public static int commandId59 = 59;
    public static int commandId57 = 57;
    public static int commandId56 = 56;
    public static int commandId55 = 55;
    public static int commandId53 = 53;
    public static int commandId52 = 52;
    public static int commandId51 = 51;
    public static int commandId49 = 49;
    public static int commandId47 = 47;
    public static int commandId46 = 46;
    public static int commandId45 = 45;
    public static int commandId43 = 43;
    public static int commandId42 = 42;
    public static int commandId41 = 41;
    public static int commandId40 = 40;
    public static int commandId39 = 39;
    public static int commandId38 = 38;
    public static int commandId37 = 37;
    public static int commandId36 = 36;
    public static int commandId35 = 35;
    public static int commandId34 = 34;
    public static int commandId33 = 33;
    public static int commandId32 = 32;
    public static int commandId31 = 31;
    public static int commandId30 = 30;
    public static int commandId29 = 29;
    public static int commandId28 = 28;
    public static int commandId27 = 27;
    public static int commandId26 = 26;
    public static int commandId25 = 25;
    public static int commandId24 = 24;
    public static int commandId23 = 23;
    public static int commandId22 = 22;
    public static int commandId19 = 19;
    public static int commandId18 = 18;
    public static int commandId15 = 15;
    public static int commandId14 = 14;
    public static int commandId13 = 13;
    public static int commandId12 = 12;
    public static int commandId11 = 11;
    public static int commandId10 = 10;
    public static int commandId7 = 7;
    public static int commandId5 = 5;

    /**
     * The timeout defaults to 80: it is the camera's HTTP port (callers set it from the device's
     * port), which the audio requests hand to AudioController.setPort.
     * The cache is created last, after the handler field already exists, which is why
     * getCachedResult checks it for null.
     */
    public CameraController(ConnectionConfig cameraInfo, CameraModel productType) {
        // The first setConfig call creates the private ConnectionConfig, so after construction
        // cameraInfo is non-null for the setters and the request methods.
        this.setConfig(cameraInfo);
        this.setModel(productType);
        this.setTimeout(80);
        this.cache = new HashMap();
    }

    /**
     * Writes host on this controller's own config; the change reaches a feature controller at the
     * next request, when setConfig passes cameraInfo on.
     */
    public void setName(String name) {
        if (this.cameraInfo != null) {
            this.cameraInfo.host = name;
        }

    }

    /**
     * The value lands in cameraInfo.httpsPort, which fetchStream passes to
     * AudioController.setPort.
     */
    public void setPort(int port) {
        if (this.cameraInfo != null) {
            this.cameraInfo.httpsPort = port;
        }

    }

    /**
     * The camera's HTTP port: fetchSnapshot and fetchStatus hand it to AudioController.setPort; the
     * two SD card download helpers read it too.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Only stops the stream started by startStatusListener; the other feature controllers are not
     * touched.
     */
    public void release() {
        ObteVelStatusController.getInstance().stopStatusStream();
    }

    /**
     * Stores the value in cameraInfo.username, which later requests carry through setConfig.
     */
    public void setAddress(String address) {
        if (this.cameraInfo != null) {
            this.cameraInfo.username = address;
        }

    }

    /**
     * Command 12: the caller's listener receives the audio status, while the shared handler goes
     * to init; no model is set for this request.
     */
    public void fetchWithHandler(Callback listener) {
        AudioController.getInstance().setConfig(this.cameraInfo);
        AudioController.getInstance().init(commandId12, this.handler);
        AudioController.getInstance().fetchAudioStatus(listener);
    }

    /**
     * Only configures SdCardController with command 60 and the shared handler; no request is sent
     * here.
     */
    public void fetchTimeoutCheck() {
        SdCardController.getInstance().setConfig(this.cameraInfo);
        SdCardController.getInstance().init(commandId60, this.handler);
    }

    /**
     * The value goes to cameraInfo.httpPort, which the two SD card download helpers pass to
     * SdCardController.setPort.
     */
    public void setFlags(int flags) {
        if (this.cameraInfo != null) {
            this.cameraInfo.httpPort = flags;
        }

    }

    /**
     * Stores the value in cameraInfo.password.
     */
    public void setUser(String user) {
        if (this.cameraInfo != null) {
            this.cameraInfo.password = user;
        }

    }

    public void setModel(CameraModel model) {
        this.productType = model;
    }

    public void setListener(DeviceInfo.CameraDeviceInfo flags) {
        this.listener = flags;
    }

    /**
     * Command 97 reads the privacy mode; setPrivacyMode writes it with command 98.
     */
    public void fetchSystemSettings(SystemToolsController.MapCallback2 listener) {
        SystemToolsController.getInstance().setConfig(this.cameraInfo);
        SystemToolsController.getInstance().init(commandId97, this.handler);
        SystemToolsController.getInstance().setMode(this.productType);
        SystemToolsController.getInstance().getPrivacyMode(listener);
    }

    /**
     * Command 99 reads the boot-up music setting; setBootupMusic writes it with command 100.
     */
    public void fetchSystemStatus(SystemToolsController.MapCallback2 listener) {
        SystemToolsController.getInstance().setConfig(this.cameraInfo);
        SystemToolsController.getInstance().init(commandId99, this.handler);
        SystemToolsController.getInstance().setMode(this.productType);
        SystemToolsController.getInstance().getBootupMusic(listener);
    }

    public void setStreamType(StreamConfig streamType) {
        this.streamType = streamType;
    }

    /**
     * Keeps a single ConnectionConfig for the life of this object: the first call creates it, and
     * later calls refill the same instance through ConnectionConfig.copyFrom, so both new settings
     * and the field setters act on the object that requests use.
     */
    public void setConfig(ConnectionConfig cameraInfo) {
        if (this.cameraInfo == null) {
            this.cameraInfo = new ConnectionConfig();
        }

        ConnectionConfig.copyFrom(this.cameraInfo, cameraInfo);
    }

    /**
     * Command 73: the params map goes unchanged to SdCardController.playSdcardMusic.
     */
    public void fetchWithParams(Map<String, Object> params, Callback listener) {
        SdCardController.getInstance().setConfig(this.cameraInfo);
        SdCardController.getInstance().init(commandId73, this.handler);
        SdCardController.getInstance().playSdcardMusic(params, listener);
    }

    /**
     * Command 100 with the model set before the boolean is sent.
     */
    public void setBootupMusic(boolean enable, SystemToolsController.MapCallback2 listener) {
        SystemToolsController.getInstance().setConfig(this.cameraInfo);
        SystemToolsController.getInstance().init(commandId100, this.handler);
        SystemToolsController.getInstance().setMode(this.productType);
        SystemToolsController.getInstance().setBootupMusic(enable, listener);
    }

    /**
     * Synchronous: the stream comes back as the return value, with cameraInfo.httpsPort as the
     * port under command 18, which fetchSnapshot shares.
     */
    public InputStream fetchStream() {
        AudioController.getInstance().setConfig(this.cameraInfo);
        AudioController.getInstance().init(commandId18, this.handler);
        AudioController.getInstance().setMode(this.productType);
        AudioController.getInstance().setPort(this.cameraInfo.httpsPort);
        return AudioController.getInstance().getDigestAudioSourceStream();
    }

    public void setProtocol(ConnectionConfig.Protocol type) {
        if (this.cameraInfo != null) {
            this.cameraInfo.protocol = type;
        }

    }

    /**
     * Command 5 reads the speaker volume; setSpeakerVolume writes it with command 15.
     */
    public void fetchSpeakerVolume(AudioController.VolumeCallback listener) {
        AudioController.getInstance().setConfig(this.cameraInfo);
        AudioController.getInstance().init(commandId5, this.handler);
        AudioController.getInstance().fetchSpeakerVolume(listener);
    }

    /**
     * Command 14 reads the audio settings; sendSettings writes a settings map with command 11.
     */
    public void fetchSettings(AudioController.SettingsCallback listener) {
        AudioController.getInstance().setConfig(this.cameraInfo);
        AudioController.getInstance().init(commandId14, this.handler);
        AudioController.getInstance().fetchSettings(listener);
    }

    /**
     * Command 64 queries the SD card status; fetchSdcardList (61), formatSdcard (62) and
     * fetchSdcardMusicList (63) use neighbouring ids on the same controller.
     */
    public void fetchSdcardStatus(Callback mCallback) {
        SdCardController.getInstance().setConfig(this.cameraInfo);
        SdCardController.getInstance().init(commandId64, this.handler);
        SdCardController.getInstance().fetchSdcardStatus(mCallback);
    }

    /**
     * Command 98 with the model set first; the boolean goes to
     * SystemToolsController.setPrivacyMode.
     */
    public void setPrivacyMode(boolean enable, SystemToolsController.MapCallback2 setPrivacyModeListener) {
        SystemToolsController.getInstance().setConfig(this.cameraInfo);
        SystemToolsController.getInstance().init(commandId98, this.handler);
        SystemToolsController.getInstance().setMode(this.productType);
        SystemToolsController.getInstance().setPrivacyMode(enable, setPrivacyModeListener);
    }

    /**
     * Uses the same command id as fetchStream, but uses this.timeout as the port and requests
     * getDigestAudioStream.
     */
    public InputStream fetchSnapshot() {
        AudioController.getInstance().setConfig(this.cameraInfo);
        AudioController.getInstance().init(commandId18, this.handler);
        AudioController.getInstance().setMode(this.productType);
        AudioController.getInstance().setPort(this.timeout);
        return AudioController.getInstance().getDigestAudioStream();
    }

    /**
     * Command 72: the params map goes to SdCardController.deleteSdcardFile.
     */
    public void fetchWithMap(Map<String, Object> params, Callback listener) {
        SdCardController.getInstance().setConfig(this.cameraInfo);
        SdCardController.getInstance().init(commandId72, this.handler);
        SdCardController.getInstance().deleteSdcardFile(params, listener);
    }

    /**
     * Command 7 sets the model before the request, unlike fetchSettings and sendSettings on the
     * same controller.
     */
    public void applyAudio(AudioController.SettingsCallback listener) {
        AudioController.getInstance().setConfig(this.cameraInfo);
        AudioController.getInstance().init(commandId7, this.handler);
        AudioController.getInstance().setMode(this.productType);
        AudioController.getInstance().fetchAudioInfo(listener);
    }

    /**
     * Command 62: the Callback argument is handed to SdCardController.formatSdcard.
     */
    public void formatSdcard(Callback params) {
        SdCardController.getInstance().setConfig(this.cameraInfo);
        SdCardController.getInstance().init(commandId62, this.handler);
        SdCardController.getInstance().formatSdcard(params);
    }

    /**
     * Command 10 passes the PlaylistCallback to AudioController.setMode, the overload that takes a
     * listener rather than a model.
     */
    public void setAudioMode(AudioController.PlaylistCallback listener) {
        AudioController.getInstance().setConfig(this.cameraInfo);
        AudioController.getInstance().init(commandId10, this.handler);
        AudioController.getInstance().setMode(listener);
    }

    /**
     * Command 65: the params map goes to SdCardController.uploadSdcardFile.
     */
    public void uploadSdcardFile(Map<String, Object> params, Callback listener) {
        SdCardController.getInstance().setConfig(this.cameraInfo);
        SdCardController.getInstance().init(commandId65, this.handler);
        SdCardController.getInstance().uploadSdcardFile(params, listener);
    }

    public void sendSettings(Map<String, Object> param, AudioController.SettingsCallback listener) {
        AudioController.getInstance().setConfig(this.cameraInfo);
        AudioController.getInstance().init(commandId11, this.handler);
        AudioController.getInstance().sendSettings(param, listener);
    }

    /**
     * Returns a String synchronously under command 69; before the call, SdCardController gets
     * timeout (80 unless changed) as its timeout and cameraInfo.httpPort as its port.
     */
    public String getSdcardDownloadContent(String path, String fileName) {
        SdCardController.getInstance().setConfig(this.cameraInfo);
        SdCardController.getInstance().init(commandId69, this.handler);
        SdCardController.getInstance().setTimeout(this.timeout);
        SdCardController.getInstance().setPort(this.cameraInfo.httpPort);
        return SdCardController.getInstance().getSdcardDownloadContent(path, fileName);
    }

    /**
     * Command 13 on DeviceInfoController, without setting the model.
     */
    public void getNotificationStream(DeviceInfoController.MapCallback playlistListener) {
        DeviceInfoController.getInstance().setConfig(this.cameraInfo);
        DeviceInfoController.getInstance().init(commandId13, this.handler);
        DeviceInfoController.getInstance().getNotificationStream(playlistListener);
    }

    public void setSpeakerVolume(int volume, AudioController.BooleanCallback listener) {
        AudioController.getInstance().setConfig(this.cameraInfo);
        AudioController.getInstance().init(commandId15, this.handler);
        AudioController.getInstance().setSpeakerVolume(volume, listener);
    }

    /**
     * Uses this.timeout as the port and returns the stream directly instead of through a callback.
     */
    public InputStream fetchStatus() {
        AudioController.getInstance().setConfig(this.cameraInfo);
        AudioController.getInstance().init(commandId19, this.handler);
        AudioController.getInstance().setMode(this.productType);
        AudioController.getInstance().setPort(this.timeout);
        return AudioController.getInstance().getAudioStream();
    }

    /**
     * Command 22 hands the listener to SystemToolsController.setMode, the listener overload, so no
     * model is set here.
     */
    public void setMode(SystemToolsController.MapCallback2 listener) {
        SystemToolsController.getInstance().setConfig(this.cameraInfo);
        SystemToolsController.getInstance().init(commandId22, this.handler);
        SystemToolsController.getInstance().setMode(listener);
    }

    /**
     * Command 23: the params map is passed to setLed.
     */
    public void applyLedWithMap(Map<String, Object> params, SystemToolsController.MapCallback2 listener) {
        SystemToolsController.getInstance().setConfig(this.cameraInfo);
        SystemToolsController.getInstance().init(commandId23, this.handler);
        SystemToolsController.getInstance().setLed(params, listener);
    }

    /**
     * Command 102 with the model set; fetchImage uses 103 and also passes a channel.
     */
    public void fetchSensor(SystemToolsController.MapCallback listener) {
        SystemToolsController.getInstance().setConfig(this.cameraInfo);
        SystemToolsController.getInstance().init(commandId102, this.handler);
        SystemToolsController.getInstance().setMode(this.productType);
        SystemToolsController.getInstance().getSensor(listener);
    }

    public void fetchImage(int channel, SystemToolsController.MapCallback listener) {
        SystemToolsController.getInstance().setConfig(this.cameraInfo);
        SystemToolsController.getInstance().init(commandId103, this.handler);
        SystemToolsController.getInstance().setMode(this.productType);
        SystemToolsController.getInstance().getImage(channel, listener);
    }

    /**
     * Command 24: streamType is handed to setStatus before moving, as it is for the position, span
     * and preset-list requests; fetchHomePosition and movePtz skip this step.
     */
    public void moveTo(int position, int span, PtzController.PtzMoveListener playlistListener) {
        PtzController.getInstance().setConfig(this.cameraInfo);
        PtzController.getInstance().init(commandId24, this.handler);
        PtzController.getInstance().setStatus(this.streamType);
        PtzController.getInstance().moveTo(position, span, playlistListener);
    }

    /**
     * Command 25: the position request goes through PtzController.setConfig(listener), the
     * overload taking a PtzPositionListener, which follows setConfig(cameraInfo).
     */
    public void fetchPtzPosition(PtzController.PtzPositionListener listener) {
        PtzController.getInstance().setConfig(this.cameraInfo);
        PtzController.getInstance().init(commandId25, this.handler);
        PtzController.getInstance().setStatus(this.streamType);
        PtzController.getInstance().setConfig(listener);
    }

    public void fetchPtzSpan(PtzController.PtzSpanListener listener) {
        PtzController.getInstance().setConfig(this.cameraInfo);
        PtzController.getInstance().init(commandId26, this.handler);
        PtzController.getInstance().setStatus(this.streamType);
        PtzController.getInstance().loadSpan(listener);
    }

    public void fetchHomePosition(PtzController.HomePositionListener listener) {
        PtzController.getInstance().setConfig(this.cameraInfo);
        PtzController.getInstance().init(commandId27, this.handler);
        PtzController.getInstance().loadHomePosition(listener);
    }

    /**
     * Command 28 moves in one direction without calling setStatus, so streamType is not applied.
     */
    public void movePtz(PtzController.PtzDirection direction, PtzController.PtzMoveListener listener) {
        PtzController.getInstance().setConfig(this.cameraInfo);
        PtzController.getInstance().init(commandId28, this.handler);
        PtzController.getInstance().move(direction, listener);
    }

    public void fetchPresetList(PtzController.PresetListListener listener) {
        PtzController.getInstance().setConfig(this.cameraInfo);
        PtzController.getInstance().init(commandId29, this.handler);
        PtzController.getInstance().setStatus(this.streamType);
        PtzController.getInstance().loadPresetList(listener);
    }

    /**
     * Command 30 with the model set before the night mode id is sent.
     */
    public void setNightMode(int modeId, NightModeController.NightModeCallback listener) {
        NightModeController.getInstance().setConfig(this.cameraInfo);
        NightModeController.getInstance().init(commandId30, this.handler);
        NightModeController.getInstance().setMode(this.productType);
        NightModeController.getInstance().setNightMode(modeId, listener);
    }

    /**
     * Command 31 calls setMode twice: first with the model, then with the listener, which is the
     * overload that issues the request.
     */
    public void applyNightMode(NightModeController.NightModeCallback listener) {
        NightModeController.getInstance().setConfig(this.cameraInfo);
        NightModeController.getInstance().init(commandId31, this.handler);
        NightModeController.getInstance().setMode(this.productType);
        NightModeController.getInstance().setMode(listener);
    }

    /**
     * Command 32 reads the white light status and setLightMode writes a mode with command 33;
     * neither sets the model.
     */
    public void fetchLightStatus(WhiteLightController.LightModeCallback listener) {
        WhiteLightController.getInstance().setConfig(this.cameraInfo);
        WhiteLightController.getInstance().init(commandId32, this.handler);
        WhiteLightController.getInstance().getLightStatus(listener);
    }

    public void setLightMode(int mode, WhiteLightController.LightModeCallback listener) {
        WhiteLightController.getInstance().setConfig(this.cameraInfo);
        WhiteLightController.getInstance().init(commandId33, this.handler);
        WhiteLightController.getInstance().setLightMode(mode, listener);
    }

    /**
     * Command 34 sets the view mode from an integer code; applyDisplayMode (35) passes only the
     * listener.
     */
    public void setDisplayModeByCode(int mode, ViewModeController.ViewModeListener listener) {
        ViewModeController.getInstance().setConfig(this.cameraInfo);
        ViewModeController.getInstance().init(commandId34, this.handler);
        ViewModeController.getInstance().setModeByCode(mode, listener);
    }

    public void applyDisplayMode(ViewModeController.ViewModeListener listener) {
        ViewModeController.getInstance().setConfig(this.cameraInfo);
        ViewModeController.getInstance().init(commandId35, this.handler);
        ViewModeController.getInstance().setMode(listener);
    }

    /**
     * Command 36 reads the current mount type from ViewModeController.
     */
    public void fetchMountType(ViewModeController.MountTypeListener listener) {
        ViewModeController.getInstance().setConfig(this.cameraInfo);
        ViewModeController.getInstance().init(commandId36, this.handler);
        ViewModeController.getInstance().getCurrentMountType(listener);
    }

    /**
     * Command 37 is used for the name and 101 for the password, both with the model set first.
     */
    public void setCameraName(String name, DeviceInfoController.NameCallback listener) {
        DeviceInfoController.getInstance().setConfig(this.cameraInfo);
        DeviceInfoController.getInstance().init(commandId37, this.handler);
        DeviceInfoController.getInstance().setMode(this.productType);
        DeviceInfoController.getInstance().setCameraName(name, listener);
    }

    public void setCameraPassword(String password, DeviceInfoController.PasswordCallback listener) {
        DeviceInfoController.getInstance().setConfig(this.cameraInfo);
        DeviceInfoController.getInstance().init(commandId101, this.handler);
        DeviceInfoController.getInstance().setMode(this.productType);
        DeviceInfoController.getInstance().setCameraPassword(password, listener);
    }

    /**
     * Command 38: the index and timezone strings go to DateTimeController.setDateTime unchanged.
     */
    public void setDateTime(String index, String timezone, DateTimeController.ListCallback listener) {
        DateTimeController.getInstance().setConfig(this.cameraInfo);
        DateTimeController.getInstance().init(commandId38, this.handler);
        DateTimeController.getInstance().setMode(this.productType);
        DateTimeController.getInstance().setDateTime(index, timezone, listener);
    }

    public void applyDateTimeMode(DateTimeController.MapCallback listener) {
        DateTimeController.getInstance().setConfig(this.cameraInfo);
        DateTimeController.getInstance().init(commandId39, this.handler);
        DateTimeController.getInstance().setMode(this.productType);
        DateTimeController.getInstance().setMode(listener);
    }

    /**
     * Command 40 reads the date/time for the given mode; applyDateTimeMode (39) uses the listener
     * overload of setMode after setting the model.
     */
    public void fetchDateTimeFor(int mode, DateTimeController.MapCallback listener) {
        DateTimeController.getInstance().setConfig(this.cameraInfo);
        DateTimeController.getInstance().init(commandId40, this.handler);
        DateTimeController.getInstance().setMode(this.productType);
        DateTimeController.getInstance().getDateTimeFor(mode, listener);
    }

    /**
     * Command 41: SoundDetectionController.setMode(SettingsCallback) starts a SoundDetectionThread
     * with this listener.
     */
    public void setSoundDetectionMode(SoundDetectionController.SettingsCallback listener) {
        SoundDetectionController.getInstance().setConfig(this.cameraInfo);
        SoundDetectionController.getInstance().init(commandId41, this.handler);
        SoundDetectionController.getInstance().setMode(this.productType);
        SoundDetectionController.getInstance().setMode(listener);
    }

    /**
     * Command 42: setConfig(SensitivityCallback) wraps the listener in a DetectionResultListener
     * and starts the same read as setSoundDetectionMode, so the caller's callback is the int-based
     * SensitivityCallback.
     */
    public void setSoundConfig(SoundDetectionController.SensitivityCallback listener) {
        SoundDetectionController.getInstance().setConfig(this.cameraInfo);
        SoundDetectionController.getInstance().init(commandId42, this.handler);
        SoundDetectionController.getInstance().setMode(this.productType);
        SoundDetectionController.getInstance().setConfig(listener);
    }

    /**
     * Command 43: SoundDetectionController.setDetection turns enable and mMd into model-specific
     * parameters ("1"/"0" for ALPHA, "yes"/"no" otherwise) and posts them on a background thread.
     */
    public void setSoundDetection(boolean enable, int mMd, SoundDetectionController.SensitivityCallback listener) {
        SoundDetectionController.getInstance().setConfig(this.cameraInfo);
        SoundDetectionController.getInstance().init(commandId43, this.handler);
        SoundDetectionController.getInstance().setMode(this.productType);
        SoundDetectionController.getInstance().setDetection(enable, mMd, listener);
    }

    /**
     * Command 45 reads thermal detection; setThermalDetection writes a params map with command 46.
     */
    public void fetchThermalDetection(ThermalController.ThermalResultListener listener) {
        ThermalController.getInstance().setConfig(this.cameraInfo);
        ThermalController.getInstance().init(commandId45, this.handler);
        ThermalController.getInstance().setMode(this.productType);
        ThermalController.getInstance().getThermalDetection(listener);
    }

    public void setThermalDetection(Map<String, Object> params, ThermalController.ThermalResultListener listener) {
        ThermalController.getInstance().setConfig(this.cameraInfo);
        ThermalController.getInstance().init(commandId46, this.handler);
        ThermalController.getInstance().setMode(this.productType);
        ThermalController.getInstance().setThermalDetection(params, listener);
    }

    /**
     * Command 47: setMode is called with the model and then with the listener, the overload that
     * issues the request.
     */
    public void setThermalMode(ThermalController.TempSwitchListener listener) {
        ThermalController.getInstance().setConfig(this.cameraInfo);
        ThermalController.getInstance().init(commandId47, this.handler);
        ThermalController.getInstance().setMode(this.productType);
        ThermalController.getInstance().setMode(listener);
    }

    /**
     * Command 49: the listener is registered before startStatusThread, so it is in place when the
     * thread starts; release stops this stream.
     */
    public void startStatusListener(boolean enable, ObteVelStatusController.StatusListener listener) {
        ObteVelStatusController.getInstance().setConfig(this.cameraInfo);
        ObteVelStatusController.getInstance().init(commandId49, this.handler);
        ObteVelStatusController.getInstance().setStatusListener(listener);
        ObteVelStatusController.getInstance().startStatusThread();
    }

    /**
     * Command 51 is also used by setMotionSettings, so both writes reach MotionDetectionController
     * with the same id.
     */
    public void setMotionDetection(boolean md, int sensitivity, String mdDisabled, MotionDetectionController.MotionValueCallback listener) {
        MotionDetectionController.getInstance().setConfig(this.cameraInfo);
        MotionDetectionController.getInstance().init(commandId51, this.handler);
        MotionDetectionController.getInstance().setMode(this.productType);
        MotionDetectionController.getInstance().setMotionDetection(md, sensitivity, mdDisabled, listener);
    }

    /**
     * Command 52 queries the motion state; setMotionMode (53) uses the listener overload of
     * setMode after setting the model.
     */
    public void queryMotionState(MotionDetectionController.MotionMapCallback queryMotionListener) {
        MotionDetectionController.getInstance().setConfig(this.cameraInfo);
        MotionDetectionController.getInstance().init(commandId52, this.handler);
        MotionDetectionController.getInstance().setMode(this.productType);
        MotionDetectionController.getInstance().queryMotionState(queryMotionListener);
    }

    public void setMotionMode(MotionDetectionController.MotionValueCallback listener) {
        MotionDetectionController.getInstance().setConfig(this.cameraInfo);
        MotionDetectionController.getInstance().init(commandId53, this.handler);
        MotionDetectionController.getInstance().setMode(this.productType);
        MotionDetectionController.getInstance().setMode(listener);
    }

    public void setMotionSettings(Map<String, Object> params, MotionDetectionController.MotionSettingCallback listener) {
        MotionDetectionController.getInstance().setConfig(this.cameraInfo);
        MotionDetectionController.getInstance().init(commandId51, this.handler);
        MotionDetectionController.getInstance().setMode(this.productType);
        MotionDetectionController.getInstance().setMotionSettings(params, listener);
    }

    /**
     * Command 55 reads the recording info; setRecordInfo writes a string with command 56.
     */
    public void fetchRecordInfo(RecordingController.RecordInfoListener listener) {
        RecordingController.getInstance().setConfig(this.cameraInfo);
        RecordingController.getInstance().init(commandId55, this.handler);
        RecordingController.getInstance().fetchRecordInfo(listener);
    }

    public void setRecordInfo(String recordInfo, RecordingController.RecordInfoListener listener) {
        RecordingController.getInstance().setConfig(this.cameraInfo);
        RecordingController.getInstance().init(commandId56, this.handler);
        RecordingController.getInstance().setRecordInfo(recordInfo, listener);
    }

    /**
     * Command 57 writes the extender mode and getExtenderMode reads it with 59; neither sets the
     * model.
     */
    public void setExtenderMode(boolean extenderMode, ExtenderModeController.ExtenderModeListener listener) {
        ExtenderModeController.getInstance().setConfig(this.cameraInfo);
        ExtenderModeController.getInstance().init(commandId57, this.handler);
        ExtenderModeController.getInstance().setExtenderMode(extenderMode, listener);
    }

    public void getExtenderMode(ExtenderModeController.ExtenderModeListener listener) {
        ExtenderModeController.getInstance().setConfig(this.cameraInfo);
        ExtenderModeController.getInstance().init(commandId59, this.handler);
        ExtenderModeController.getInstance().getExtenderMode(listener);
    }

    /**
     * Command 61 lists the SD card; fetchSdcardMusicList uses 63 with a path.
     */
    public void fetchSdcardList(Callback callback) {
        SdCardController.getInstance().setConfig(this.cameraInfo);
        SdCardController.getInstance().init(commandId61, this.handler);
        SdCardController.getInstance().fetchSdcardList(callback);
    }

    public void fetchSdcardMusicList(String path, Callback callback) {
        SdCardController.getInstance().setConfig(this.cameraInfo);
        SdCardController.getInstance().init(commandId63, this.handler);
        SdCardController.getInstance().fetchSdcardMusicList(path, callback);
    }

    /**
     * Same setup as getSdcardDownloadContent, also under command 69, but returns the download URL
     * string instead of the content.
     */
    public String getSdcardDownloadUrl(String path, String fileName) {
        SdCardController.getInstance().setConfig(this.cameraInfo);
        SdCardController.getInstance().init(commandId69, this.handler);
        SdCardController.getInstance().setTimeout(this.timeout);
        SdCardController.getInstance().setPort(this.cameraInfo.httpPort);
        return SdCardController.getInstance().getSdcardDownloadUrl(path, fileName);
    }

    /**
     * Command 70 sends the params map as SD card recording settings.
     */
    public void updateSdcardRecordSettings(Map<String, Object> params, Callback listener) {
        SdCardController.getInstance().setConfig(this.cameraInfo);
        SdCardController.getInstance().init(commandId70, this.handler);
        SdCardController.getInstance().updateSdcardRecordSettings(params, listener);
    }

    /**
     * Command 84 on BitmapController, without setting the model.
     */
    public void loadThumbnail(BitmapController.ThumbnailListener listener) {
        BitmapController.getInstance().setConfig(this.cameraInfo);
        BitmapController.getInstance().init(commandId84, this.handler);
        BitmapController.getInstance().loadThumbnail(listener);
    }

    /**
     * Command 85: the list query is issued by WirelessController.setMode(listener), called after
     * setMode(productType).
     */
    public void fetchNetworkList(WirelessController.WirelessListCallback listener) {
        WirelessController.getInstance().setConfig(this.cameraInfo);
        WirelessController.getInstance().init(commandId85, this.handler);
        WirelessController.getInstance().setMode(this.productType);
        WirelessController.getInstance().setMode(listener);
    }

    /**
     * Command 86: the NuspResponse is passed on as the wireless configuration to write.
     */
    public void setWirelessConfig(NuspResponse config, WirelessController.WirelessSetCallback listener) {
        WirelessController.getInstance().setConfig(this.cameraInfo);
        WirelessController.getInstance().init(commandId86, this.handler);
        WirelessController.getInstance().setMode(this.productType);
        WirelessController.getInstance().setWirelessConfig(config, listener);
    }

    /**
     * Command 87 disables AP mode; setWirelessEnabled uses command 88 with a boolean.
     */
    public void disableApMode(WirelessController.WirelessEnableCallback listener) {
        WirelessController.getInstance().setConfig(this.cameraInfo);
        WirelessController.getInstance().init(commandId87, this.handler);
        WirelessController.getInstance().setMode(this.productType);
        WirelessController.getInstance().disableApMode(listener);
    }

    public void setWirelessEnabled(boolean enable, WirelessController.WirelessSetCallback listener) {
        WirelessController.getInstance().setConfig(this.cameraInfo);
        WirelessController.getInstance().init(commandId88, this.handler);
        WirelessController.getInstance().setMode(this.productType);
        WirelessController.getInstance().setWirelessEnabled(enable, listener);
    }

    /**
     * Reads the wireless settings map through setConfig(WirelessMapCallback). Nothing is written to the camera.
     */
    public void setWirelessSettings(WirelessController.WirelessMapCallback queryWirelessListener) {
        WirelessController.getInstance().setConfig(this.cameraInfo);
        WirelessController.getInstance().init(commandId90, this.handler);
        WirelessController.getInstance().setMode(this.productType);
        WirelessController.getInstance().setConfig(queryWirelessListener);
    }

    /**
     * Converts the code to its decimal string, so 55 becomes "55", and returns the entry only if
     * it is a Response; a missing key, a null cache or a value of another type all give null.
     */
    public Response getCachedResult(int requestCode) {
        if (this.cache != null) {
            String requestCodeStr = "" + requestCode;
            Object obj = this.cache.get(requestCodeStr);
            if (obj != null && Response.class.isInstance(obj)) {
                return (Response) obj;
            }
        }

        return null;
    }
}
