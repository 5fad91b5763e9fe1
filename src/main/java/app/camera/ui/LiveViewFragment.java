package app.camera.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.camera.model.AppSettings;
import app.camera.model.DeviceSettings;
import app.camera.model.PlaybackState;
import app.camera.model.PlayerEvent;
import app.camera.model.PlayerSession;
import app.audio.AudioRouter;
import app.audio.info.AudioInfo;
import app.camera.stream.PlayerController;
import app.camera.stream.PlayerRegistry;
import app.camera.stream.SessionRegistry;
import app.http.client.ConnectionConfig;
import app.logging.Logger;
import app.obtevel.control.CameraController;
import app.obtevel.control.PtzController;
import app.res.drawable.DrawableRes;
import app.res.drawable.LayoutRes;
import app.res.drawable.StringResources;
import app.res.drawable.ViewIds;
import app.rentefen.client.DeviceConfig;
import app.rentefen.client.SessionListener;
import app.rentefen.model.DeviceInfo;
import app.rentefen.model.ProfileEntry;
import app.router.data.RouterManager;
import app.talk.Push2TalkService;
import app.tunnel.TunnelListener;
import app.tunnel.TunnelManager;
import app.tunnel.config.TunnelConfig;
import app.tunnel2.TunnelWorker;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;
import app.ui.base.BottomBarFragment;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;

import com.drarano.Decoder.Video.DecoderFactory.CodecType;
import com.drarano.media.ui.MediaConfig;
import com.drarano.media.ui.MediaView;
import com.drarano.mydlink.common.WaitViewManager;
import com.drarano.mydlink.fragment.view.BrightessPanel;
import com.drarano.mydlink.fragment.view.LullabyPanel;
import com.drarano.mydlink.fragment.view.MydlinkCamPlayer;
import com.drarano.mydlink.fragment.view.PtzPresetAdapter;
import com.drarano.mydlink.fragment.view.SpeakerPanel;
import com.drarano.sw1.utils.aacc;
import com.drarano.sw1.utils.hhaa;

/**
 * Live view of one camera: the player, its toolbar (snapshot, record, listen, talk, PTZ presets,
 * lullaby, speaker and brightness panels, quad view, settings, menu), the tunnel that reaches the
 * camera, and the dialogs shown when the stream fails. The listeners in this package act on its
 * fields and post PlayerEvent messages to actionHandler.
 */
public class LiveViewFragment extends BottomBarFragment
        implements TunnelListener, MydlinkCamPlayer.PlayerListener {

    static String TAG = "CamLiveview";

    AppSettings liveviewData;
    PlaybackState device;
    DeviceSettings deviceSettings;
    MydlinkCamPlayer camPlayer;
    MediaView mediaView;
    TunnelManager tunnelManager;
    PlayerController liveviewController;
    CameraController streamController;
    Push2TalkService talkController;
    LullabyPanel lullabyPanel;
    SpeakerPanel speakerPanel;
    BrightessPanel brightnessPanel;
    View view;
    HorizontalScrollView toolbarScroll;
    ListView ptzPresetList;
    TextView countDownText;
    ConnectionConfig.Protocol protocol = ConnectionConfig.Protocol.ONLY_HTTP;
    TextView videoRecTime;
    View timerLayout;
    CountDownTimer timeoutTimer;
    CountDownTimer recordTimer;
    static boolean countDownRunning = false;
    // Time left of a relay view, kept across views (CameraPlayerTimer).
    static long timeoutMillis = 300000;

    final Handler mainHandler = new Handler();
    // White light, night mode and view mode: each panel, then its buttons by the mode value they set
    // (from 1).
    final int[][] modeButtons = {
            {ViewIds.layoutWhiteLight, ViewIds.btnWhitelightOn, ViewIds.btnWhitelightOff, ViewIds.btnWhitelightAuto},
            {ViewIds.layoutNightMode, ViewIds.btnNightmodeOn, ViewIds.btnNightmodeOff, ViewIds.btnNightmodeAuto},
            {ViewIds.layoutFishEye, ViewIds.btnFisheye1o, ViewIds.btnFisheye1r, ViewIds.btnFisheye2p,
                    ViewIds.btnFisheye1o3r, ViewIds.btnFisheye4r}};
    final ActionHandler actionHandler = new ActionHandler(this);

    CustomDialog reconnectDialog;
    CustomDialog recordDialog;
    CustomDialog capacityDialog;
    CustomDialog overRecordingDialog;
    CustomDialog firmwareDialog;
    CustomDialog upgradeDialog;
    protected DialogController waitView;

    boolean savingState = false;
    boolean orientationPending = false;
    boolean unusedFlag = false;
    boolean unusedFlag2 = false;
    boolean firstRun = true;
    boolean pendingUpgrade = false;
    boolean pendingSettings = false;
    boolean pendingMultiview = false;
    // Live view stopped its stream itself (menu, quad view, leaving): the stopped stream's errors are none to show.
    boolean stopRequested = false;
    boolean obtevelMode = false;
    boolean playerReady = false;
    boolean recording = false;
    boolean isRecording = false;
    boolean ptzSetReady = false;
    boolean ptzPresetReady = false;
    boolean ptzMoveReady = false;
    boolean ptzLimitReady = false;
    boolean ptzHomeReady = false;
    boolean stateQueried = false;

    // Recording: raw audio and H.264 go to recordDir, then become one MP4 at recordMp4Path.
    String recordDir;
    String audioInputPath;
    String wavAudioPath;
    String aacAudioPath;
    String h264FilePath;
    String videoMp4Path;
    String recordMp4Path;
    String snapshotPath;
    long recordedMillis = 0;
    long sampleRate = 8000;
    int bitsPerSample = 16;
    int channelCount = 1;
    int recordWidth;
    int recordHeight;

    public LiveViewFragment(AppSettings liveviewData) {
        this.liveviewData = liveviewData;
    }

    public void setDeviceSettings(AppSettings liveviewData) {
        this.liveviewData = liveviewData;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.cam_liveview_tablet;
    }

    @Override
    protected BaseFragment.BarStyle getBarStyle() {
        BaseFragment.BarStyle barStyle = new BaseFragment.BarStyle();
        barStyle.title = device != null ? device.getName() : "";
        // Back (onLeftBarClick) and the camera menu (onRightBarClick).
        barStyle.leftButtonRes = DrawableRes.devicelist_app_menu_back_normal;
        barStyle.rightButtonRes = DrawableRes.devicelist_camera_menu_button_normal;
        return barStyle;
    }

    /** On tablets the header is the camera bar: live view (this one), playback, settings, remove, firmware. */
    @Override
    protected void applyBarStyle(BaseFragment.BarStyle style) {
        if (getActivity() == null || liveviewData == null || !liveviewData.isShowDebug()) {
            super.applyBarStyle(style);
            return;
        }
        View bar = LayoutInflater.from(getActivity()).inflate(LayoutRes.actionbar_tablet, null);
        ((TextView) bar.findViewById(ViewIds.barTitle)).setText(style == null ? "" : style.title);
        bar.findViewById(ViewIds.barRightImage1).setSelected(true);
        bar.findViewById(ViewIds.barRightImage2).setOnClickListener(new PlaybackClickListener(this));
        bar.findViewById(ViewIds.barRightImage3).setOnClickListener(new SettingButtonListener(this));
        bar.findViewById(ViewIds.barRightImageRemove).setOnClickListener(new RemoveDeviceButtonListener(this));
        bar.findViewById(ViewIds.barRightImageUpgrade).setOnClickListener(new FirmwareMenuListener(this));
        getTitleLayout().removeAllViews();
        getTitleLayout().addView(bar);
        getTitleLayout().setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean isHeaderVisible() {
        return true;
    }

    @Override
    protected BottomBarFragment.BottomBarConfig getBottomBarConfig() {
        return null;
    }

    @Override
    protected void onLeftBarClick() {
        goBack();
    }

    @Override
    protected void onRightBarClick() {
        if (recording) {
            return;
        }
        if (camPlayer != null) {
            stopRequested = true;
            camPlayer.stopStream(false);
        }
        replaceFragment(new CameraMenuFragment(), "CamMenu");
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (liveviewData == null) {
            liveviewData = (AppSettings) getData("id_camera_data");
        }
        device = liveviewData.getPlayback();
        deviceSettings = liveviewData.getDeviceConfig();
        setData("id_camera_data", liveviewData);
        view = super.onCreateView(inflater, container, savedInstanceState);
        View content = getContentView();

        camPlayer = (MydlinkCamPlayer) content.findViewById(ViewIds.mydlinkCamPlayer);
        mediaView = new MediaView(getActivity());
        toolbarScroll = (HorizontalScrollView) content.findViewById(ViewIds.scrollView);
        ptzPresetList = (ListView) content.findViewById(ViewIds.listPtzPreset);
        countDownText = (TextView) content.findViewById(ViewIds.txtCountDown);
        timerLayout = content.findViewById(ViewIds.view_video_rec_layout);
        videoRecTime = (TextView) content.findViewById(ViewIds.view_video_rec_time);
        lullabyPanel = (LullabyPanel) content.findViewById(ViewIds.lullabyPanel);
        speakerPanel = (SpeakerPanel) content.findViewById(ViewIds.speakerPanel);
        brightnessPanel = (BrightessPanel) content.findViewById(ViewIds.brightessPanel);

        bindClick(content, ViewIds.imgSnapshot, new SnapshotClickListener());
        bindClick(content, ViewIds.imgVideoRecord, new RecordClickListener());
        bindClick(content, ViewIds.imgSound, new SoundClickListener());
        bindClick(content, ViewIds.imgTalkie, new TalkClickListener());
        bindClick(content, ViewIds.imgPtzPreset, new PanelClickListener(ViewIds.liveview_ptz_preset_list));
        bindClick(content, ViewIds.imgLullaby, new PanelClickListener(ViewIds.liveview_lullaby));
        bindClick(content, ViewIds.imgSpeaker, new PanelClickListener(ViewIds.liveview_speaker));
        bindClick(content, ViewIds.imgBrightness, new PanelClickListener(ViewIds.liveview_brightness));
        bindClick(content, ViewIds.imgFullScreen, new MultiviewButtonListener(this));
        bindClick(content, ViewIds.imgInfo, new SettingButtonListener(this));
        bindClick(content, ViewIds.imgWhiteLight, new PanelClickListener(ViewIds.layoutWhiteLight));
        bindClick(content, ViewIds.imgNightMode, new PanelClickListener(ViewIds.layoutNightMode));
        bindClick(content, ViewIds.imgFisheye, new PanelClickListener(ViewIds.layoutFishEye));
        for (int[] row : modeButtons) {
            for (int i = 1; i < row.length; i++) {
                bindClick(content, row[i], new ModeClickListener(row[0], i));
            }
        }
        // The PTZ pad, laid out as PtzDirection is: row by row, HOME in the centre.
        int[] pad = {ViewIds.btnPtzUpleft, ViewIds.btnPtzUp, ViewIds.btnPtzUpright, ViewIds.btnPtzLeft,
                ViewIds.btnPtzHome, ViewIds.btnPtzRight, ViewIds.btnPtzDownleft, ViewIds.btnPtzDown, ViewIds.btnPtzDownright};
        for (int i = 0; i < pad.length; i++) {
            bindClick(content, pad[i], new PtzPadClickListener(PtzController.PtzDirection.values()[i]));
        }

        PlayerSession.getInstance(getActivity()).setViewMode(PlayerSession.ViewMode.Live);
        PlayerSession.setRelayEnabled(liveviewData.isRelayEnabled());
        camPlayer.init(device, mediaView, PlayerSession.ViewMode.Live);
        camPlayer.setListener(this);
        camPlayer.setActive(true);
        camPlayer.showSpinner(true);
        if (!device.isOnline()) {
            camPlayer.showSpinner(false);
            camPlayer.setMessage(true, getString(StringResources.offline));
        } else {
            prepareConnection();
        }
        return view;
    }

    private void bindClick(View content, int id, View.OnClickListener listener) {
        View v = content.findViewById(id);
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }

    /**
     * Reuses an open tunnel, reaches a local camera directly, or asks the tunnel manager for a new
     * tunnel; the stream then starts from onEvent once it is ready.
     */
    void prepareConnection() {
        stopRequested = false;
        if (device.getDeviceKind() == DeviceInfo.DeviceKind.NVR_DEVICE) {
            // An NVR camera plays over the NVR's own session (DESCRIBE, SETUP, PLAY); its stream
            // starts from NvrSessionListener once the NVR plays it.
            RouterManager.getInstance().setListener(new NvrSessionListener());
            RouterManager.getInstance().connectRouter();
            return;
        }
        tunnelManager = liveviewData.getPlayer();
        if (device.isLocal() || tunnelManager == null) {
            handleConnectionReady();
            return;
        }
        tunnelManager.addListener(this);
        TunnelManager.ConnectionInfo connInfo = tunnelManager.getConnectionInfo(device.getId());
        if (connInfo != null) {
            applyConnection(connInfo);
            TunnelWorker.TunnelState type = connInfo.getStatus();
            if (type == TunnelWorker.TunnelState.LOCAL) {
                device.setConnType(TunnelWorker.TunnelConnType.TUNNEL_CONN_TYPE_LOCAL);
            } else if (type == TunnelWorker.TunnelState.REMOTE) {
                device.setConnType(TunnelWorker.TunnelConnType.TUNNEL_CONN_TYPE_REMOTE);
            } else {
                device.setConnType(TunnelWorker.TunnelConnType.TUNNEL_CONN_TYPE_RELAY);
            }
            // Posted: the quad view this replaces stops the camera's shared player as it pauses.
            mainHandler.post(new ConnectRunnable());
            return;
        }
        TunnelConfig config = new TunnelConfig();
        config.setUsername(device.getSessionKey());
        config.setConnectTimeout(device.getId());
        config.setLocalAddress(device.getLocalAddress());
        config.setServerName(device.getServerName());
        config.setProxyUrl(device.getProxyUrl());
        config.setTunnelName(device.getRelayHost());
        config.setSessionTimeout(device.getSessionTimeout());
        config.setRelayHost(device.getRelayAddress());
        // A session and player kept since live view's menu were made on a tunnel that is gone, to the
        // address the camera had then: they go, so this tunnel's address is the one they use.
        SessionRegistry.getInstance().removeSession(device.getSessionKey());
        PlayerRegistry.getInstance().unregister(device.getSessionKey());
        tunnelManager.connect(config, true);
    }

    /** The NVR's session states: 100 once it plays the camera, 2 when it cannot. */
    private class NvrSessionListener implements SessionListener {
        @Override
        public void onStateChanged(int state, Object data) {
            if (state == 100) {
                mainHandler.post(new NvrStreamRunnable());
            } else if (state == 2) {
                actionHandler.sendMessage(actionHandler.obtainMessage(0, PlayerEvent.Stream_Video_Time_Out));
            }
        }
    }

    /**
     * Plays the NVR's stream in the player: the codec and packet format follow the stream header
     * the NVR described (RouterManager keeps the header's width in the camera's height).
     */
    private class NvrStreamRunnable implements Runnable {
        @Override
        public void run() {
            DeviceConfig camera = RouterManager.getInstance().getCurrentRouter();
            MediaConfig config = new MediaConfig();
            config.setCodec(camera.getPort() == 8 ? CodecType.H264 : CodecType.MJPEG);
            config.setStreamType(MediaConfig.StreamType.STREAMING);
            config.setBufferSize(camera.getPort());
            config.setBrightness(camera.getHeight());
            config.setContrast(camera.getWidth());
            camPlayer.startStreaming(config, RouterManager.getInstance().getInputStream(),
                    RouterManager.getInstance().getOutputStream());
        }
    }

    private void applyConnection(TunnelManager.ConnectionInfo connInfo) {
        device.setTunnel(true);
        device.setIp(connInfo.getIp());
        device.setLocalIp(connInfo.allocatePort(1));
        device.setPosition(connInfo.allocatePort(2));
        device.setLength(connInfo.allocateSecondPort(1));
        device.setFlags(connInfo.getFlags());
    }

    /**
     * Builds the camera session and the player controller, then asks for the privacy state; the
     * stream starts from PrivacyModeCallback3 when privacy mode is off.
     */
    void handleConnectionReady() {
        boolean isHttps = (device.getFlags() & 2) != 0;
        if (device.getConnType() == TunnelWorker.TunnelConnType.TUNNEL_CONN_TYPE_RELAY) {
            SharedPreferences preferences = getActivity().getSharedPreferences("IsHttps", Context.MODE_PRIVATE);
            if (!preferences.getBoolean(String.valueOf(device.getId()), true)) {
                isHttps = false;
            }
        }
        // the camera is watched live at this address (the sound-level graph reads it from here)
        device.setLive(true);
        ConnectionConfig config = new ConnectionConfig();
        config.host = device.getIp();
        config.httpPort = device.getHttpPort();
        config.httpsPort = device.getPosition();
        config.username = "admin";
        config.password = device.getPassword();
        config.context = getActivity();
        config.deviceModel = String.valueOf(device.getId());
        config.protocol = isHttps ? ConnectionConfig.Protocol.ONLY_HTTPS : ConnectionConfig.Protocol.ONLY_HTTP;
        protocol = config.protocol;

        CameraController camCtrl = SessionRegistry.getInstance().getSession(device.getSessionKey());
        if (camCtrl == null) {
            camCtrl = new CameraController(config, device.getTunnelDevice());
            camCtrl.setTimeout(device.getLength());
            SessionRegistry.getInstance().putSession(device.getSessionKey(), camCtrl);
        }
        streamController = camCtrl;

        liveviewController = PlayerRegistry.getInstance().find(device.getSessionKey());
        if (liveviewController == null) {
            liveviewController = new PlayerController(getActivity(), device, isHttps, tunnelManager);
            liveviewController.setDevice(device);
        }
        camPlayer.setDevice(device);
        camPlayer.setPlayerController(liveviewController);
        liveviewController.setMediaView(camPlayer.getSurfaceView());
        liveviewController.setVolume(PlayerSession.isVideoReady());
        PlayerRegistry.getInstance().register(device.getSessionKey(), liveviewController);

        // Talk goes through the audio router: it hands the session and the camera's address to the
        // talk service, which signs in to dgtalkie.cgi as the camera's user.
        talkController = Push2TalkService.getInstance();
        AudioInfo talkSession = PlayerController.buildAudioDevice(device);
        talkSession.setAlias(config.username);
        AudioRouter talkRouter = new AudioRouter(actionHandler, null);
        talkRouter.setSource(talkSession);
        talkRouter.setCodecParams(config.host, device.getHttpPort());

        try {
            camCtrl.fetchSystemSettings(new PrivacyModeCallback3(this));
        } catch (Exception e) {
            Logger.error(TAG, "handleConnectionReady", "Exception: " + e.getMessage());
            stopPlayer();
        }
    }

    /** Privacy mode is off: the stream starts. */
    void stopPlayer() {
        if (camPlayer != null) {
            camPlayer.startLiveview();
        }
    }

    boolean isPlayerReady() {
        return playerReady;
    }

    void restartStream() {
        if (camPlayer != null) {
            camPlayer.restartStream(false);
            camPlayer.startLiveview();
        }
    }

    void reload(boolean force) {
        stopAll();
        prepareConnection();
    }

    void refresh() {
        refreshControls(playerReady);
    }

    /** Enables the toolbar buttons once the stream plays. */
    protected void refreshControls(boolean enabled) {
        setControlsEnabled(enabled);
    }

    void setControlsEnabled(boolean enabled) {
        View content = getContentView();
        int[] ids = {ViewIds.imgSnapshot, ViewIds.imgSound, ViewIds.imgTalkie, ViewIds.imgPtzPreset,
                ViewIds.imgLullaby, ViewIds.imgSpeaker, ViewIds.imgBrightness, ViewIds.imgFullScreen,
                ViewIds.imgWhiteLight, ViewIds.imgNightMode, ViewIds.imgFisheye};
        for (int id : ids) {
            View v = content == null ? null : content.findViewById(id);
            if (v != null) {
                // firstRun turns false when the camera's microphone is off (MicrophoneStatusCallback).
                v.setEnabled(enabled && (id != ViewIds.imgSound || firstRun));
            }
        }
    }

    void setTalkSelected(boolean selected) {
        View v = getContentView().findViewById(ViewIds.imgTalkie);
        if (v != null) {
            v.setSelected(selected);
        }
    }

    void setRecordButtonEnabled(boolean enabled) {
        View v = getContentView().findViewById(ViewIds.imgVideoRecord);
        if (v != null) {
            v.setEnabled(enabled);
        }
    }

    void showControls(boolean show) {
        if (toolbarScroll != null) {
            toolbarScroll.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    void showTutorial(boolean show) {
        View v = getContentView().findViewById(ViewIds.layoutTutorial);
        if (v != null) {
            v.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** Lights the PTZ controls once move, set, limit and home are all known. */
    void notifyPtzReady() {
        if (ptzMoveReady && ptzSetReady && ptzLimitReady && ptzHomeReady) {
            actionHandler.sendMessage(actionHandler.obtainMessage(0, PlayerEvent.PTZMODE));
        }
    }

    /**
     * Once the stream plays: asks the camera for its PTZ presets, range and position, mic, white
     * light, night and view modes, temperature unit and detector status.
     */
    void queryCameraState() {
        if (stateQueried || streamController == null) {
            return;
        }
        stateQueried = true;
        mainHandler.post(new HorizontalAutoScroller(this));
        if (device.cameraDeviceInfo.needFirmwareUpgrade) {
            mainHandler.post(new RefreshRunnable(this));
        }
        CameraController c = streamController;
        c.setStreamType(device.getPtz());
        device.getPtz().getProfiles().clear();
        c.fetchPresetList(new PtzActionCallback(this));
        c.fetchPtzSpan(new FlagChangeListener(this));
        c.fetchPtzPosition(new StreamStateCallback(this));
        c.fetchHomePosition(new DeviceEventListener(this, getString(StringResources.ptz_preset_center)));
        c.applyAudio(new MicrophoneStatusCallback(this, device.getTunnelDevice()));
        c.fetchLightStatus(new WhiteLightCallback2(this));
        c.applyNightMode(new NightModeSyncListener(this));
        c.applyDisplayMode(new ViewModeCallback(this));
        c.fetchMountType(new ViewModeListener(this));
        c.fetchThermalDetection(new TempUnitCallback(this));
        c.startStatusListener(true, new BabyStatusCallback(this));
    }

    /** Lists the camera's presets; a tap moves the camera there (PresetItemClickListener). */
    void showPresetList() {
        List<ProfileEntry> presets = device.getPtz().getProfiles();
        PtzPresetAdapter adapter = new PtzPresetAdapter(getActivity(), presets);
        ptzPresetList.setAdapter(adapter);
        ptzPresetList.setOnItemClickListener(new PresetItemClickListener(this, adapter, presets));
    }

    /** Marks the button of the camera's current mode in a mode panel (modeButtons row). */
    void showMode(int row, int mode) {
        for (int i = 1; i < modeButtons[row].length; i++) {
            View v = getContentView().findViewById(modeButtons[row][i]);
            if (v != null) {
                v.setSelected(i == mode);
            }
        }
    }

    /** Shows the baby camera's detector state that BabyStatusCallback stored (what names which). */
    void showBabyStatus(int what) {
        if (what == 128) {
            camPlayer.setObtevelMotionDetection(deviceSettings.audioOn);
        } else if (what == 112) {
            camPlayer.setObtevelSoundDetection(deviceSettings.videoOn);
        } else if (what == 144) {
            camPlayer.setObtevelTempDectection(deviceSettings.volume);
        } else if (what == 147 || what == 148) {
            camPlayer.setTemperature(what == 147 ? deviceSettings.startTime : deviceSettings.endTime, what == 147);
        }
    }

    /** Takes a snapshot of the current frame into the snapshot folder. */
    void takeSnapshot() {
        snapshotPath = liveviewData.getSnapshotPath() + "/" + newFileName() + ".png";
        android.graphics.Bitmap bitmap = camPlayer.captureBitmap(snapshotPath, MediaConfig.ImageFormat.PNG);
        if (bitmap != null) {
            liveviewData.setSnapshot(bitmap);
            camPlayer.playCaptureEffect();
            actionHandler.sendMessage(actionHandler.obtainMessage(0, PlayerEvent.SNAPSHOT_SUCCESS));
        } else {
            actionHandler.sendMessage(actionHandler.obtainMessage(0, PlayerEvent.SNAPSHOT_FAIL));
        }
    }

    private String newFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /** Starts recording video (VideoPlayer) and audio (PlayerController) into a new folder. */
    void startRecord() {
        File dir = new File(liveviewData.getSnapshotPath(), newFileName());
        dir.mkdirs();
        recordDir = dir.getAbsolutePath();
        audioInputPath = recordDir + "/audio.raw";
        wavAudioPath = recordDir + "/audio.wav";
        aacAudioPath = recordDir + "/audio.aac";
        h264FilePath = null;
        videoMp4Path = recordDir + "/video.mp4";
        recordWidth = device.getVideoWidth();
        recordHeight = device.getVideoHeight();
        recordedMillis = 0;
        recording = true;
        isRecording = true;
        PlayerSession.setRecording(true);
        mediaView.setRecClipName(device.getName());
        mediaView.setOnRecListener(new MediaViewListener(this));
        // RecordService writes the clip at this path plus the record name, so the path ends with its slash.
        mediaView.startRecording(recordDir + "/");
        recordMp4Path = recordDir + "/" + mediaView.getRecordName() + ".mp4";
        setControlsEnabled(false);
        if (liveviewController != null) {
            liveviewController.startRecording(recordDir);
        }
        if (timerLayout != null) {
            timerLayout.setVisibility(View.VISIBLE);
        }
        recordTimer = new CountdownTickTimer(this, 10 * 60 * 1000L, 1000L).start();
    }

    /**
     * Stops recording; RecordService (message 5) then joins audio and the H.264 it wrote into
     * recordMp4Path. A recording it holds no H.264 of ends in RecordBreakTask, which reports it.
     */
    void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        isRecording = false;
        PlayerSession.setRecording(false);
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        if (timerLayout != null) {
            timerLayout.setVisibility(View.GONE);
        }
        setControlsEnabled(true);
        // Enabled again when the recorder is done (MediaViewListener).
        setRecordButtonEnabled(false);
        h264FilePath = recordDir + "/" + mediaView.getRecordName() + ".h264";
        mediaView.stopRecording();
        if (liveviewController != null) {
            liveviewController.stopRecording(recordedMillis);
        }
        if (!new File(h264FilePath).exists()) {
            new Thread(new RecordBreakTask(this, new File(wavAudioPath))).start();
        }
    }

    int combineToMp4(String vFile, String aFile, String oFile, int fw, int fh, int time) {
        return new hhaa().laK5foWN(vFile, aFile, oFile, fw, fh, time);
    }

    int wavToAac(String wavFile, String aacFile, int sampleRate, int bitRate, int channels, int profile) {
        return new aacc().dgOn7vEA(wavFile, aacFile, sampleRate, bitRate, channels, profile);
    }

    void deleteRecordFiles() {
        File dir = recordDir == null ? null : new File(recordDir);
        if (dir != null && dir.listFiles() != null) {
            for (File f : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
        }
    }

    void showRecordNotification() {
        Logger.info(TAG, "showRecordNotification", recordMp4Path);
    }

    void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    void onRecordFailed() {
        deleteRecordFiles();
        showToast(getString(StringResources.RECORDING_FAIL_MSG));
        setRecordButtonEnabled(true);
    }

    void showOverRecordingAlert() {
        overRecordingDialog = ((BaseActivity) getActivity()).createItem(getString(StringResources.ok),
                getString(StringResources.app_name), getString(StringResources.OVER_RECORDING_ALERT_MSG),
                new PlusDialogDoneListener(this), false);
        overRecordingDialog.show();
    }

    void showErrorDialog(String title, String message) {
        if (reconnectDialog != null && reconnectDialog.isShowing()) {
            return;
        }
        reconnectDialog = ((BaseActivity) getActivity()).createItemWithSubtitle(getString(StringResources.cancel),
                getString(StringResources.retry), title, message, new ConfirmDialogListener(this), false);
        reconnectDialog.setOnKeyListener(new BackKeyListener(this));
        reconnectDialog.show();
    }

    /** Airplane mode is on: offers the system's airplane-mode settings, or leaves live view. */
    void showAirplaneModeDialog() {
        if (reconnectDialog != null && reconnectDialog.isShowing()) {
            return;
        }
        reconnectDialog = ((BaseActivity) getActivity()).createItemWithSubtitle(getString(StringResources.cancel),
                getString(StringResources.action_settings), getString(StringResources.noInternetTitle),
                getString(StringResources.no_internet_errmsg), new DialogClickListener2(this), false);
        reconnectDialog.setOnKeyListener(new BackKeyListener2(this));
        reconnectDialog.show();
    }

    void showFirmwareDialog() {
        firmwareDialog = ((BaseActivity) getActivity()).createItemWithSubtitle(getString(StringResources.cancel),
                getString(StringResources.ok), getString(StringResources.FIRMWARE_UPGRADE),
                getString(StringResources.new_firmware_available_msg), new CameraDialogClickListener(this), false);
        firmwareDialog.show();
    }

    void doPrefetchUpgradeStatus(int id) {
        Logger.info(TAG, "doPrefetchUpgradeStatus", "id " + id);
    }

    void startDeviceLink(String deviceId) {
        Logger.info(TAG, "startDeviceLink", deviceId);
    }

    void handleTimeout() {
        countDownRunning = false;
        playerReady = false;
        refreshControls(false);
    }

    protected void showWaitView(boolean show, String msg) {
        try {
            if (show) {
                if (waitView == null) {
                    waitView = ((BaseActivity) getActivity()).createSectionByIndex(msg, WaitViewManager.DEFAULT_TIMEOUT, null);
                } else {
                    waitView.setMessage(msg == null ? "" : msg);
                }
                if (!waitView.isActive()) {
                    waitView.show();
                }
            } else if (waitView != null && waitView.isActive()) {
                waitView.dismiss();
                waitView = null;
            }
        } catch (Exception e) {
            Logger.error(TAG, "showWaitView", "Exception: " + e.getMessage());
            waitView = null;
        }
    }

    /** Leaves live view for the screen a listener asked for once the stream has stopped. */
    void finishLiveView() {
        if (pendingMultiview) {
            pendingMultiview = false;
            replaceFragment(new CamMultiviewFragment(liveviewData), "CamMultiview");
        } else if (pendingSettings) {
            pendingSettings = false;
            replaceFragment(new CameraMenuFragment(), "CamMenu");
        } else if (pendingUpgrade) {
            pendingUpgrade = false;
            exitView();
        }
    }

    /** Leaves live view; an upgrade accepted while playing goes out now, which leaves it too. */
    void exitView() {
        if (recording) {
            stopRecord();
        }
        stopAll();
        if (pendingUpgrade) {
            pendingUpgrade = false;
            ((BaseActivity) getActivity()).sendData("id_firmwareupgrade", String.valueOf(device.getId()));
        } else {
            goBack();
        }
    }

    @Override
    public void goBack() {
        if (recording) {
            stopRecord();
        }
        stopAll();
        super.goBack();
    }

    /** Called by CamLiveviewFragment only; the tablet layout has no separate landscape form. */
    protected void enterLandscapeLayout() {
        showControls(true);
    }

    protected void stopObtevelMode() {
        obtevelMode = false;
    }

    protected void releaseResources() {
        if (talkController != null) {
            talkController.stopTalk();
        }
        showWaitView(false, "");
    }

    protected void stopAll() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
            countDownRunning = false;
        }
        if (camPlayer != null) {
            stopRequested = true;
            camPlayer.stopStream(true);
        }
        if (device != null && device.getDeviceKind() == DeviceInfo.DeviceKind.NVR_DEVICE) {
            RouterManager.getInstance().disconnect();
        }
        if (device != null) {
            SessionRegistry.getInstance().removeSession(device.getSessionKey());
            PlayerRegistry.getInstance().unregister(device.getSessionKey());
        }
        liveviewController = null;
        if (stateQueried && streamController != null) {
            streamController.release();
        }
        stateQueried = false;
        PlayerSession.setAudioReady(false);
        if (obtevelMode) {
            stopObtevelMode();
        }
        releaseResources();
        if (tunnelManager != null) {
            tunnelManager.removeListener(this);
        }
        if (lullabyPanel != null) {
            lullabyPanel.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recording) {
            stopRecord();
        }
    }

    @Override
    public void onDetach() {
        if (tunnelManager != null) {
            tunnelManager.removeListener(this);
        }
        super.onDetach();
    }

    @Override
    public void onEvent(int connId, Object event) {
        if (device == null || connId != device.getId()) {
            return;
        }
        try {
            TunnelManager.TunnelInfo info = (TunnelManager.TunnelInfo) event;
            switch (info.getConnState()) {
                case TUNNEL_CONN_STATE_READY: {
                    device.setFlags(info.getDevice().getSessionTimeout());
                    device.setConnType(info.getConnType());
                    TunnelManager.ConnectionInfo connInfo = tunnelManager.getConnectionInfo(device.getId());
                    if (connInfo != null) {
                        applyConnection(connInfo);
                        mainHandler.post(new ConnectRunnable());
                    }
                    break;
                }
                case TUNNEL_CONN_STATE_ERROR:
                case TUNNEL_CONN_STATE_CLOSED:
                    actionHandler.sendMessage(actionHandler.obtainMessage(0, PlayerEvent.Tunnel_Establish_Time_Out));
                    break;
                case TUNNEL_CONN_STATE_NOT_READY:
                    actionHandler.sendMessage(actionHandler.obtainMessage(0, PlayerEvent.Tunnel_Device_Not_Ready));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.error(TAG, "onEvent", "Exception: " + e.getMessage());
        }
    }

    private class ConnectRunnable implements Runnable {
        @Override
        public void run() {
            handleConnectionReady();
        }
    }

    @Override
    public void onPlayerClosed() {
    }

    @Override
    public void onPlayerReady(MydlinkCamPlayer player, PlaybackState devObj) {
    }

    @Override
    public void onFrameReady(MydlinkCamPlayer player, PlaybackState devObj) {
        playerReady = true;
        actionHandler.sendMessage(actionHandler.obtainMessage(1, PlayerEvent.START_LIVEVIEW));
    }

    @Override
    public void onStreamStarted(MydlinkCamPlayer player, PlaybackState devObj) {
    }

    @Override
    public void onStreamStopped(MydlinkCamPlayer player, PlaybackState devObj) {
        playerReady = false;
        actionHandler.sendMessage(actionHandler.obtainMessage(0, PlayerEvent.STOP_LIVEVIEW));
    }

    @Override
    public void onConnectionLost(MydlinkCamPlayer player, PlaybackState devObj) {
        actionHandler.sendMessage(actionHandler.obtainMessage(0, PlayerEvent.RECONNECT));
    }

    @Override
    public void onChannelSwitched(MydlinkCamPlayer player, PlaybackState devObj) {
    }

    @Override
    public void onConnectionEvent(MydlinkCamPlayer player, PlaybackState devObj, PlayerEvent event) {
        actionHandler.sendMessage(actionHandler.obtainMessage(0, event));
    }

    private class SnapshotClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (playerReady) {
                takeSnapshot();
            }
        }
    }

    private class RecordClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!playerReady) {
                return;
            }
            if (recording) {
                stopRecord();
            } else {
                startRecord();
            }
        }
    }

    private class SoundClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            boolean listening = !PlayerSession.isAudioReady();
            PlayerSession.setAudioReady(listening);
            v.setSelected(listening);
            if (liveviewController != null) {
                liveviewController.setVolume(!listening);
                if (listening) {
                    liveviewController.startAudioPlay();
                } else {
                    liveviewController.mute();
                    liveviewController.stopAudio();
                }
            }
        }
    }

    private class TalkClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (talkController == null) {
                return;
            }
            if (v.isSelected()) {
                talkController.stopTalk();
            } else {
                // The camera's speaker state decides; DgtalkieStateCallback starts the talk.
                streamController.fetchSpeakerVolume(new DgtalkieStateCallback(LiveViewFragment.this));
            }
            v.setSelected(!v.isSelected());
        }
    }

    /** A PTZ pad button: one step that way (HOME: the home position); PtzActionCallback2 logs a failure. */
    private class PtzPadClickListener implements View.OnClickListener {
        final PtzController.PtzDirection direction;

        PtzPadClickListener(PtzController.PtzDirection direction) {
            this.direction = direction;
        }

        @Override
        public void onClick(View v) {
            if (streamController != null) {
                streamController.movePtz(direction, new PtzActionCallback2(LiveViewFragment.this));
            }
        }
    }

    /** A white light, night mode or view mode button: sets that mode; the camera's answer is shown. */
    private class ModeClickListener implements View.OnClickListener {
        final int panelId;
        final int mode;

        ModeClickListener(int panelId, int mode) {
            this.panelId = panelId;
            this.mode = mode;
        }

        @Override
        public void onClick(View v) {
            if (streamController == null) {
                return;
            }
            if (panelId == ViewIds.layoutWhiteLight) {
                streamController.setLightMode(mode, new WhiteLightCallback(LiveViewFragment.this));
            } else if (panelId == ViewIds.layoutNightMode) {
                streamController.setNightMode(mode, new NightModeChangeListener(LiveViewFragment.this));
            } else {
                streamController.setDisplayModeByCode(mode, new ViewModeSyncCallback(LiveViewFragment.this));
            }
        }
    }

    /** Shows one of the sub panels under the toolbar and hides the others. */
    private class PanelClickListener implements View.OnClickListener {
        final int panelId;

        PanelClickListener(int panelId) {
            this.panelId = panelId;
        }

        @Override
        public void onClick(View v) {
            View content = getContentView();
            int[] panels = {ViewIds.liveview_ptz_preset_list, ViewIds.liveview_lullaby,
                    ViewIds.liveview_speaker, ViewIds.liveview_brightness, ViewIds.layoutWhiteLight,
                    ViewIds.layoutNightMode, ViewIds.layoutFishEye};
            for (int id : panels) {
                View panel = content.findViewById(id);
                if (panel != null) {
                    boolean show = id == panelId && panel.getVisibility() != View.VISIBLE;
                    panel.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            }
            if (panelId == ViewIds.liveview_speaker && speakerPanel != null) {
                speakerPanel.setup(liveviewData, protocol);
            } else if (panelId == ViewIds.liveview_brightness && brightnessPanel != null) {
                brightnessPanel.setup(liveviewData, protocol);
            } else if (panelId == ViewIds.liveview_lullaby && lullabyPanel != null) {
                lullabyPanel.bind(liveviewData, protocol);
            }
        }
    }

    /**
     * Player and camera events posted by the listeners: what carries a value, obj the PlayerEvent.
     */
    static class ActionHandler extends Handler {
        private final WeakReference<LiveViewFragment> ref;

        ActionHandler(LiveViewFragment fragment) {
            ref = new WeakReference<LiveViewFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveViewFragment f = ref.get();
            if (f == null || f.getActivity() == null || !(msg.obj instanceof PlayerEvent)) {
                return;
            }
            PlayerEvent event = (PlayerEvent) msg.obj;
            Logger.debug(TAG, "actionHandler", event.name());
            switch (event) {
                case START_LIVEVIEW:
                    f.refreshControls(true);
                    f.queryCameraState();
                    break;
                case STOP_LIVEVIEW:
                    f.refreshControls(false);
                    f.finishLiveView();
                    break;
                case START_MULTIVIEW:
                    f.pendingMultiview = true;
                    f.finishLiveView();
                    break;
                case START_SETTING:
                    f.pendingSettings = true;
                    f.finishLiveView();
                    break;
                case PRIVACYMODE_STATUS:
                    if (msg.what == 1) {
                        f.camPlayer.showPrivacyMode();
                    } else {
                        f.camPlayer.hidePrivacyMode();
                    }
                    break;
                case SNAPSHOT_SUCCESS:
                    f.showToast(f.snapshotPath);
                    break;
                case SNAPSHOT_FAIL:
                    f.showToast(f.getString(StringResources.ERR_MSG_TITLE_SNAPSHOT_ERROR));
                    break;
                case PTZMODE:
                    f.camPlayer.showPtzViewer();
                    break;
                case DGTALKIE:
                    if (msg.what != 1) {
                        f.showToast(f.getString(StringResources.two_way_audio_speaker_off));
                        f.setTalkSelected(false);
                    }
                    break;
                case BABY_STATUS:
                    f.showBabyStatus(msg.what);
                    break;
                case PTZ_ACTION:
                    if (msg.what == 16 && f.deviceSettings.presetListAvailable) {
                        f.showPresetList();
                    }
                    f.refresh();
                    break;
                case WHITELIGHT:
                    f.showMode(0, msg.what);
                    break;
                case NIGHTMODE:
                    f.showMode(1, msg.what);
                    break;
                case VIEWMODE:
                    f.showMode(2, msg.what);
                    break;
                case MIC_STATUS:
                    f.refresh();
                    break;
                case AIRPLANE_MODE:
                    f.camPlayer.showSpinner(false);
                    f.showAirplaneModeDialog();
                    break;
                case RECONNECT:
                    f.camPlayer.markReconnecting();
                    f.restartStream();
                    break;
                case CONNECT_FAIL:
                case Tunnel_Establish_Time_Out:
                case Tunnel_Device_Not_Ready:
                case Tunnel_Establish_Fail:
                case Tunnel_Unexpected_Content:
                case Stream_Video_Time_Out:
                case Stream_Video_Error:
                case Stream_Video_Init_Fail:
                    if (f.stopRequested) {
                        break;
                    }
                    f.camPlayer.showSpinner(false);
                    f.showErrorDialog(f.getString(StringResources.connection_timeout_info),
                            f.getString(StringResources.time_limit_errmsg));
                    break;
                default:
                    break;
            }
        }
    }
}
