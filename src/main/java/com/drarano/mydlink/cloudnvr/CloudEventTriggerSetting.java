/*
 * Shows up to three event-trigger entries (motion, sound, temperature) and opens a camera
 * connection before moving on to the chosen one. initViews reads the saved connection context and
 * the device session from shared data, hides each entry whose code is absent from the device's
 * feature codes, and attaches a TunnelController when the session has a tunnel client.
 * setTabListener shows progress and starts the tunnel connect. onResult then configures one shared
 * CameraController and sends the request picked by pendingAction. TriggerHandler later closes
 * progress and stores the target value and a SessionData bundle under that page's key. goBack
 * detaches the tunnel before leaving.
 */
package com.drarano.mydlink.cloudnvr;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import app.obtevel.control.CameraController;
import app.http.client.ConnectionConfig;
import app.rentefen.model.CameraModel;
import app.tunnel.TunnelManager;
import app.ui.base.BaseActivity;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.base.BottomBarFragment.BottomBarStyle;
import app.ui.dialog.CustomDialog;
import app.ui.base.BaseFragment.BarStyle;
import app.logging.Logger;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringResources;

import com.drarano.mydlink.cnvr.base.NvrDialogBase;
import com.drarano.mydlink.cnvr.event.EventCallback;
import com.drarano.mydlink.cnvr.event.TunnelController;
import com.drarano.mydlink.cnvr.model.DeviceSession;
import com.drarano.mydlink.cnvr.request.ConnectionContext;
import com.drarano.mydlink.cnvr.request.SessionData;
import com.drarano.mydlink.cnvr.util.CloudRecordingUtil;

public class CloudEventTriggerSetting extends NvrDialogBase implements EventCallback {
    /**
     * Each code serves three purposes: a feature code checked by containsCode, a pendingAction
     * value in onResult, and a Message.what value in TriggerHandler. A new entry needs a value
     * that is distinct in all three places.
     */
    int motionWhat = 7;
    int soundWhat = 11;
    int tempWhat = 18;
    /**
     * Only compared in onResult. No request is sent for it there, and a failed tunnel shows the
     * restart dialog and returns before logging.
     */
    private int saveWhat = 99;
    View rootView;
    private RelativeLayout motionItem;
    private RelativeLayout soundItem;
    private RelativeLayout tempItem;
    /**
     * Compared only with the four codes in onResult. Any other value makes a successful result
     * send nothing and log an empty operation.
     */
    int pendingAction;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs this
     * screen, so handleMessage runs there.
     */
    TriggerHandler triggerHandler = new TriggerHandler();
    /**
     * Built on the first configureClient call and reused after that. TriggerHandler passes it on
     * as the SessionData payload, so it is still null if no request has been configured yet.
     */
    private CameraController cloudClient;
    private TunnelManager tunnelManager;
    /**
     * Overwritten by every onResult and set to null on failure. configureClient dereferences it,
     * so a request can only be built after a successful tunnel result.
     */
    protected TunnelController.TunnelInfo deviceInfo;
    /**
     * Read from "SAVE_DEVICE_INFO" in initViews. Its info supplies the feature codes and its
     * options supply the token used as the password.
     */
    ConnectionContext savedDeviceInfo;
    DeviceSession nvrData2;

    CustomDialog retryDialog;
    CustomDialog restartDialog;
    private TunnelController tunnelController;

    /**
     * Must run before any failing onResult, because that path calls show on both dialogs. The
     * retry dialog covers a failed read and the restart dialog covers a failed save.
     */
    private void initDialogs() {
        //ConnectionFailure
        retryDialog = ((BaseActivity) getActivity()).createItem(getString(StringResources.ok), getString(StringResources.failed_title), getString(StringResources.connection_failed_retry), new FirstDialogDismissListener(this), false);
        restartDialog = ((BaseActivity) getActivity()).createItem(getString(StringResources.ok), getString(StringResources.failed_title), getString(StringResources.connection_failed_restart),new SecondDialogDismissListener(this), false);

    }

    /**
     * configureClient runs first so that the client carries the host and ports from the latest
     * tunnel result. The callback holds this screen to receive the reply.
     */
    private void requestMotionSettings() {
        //Configuring the webClient
        configureClient();
        cloudClient.setMotionMode(new MotionDetectionCallback(this));
    }

    /**
     * Same order as the motion request: the client is refreshed from the latest tunnel result,
     * then the sound request is sent.
     */
    private void requestSoundSettings() {
        //Configuring the webClient
        configureClient();

        cloudClient.setSoundConfig(new SoundDetectionCallback(this));
    }

    /**
     * Same order again, ending in the thermal request.
     */
    private void requestTempSettings() {
        //Configuring the webClient
        configureClient();

        cloudClient.setThermalMode(new TempDetectionCallback(this));
    }

    /**
     * The first call builds a ConnectionConfig and a new controller. Later calls pass the same
     * values (host, HTTP port, HTTPS port, the fixed "admin" string, token, protocol, model) to
     * the existing controller's setters, so one client is kept across requests. The protocol is
     * HTTPS only when supportsRecording accepts the tunnel info, and HTTP only otherwise.
     */
    private void configureClient () {
        // The model is derived from the feature codes on every call, so a reused client is also
        // brought up to date.
        CameraModel supportedModel = CloudRecordingUtil.getModelFromCodes(savedDeviceInfo.info.getFeatureCodes());

        if (this.cloudClient == null) {
            ConnectionConfig conf = new ConnectionConfig();
            conf.host = this.deviceInfo.host;
            conf.httpPort = this.deviceInfo.httpPort;
            conf.httpsPort = this.deviceInfo.httpsPort;
            conf.username = "admin";
            conf.password = savedDeviceInfo.options.getToken();
            if (CloudRecordingUtil.supportsRecording(this.deviceInfo))
                conf.protocol = ConnectionConfig.Protocol.ONLY_HTTPS;
            else
                conf.protocol = ConnectionConfig.Protocol.ONLY_HTTP;
            this.cloudClient = new CameraController(conf, supportedModel);
        }
        else {
            this.cloudClient.setName(this.deviceInfo.host);
            this.cloudClient.setFlags(this.deviceInfo.httpPort);
            this.cloudClient.setPort(this.deviceInfo.httpsPort);
            this.cloudClient.setAddress("admin");
            this.cloudClient.setUser(savedDeviceInfo.options.getToken());
            if (CloudRecordingUtil.supportsRecording(this.deviceInfo))
                this.cloudClient.setProtocol(ConnectionConfig.Protocol.ONLY_HTTPS);
            else
                this.cloudClient.setProtocol(ConnectionConfig.Protocol.ONLY_HTTP);
            this.cloudClient.setModel(supportedModel);
        }
    }

    /**
     * One config is created lazily and reused. Its style and label are written again on every
     * call: an OK-only bar labelled "done".
     */
    @Override
    protected BottomBarConfig getBottomBarConfig() {
        if (bottomBarConfig == null) {
            bottomBarConfig = new BottomBarConfig();
        }

        bottomBarConfig.style = BottomBarStyle.BOTTOMBAR_ONLY_OK;
        bottomBarConfig.okText = getString(StringResources.done);

        return bottomBarConfig;
    }

    @Override
    protected BarStyle getHostActivity() {
        // Same lazy reuse as the bottom bar: only the title is set, again on every call.
        if (titleBarConfig == null) {
            titleBarConfig = new BarStyle();
        }

        titleBarConfig.title = getString(StringResources.event_trigger);

        return titleBarConfig;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onLeftBarClick() {

    }

    @Override
    protected void onRightBarClick() {

    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    private BarStyle titleBarConfig;

    private BottomBarConfig bottomBarConfig;

    @Override
    protected void onLeftClicked() {

    }

    @Override
    protected void onRightClicked() {

    }

    /**
     * Order matters here. The saved device info must be read before the feature-code checks, and
     * the dialogs are created last.
     */
    @Override
    protected void initViews() {
        this.rootView = getContentView();

        this.savedDeviceInfo = (ConnectionContext) getData("SAVE_DEVICE_INFO");

        Object data = getData("CloudNVRDataDef");
        if (data instanceof DeviceSession) {
            nvrData2 = (DeviceSession) data;
        }
        // The tunnel client comes from the device session read just above.
        this.tunnelManager = nvrData2.getTunnelClient();

        // Without a tunnel client no controller exists, and setTabListener does nothing.
        if(this.tunnelManager != null) {
            tunnelController = new TunnelController();
            tunnelController.attach(tunnelManager,this);
        }

        setBottomBarConfig(getBottomBarConfig());

        this.motionItem = (RelativeLayout) this.rootView.findViewById(ResourceIds.item_motion);
        motionItem.setOnClickListener(new FirstModeClickListener(this));
        // For example, feature codes that lack 7 hide the motion entry. Its click listener is
        // still attached, but a GONE view cannot be clicked.
        if (!CloudRecordingUtil.containsCode(this.motionWhat, savedDeviceInfo.info.getFeatureCodes()))
            this.motionItem.setVisibility(View.GONE);
        this.soundItem = (RelativeLayout) this.rootView.findViewById(ResourceIds.item_sound);
        soundItem.setOnClickListener(new SecondModeClickListener(this));
        if (!CloudRecordingUtil.containsCode(this.soundWhat, savedDeviceInfo.info.getFeatureCodes()))
            this.soundItem.setVisibility(View.GONE);
        this.tempItem = (RelativeLayout) this.rootView.findViewById(ResourceIds.item_temp);
        tempItem.setOnClickListener(new ThirdModeClickListener(this));
        if (!CloudRecordingUtil.containsCode(this.tempWhat, savedDeviceInfo.info.getFeatureCodes()))
            this.tempItem.setVisibility(View.GONE);

        initDialogs();

    }

    /**
     * Done leaves through goBack, so the tunnel controller is detached first.
     */
    @Override
    protected void onOkClicked() {
        goBack();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.cloud_event_trigger_setting;
    }

    /**
     * Every message must carry an Integer in obj. A null or other type throws at the cast before
     * progress closes, and the exception is only logged.
     */
    class TriggerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            try{
                int what = msg.what;
                int to = (Integer)msg.obj;

                // Progress is closed here, not in onResult, which leaves the dialog up after a
                // successful connect.
                setDialogShown(false, null);

                // The bundle carries the current controller together with the saved info and
                // session, so the next page reuses the same connection.
                SessionData connectionContext = new SessionData();
                connectionContext.payload = cloudClient;
                connectionContext.info = savedDeviceInfo.info;
                connectionContext.status = savedDeviceInfo.session;

                if (what == motionWhat) {
                    Logger.debug("CloudEventTriggerSetting", "goBackByTag", "nextto_motion");
                    // The same key is written twice, first through setData with the target value
                    // and then through putData with the bundle. A what value matching no code only
                    // closes progress.
                    setData("CNVR_NextToMotionPage",  to);
                    putData("CNVR_NextToMotionPage", connectionContext);
                }
                else if (what == soundWhat) {
                    Logger.debug("CloudEventTriggerSetting", "goBackByTag", "nextto_sound");
                    setData("CNVR_NextToSoundPage",  to);
                    putData("CNVR_NextToSoundPage", connectionContext);
                }
                else if (what == tempWhat) {
                    Logger.debug("CloudEventTriggerSetting", "goBackByTag", "nextto_temperature");
                    setData("CNVR_NextToTemperaturePage",  to);
                    putData("CNVR_NextToTemperaturePage", connectionContext);
                }

            }
            catch(Exception ex){
                Logger.error("CloudEventTriggerSetting", "TiggerHandle", ex.getMessage());

            }

        }

    }

    /**
     * The tunnel controller is released before the base class navigates back.
     */
    @Override
    public void goBack(){

        if (this.tunnelController != null) {
            this.tunnelController.detach();
        }
        super.goBack();
    }

    /**
     * A successful result keeps the tunnel info for configureClient and sends the request chosen
     * by pendingAction. For example, pendingAction 11 leads to requestSoundSettings and logs "get
     * Sound Detection".
     */
    @Override
    public void onResult(boolean success, TunnelController.TunnelInfo tunnelInfo) {
        String op_display = "";
        try{
            if(success)
                deviceInfo = tunnelInfo;
            else
                deviceInfo = null;

            if(success){
                if(pendingAction == motionWhat) {
                    op_display = "get Motion Detection";
                    requestMotionSettings();
                }
                else if(pendingAction == soundWhat) {
                    op_display = "get Sound Detection";
                    requestSoundSettings();
                }
                else if(pendingAction == tempWhat) {
                    op_display = "get Temp Detection";
                    requestTempSettings();
                }
                else if(pendingAction == saveWhat) {

                    op_display = "save Config";
                }
            }
            else{
                // The camera could not be reached: the progress closes and the failure dialog shows;
                // a failed save asks for a restart and returns without logging, other failures offer
                // a retry, then fall through and log an empty operation.
                setDialogShown(false, null);
                if(pendingAction == saveWhat) {
                    restartDialog.show();
                    return;
                }
                retryDialog.show();
            }
            Logger.info("CloudEventTriggerSetting", "onTunnelCtrlRcv", op_display);

        }
        catch(Exception ex){
            // Any exception from building or sending a request closes progress and is logged,
            // without showing a dialog.
            setDialogShown(false, null);
            Logger.error("CloudEventTriggerSetting", "onTunnelCtrlRcv",  ex.getMessage());
        }

    }

    /**
     * Progress is shown before the connect, and the outcome arrives through onResult. If connect
     * throws, the exception is logged at info level and progress stays shown.
     */
    public void setTabListener(ConnectionContext connectionContext){
        try {
            if (tunnelController != null) {
                setDialogShown(true, null);
                tunnelController.connect(connectionContext);
            }
        }catch (Exception e){
            Logger.info("CloudEventTriggerSetting", "getIpPortByMydlinkNo", e.getMessage());
        }
    }
}
