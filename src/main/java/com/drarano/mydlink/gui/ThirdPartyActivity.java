/*
 * Screen that another app launches with two encrypted extras. onCreate decodes "arg2" into server,
 * token, MAC, action and an optional return code, and decodes "arg" into account, password and
 * device code, then acts on the action. For "liveview" it registers itself as a listener on an
 * OpenApiHelper and requests the device list (request id 1007). onEvent turns that list into a
 * device-info request (1008). When the info for the requested device code arrives, a camera is
 * shown in the live view fragment; any other kind of device is sent on to the app that LiteConfig
 * maps to the MAC. For "back", the activity shows a toast matching the return code and then
 * finishes. The static encrypt helpers build the same payload format that onCreate reads.
 */
package com.drarano.mydlink.gui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import app.camera.ui.DeviceHelper;
import app.camera.ui.LiveViewFragment;
import app.http.engine.StringCodec;
import app.dialog.DialogFactory;
import app.camera.model.AppSettings;
import app.rentefen.model.DeviceInfo;
import app.openapi.EventListener2;
import app.openapi.OpenApiUtils;
import app.openapi.OpenApiHelper;
import app.openapi.ScheduleRecord;
import app.offline.model.ContentRecord;
import app.offline.model.ErrorInfo;
import app.offline.model.Label;
import app.tunnel.TunnelManager;
import app.ui.base.BaseActivity;
import app.logging.Logger;

import com.drarano.mydlink.lite20.AesCrypto;
import com.drarano.mydlink.lite20.AppBroadcasts;
import com.drarano.mydlink.lite20.a.LiteConfig;
import com.drarano.mydlinkplus.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ThirdPartyActivity extends DialogFactory implements EventListener2{

    private final String TAG = "ThirdPartyActivity";
    private List<BaseActivity.ActivityResultListener> listeners = new ArrayList<BaseActivity.ActivityResultListener>();

    private Intent intent;
    /**
     * account, password and deviceCode come from the "arg" extra. serverUrl, token, macAddress,
     * action and returnCode come from "arg2".
     */
    private String account = null;
    private String password = null;
    private String deviceCode = null;
    private String serverUrl = null;
    private String token = null;
    private String macAddress = null;
    private String action = null;
    /**
     * Starts as "" rather than null, so the equals checks in the "back" branch still work when
     * "arg2" carries no fifth field.
     */
    private String returnCode = "";

    private OpenApiHelper openApiController;
    private TunnelManager tunnelController;

    /**
     * Holds the most recent results of the 1007 and 1008 requests, set in onEvent.
     */
    private ArrayList<ErrorInfo> deviceList = null;
    private ArrayList<ContentRecord> deviceInfoList = null;

    private OpenApiHelper.ServerType sessionType = OpenApiHelper.ServerType.LITE_RETAIL;

    private LiveViewFragment liveviewFragment = null;

    /**
     * The extras use the same keys, "arg" and "arg2", that onCreate reads. Pass the output of
     * encryptAccountArgs and encryptLaunchArgs as the two values.
     */
    public static Intent createIntent(String action, String arg, String arg2) {
        Intent intent = new Intent(action);
        Bundle b = new Bundle();
        b.putString("arg", arg);
        b.putString("arg2", arg2);
        intent.putExtras(b);

        return intent;
    }

    @Override
    public void putData(String key, Object data) {

    }

    @Override
    public void sendData(String key, Object data) {

    }

    @Override
    public void sendMessage(int what, Object data) {

    }

    @Override
    public void postMessage(int what, Object data) {

    }

    /**
     * The result's error code carries the request id that was passed to fetchDeviceList or
     * getDeviceInfo. A status other than 200 is ignored without any message. A failed cast or a
     * null anywhere in the handling is caught and logged.
     */
    @Override
    public void onEvent(int type, Object data) {
        try {

            OpenApiUtils.ApiResult ret = (OpenApiUtils.ApiResult)data;

            // 1007: device list request, 1008: device info request
            if(ret.getErrorCode().intValue() == 1007) {
                Logger.info(TAG, "onOpenApiRcv", "id_getDeviceList " + ret.getStatus());
                if(ret.getStatus().intValue() == 200) {

                    deviceList = (ArrayList<ErrorInfo>) ret.getData();
                    getDataManager().putData("id_getDeviceList", ret.getData());

                    // Each device becomes a Label with its MAC as summary, its error code as
                    // subtitle and its device id as title. The labels then go to the 1008
                    // device-info request.
                    List<Label> labels = new ArrayList<>();
                    for (ErrorInfo info:deviceList) {
                        Label label = new Label();
                        label.setSummary(info.getMac());
                        label.setSubtitle(info.getErrorCode());
                        label.setTitle(info.getDeviceId());

                        labels.add(label);

                    }

                    openApiController.getDeviceInfo(labels, Integer.valueOf(1008));
                }
            } else if(ret.getErrorCode().intValue() == 1008) {
                Logger.info(TAG, "onCreate", "id_getDeviceInfo " + ret.getStatus());
                if(ret.getStatus().intValue() == 200) {
                    deviceInfoList = (ArrayList<ContentRecord>)ret.getData();
                    getDataManager().putData("id_getDeviceInfo", ret.getData());

                    ContentRecord device = null;

                    // Picks the entry whose device id equals the deviceCode taken from "arg". If
                    // nothing matches, device stays null and is passed on as null.
                    for(ContentRecord content:deviceInfoList) {
                        if(content.getDeviceId().equals(deviceCode)) {
                            device = content;
                            break;
                        }
                    }

                    AppSettings buildSettings = DeviceHelper.buildDeviceListData(this,getDataManager(), device);

                    // A null result ends the handling silently, and the activity stays open with
                    // nothing shown.
                    if(buildSettings == null) {
                        return;
                    }

                    buildSettings.setRelayEnabled(true);
                    buildSettings.setShowDebug(false);

                    // A non-camera device is sent to the app mapped to this MAC, but only when the
                    // account contains "@", the password is non-empty and the device code is
                    // exactly 8 characters. Otherwise the method returns without doing anything.
                    // In the "arg2" format that onCreate reads, action "back" with return code "2"
                    // is the case shown as the not-supported toast.
                    if(buildSettings.getPlayback().getDeviceKind() != DeviceInfo.DeviceKind.CAMERA_DEVICE) {

                        if(account != null && password != null && deviceCode != null) {
                            if(!account.isEmpty() && account.contains("@") && !password.isEmpty() && deviceCode.length() == 8) {
                                String a_s = encryptAccountArgs(account, password, deviceCode);
                                String a_t = encryptLaunchArgs(serverUrl, "", "lite", "back", "2");

                                String app = LiteConfig.findApp(this, macAddress).action;
                                startActivity(createIntent(app, a_s, a_t));
                            }
                        }

                        return;
                    }

                    // This calls super.showInitialFragment because this class overrides
                    // showInitialFragment to do nothing. The fragment must exist and hold its
                    // settings before it is shown.
                    Logger.info(TAG, "onCreate", "CamLiveview");
                    createInitialFragment();
                    liveviewFragment.setDeviceSettings(buildSettings);
                    super.showInitialFragment();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

            Logger.error(TAG, "onCreate", e.getMessage());
        }
    }

    /**
     * Created once and then reused, so the live view path in onEvent and any later callers all get
     * the same instance.
     */
    @Override
    protected Fragment createInitialFragment() {
        if(liveviewFragment == null) {
            liveviewFragment = new LiveViewFragment(null);
        }
        return liveviewFragment;
    }

    /** The live view is shown once the cloud has named the device (onEvent, 1008). */
    @Override
    protected void showInitialFragment() {
    }

    @Override
    protected Object createDataHolder() {
        return new AppBroadcasts();
    }

    @Override
    public void refresh() {

    }

    @Override
    public void setResultListener(BaseActivity.ResultListener listener) {

    }

    @Override
    public void setTabListener(BaseActivity.TabListener listener) {

    }

    /**
     * Base handling runs first, and then every listener added through addActivityResultListener
     * receives the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (BaseActivity.ActivityResultListener l : listeners) {
            l.onBaseActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The controllers are created and stored under "id_openapi_ctrl" and "id_tunnel_ctrl" before
     * any argument is checked. An early finish still happens after this activity has registered as
     * a listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intent = getIntent();

        if (openApiController == null) {
            openApiController = new OpenApiHelper(this, sessionType);
        }

        openApiController.addListener(this);

        getDataManager().putData("id_openapi_ctrl", openApiController);

        if (tunnelController == null) {
            tunnelController = new TunnelManager(this);
        }

        getDataManager().putData("id_tunnel_ctrl", tunnelController);

        // Must run before the argument parsing, because LiteConfig.containsApp checks the MAC
        // against the configuration loaded here.
        DeviceConfigLoader.getInstance().loadDeviceConfig(this);

        try {

            String a_t = intent.getStringExtra("arg2");

            if(TextUtils.isEmpty(a_t)) {
                finish();
                return;
            }

            // Reverses encryptLaunchArgs step by step: Base64 to hex text, then AesCrypto.decrypt,
            // which yields "server;token;mac;action[;returnCode]".
            byte[] encodeData = StringCodec.decodeBase64(a_t);
            String dataString = new String(encodeData);

            String dataString2 = AesCrypto.decrypt("8TUXURiLnKTSwM9AytIwCsWUjq713/12utlvaISjyo4=", dataString);

            if(TextUtils.isEmpty(dataString2)) {
                finish();
                return;
            }

            String[] ls = dataString2.split(";");

            // At least four fields are needed, and a fifth becomes the return code. String.split
            // drops trailing empty fields: encryptLaunchArgs with an empty return code produces
            // "s;t;m;back;", which splits into 4 fields, so returnCode stays "". A sixth or later
            // field is ignored.
            if(ls == null || ls.length < 4) {
                finish();
                return;
            }

            // Only the server was URL-encoded by encryptLaunchArgs. The token and MAC fields are
            // taken as they stand.
            serverUrl = URLDecoder.decode(ls[0], "UTF-8");
            token = ls[1];
            macAddress = ls[2];
            // Finishes unless LiteConfig knows an app for this MAC field.
            if(!LiteConfig.containsApp(this, macAddress)) {
                finish();
                return;
            }

            action = ls[3];
            if(TextUtils.isEmpty(action)) {
                finish();
                return;
            }

            if(ls.length == 5) {
                returnCode = ls[4];
            }

            String a_s = intent.getStringExtra("arg");

            if(TextUtils.isEmpty(a_s)) {
                finish();
                return;
            }

            encodeData = StringCodec.decodeBase64(a_s);
            dataString = new String(encodeData);

            dataString2 = AesCrypto.decrypt("8TUXURiLnKTSwM9AytIwCsWUjq713/12utlvaISjyo4=", dataString);

            if(TextUtils.isEmpty(dataString2)) {
                finish();
                return;
            }

            // Exactly three fields are required here. Because trailing empty fields are dropped,
            // an empty device code makes "user%40x.com;pw;" split into 2 fields, and the activity
            // finishes.
            ls = dataString2.split(";");

            if(ls == null || ls.length != 3) {
                finish();
                return;
            }

            account = URLDecoder.decode(ls[0], "UTF-8");
            password = URLDecoder.decode(ls[1], "UTF-8");
            deviceCode = ls[2];


        } catch (Exception e) {
            e.printStackTrace();

            Logger.error(TAG, "onCreate", e.getMessage());

        }

        // The launch arguments could not be read
        if(action == null) {
            finish();
            return;
        }

        // "liveview" needs both a server and a device code. A token takes precedence over account
        // and password. If neither a token nor credentials are present, nothing is requested and
        // the activity stays open.
        if(action.equals("liveview")) {

            if(TextUtils.isEmpty(serverUrl)) {
                finish();
                return;
            }

            if(TextUtils.isEmpty(deviceCode)) {
                finish();
                return;
            }

            // token
            if (!TextUtils.isEmpty(token)) {
                Logger.info(TAG, "onCreate", "token");
                // The token login sets only the access token and the API site.
                ScheduleRecord usr_inf = new ScheduleRecord();
                usr_inf.setAccessToken(token);                        //token
                usr_inf.setApiSite(serverUrl);

                openApiController.setUserInfo(usr_inf);
                openApiController.fetchDeviceList(Integer.valueOf(1007));

            // account, password
            } else if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                Logger.info(TAG, "onCreate", "account password");
                ScheduleRecord usr_inf = new ScheduleRecord();
                // In this branch the token is empty or null, and the login relies on the account
                // name and password.
                usr_inf.setAccessToken(token);
                usr_inf.setApiSite(serverUrl);
                usr_inf.setUserName(account);
                usr_inf.setPassword(password);

                openApiController.setUserInfo(usr_inf);
                openApiController.fetchDeviceList(Integer.valueOf(1007));
            }

        } else if(action.equals("back")) {
            // Return code "1" means the device is not in the list, and "2" means it is not
            // supported. Any other code shows no toast, and every path through this branch
            // finishes.
            if(returnCode.equals("1")) {                //無此設備
                Toast.makeText(ThirdPartyActivity.this, getResources().getString(R.string.device_not_in_list), Toast.LENGTH_SHORT).show();
            } else if(returnCode.equals("2")) {        //此設備未支持
                Toast.makeText(ThirdPartyActivity.this, getResources().getString(R.string.device_not_in_supporting_list), Toast.LENGTH_SHORT).show();
            }

            finish();
        } else if(action.equals("expired")) {
            // "expired" finishes only when no token came with it. With a token, onCreate does
            // nothing more.
            if (TextUtils.isEmpty(token) == true)
            {
                finish();
            }
        }


    }

    @Override
    public void addActivityResultListener(BaseActivity.ActivityResultListener l) {
        // Duplicates, as judged by equals, are not added, so each listener receives a given result
        // only once.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    @Override
    public void removeActivityResultListener(BaseActivity.ActivityResultListener l) {
        // Removes the first entry equal to l. Since add refuses duplicates, there is at most one
        // such entry.
        BaseActivity.ActivityResultListener listener = null;
        for (BaseActivity.ActivityResultListener t: listeners) {
            if (t.equals(l)) {
                listener = t;
                break;
            }
        }
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public static String encryptLaunchArgs(String server, String token, String macAddress, String action, String returnCode) {

        String ret = "";

        if(server.contains("http://")) {
            server = server.replace("http://", "");
        }

        if(server.contains("https://")) {
            server = server.replace("https://", "");
        }

        String encodeS = "";
        try {
            encodeS = URLEncoder.encode(server, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String dataString = encodeS + ";" + token + ";" + macAddress + ";" + action + ";" + returnCode;

        try {
            String encrypted = AesCrypto.encrypt("8TUXURiLnKTSwM9AytIwCsWUjq713/12utlvaISjyo4=", dataString);
            // AesCrypto.encrypt returns hex text, and the ASCII bytes of that text are
            // Base64-encoded. onCreate undoes this with decodeBase64 followed by new String.
            ret = StringCodec.encodeBase64(encrypted.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }


        return ret;
    }

    /**
     * Builds the "arg" payload. A null account or password becomes "" before URL-encoding, so "@"
     * travels as "%40". The device code is appended without encoding. Returns "" if encryption
     * throws.
     */
    public static String encryptAccountArgs(String account, String password, String deviceCode) {

        String ret = "";

        if(account == null)
            account = "";

        if(password == null)
            password = "";

        String encodeS = "";
        String encodeS2 = "";
        try {
            encodeS = URLEncoder.encode(account, "UTF-8");
            encodeS2 = URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String dataString = encodeS + ";" + encodeS2 + ";" + deviceCode;

        try {
            String encrypted = AesCrypto.encrypt("8TUXURiLnKTSwM9AytIwCsWUjq713/12utlvaISjyo4=", dataString);
            ret = StringCodec.encodeBase64(encrypted.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
}
