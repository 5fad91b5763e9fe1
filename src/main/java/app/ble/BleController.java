/*
 * Singleton that turns BleDevice callbacks into Android Messages and passes each one, on the
 * handler's thread, to a single BleResultListener as onResult(what, obj). Callers attach a device
 * with attachDevice, which registers this controller as its listener and connects. Commands are
 * then forwarded to that device, and results come back through the Listener methods. Wifi-state
 * and bind-status checks poll: a negative result posts a delayed read again until a counter
 * reaches its cap, after which MSG_FAILED is sent.
 */
package app.ble;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import app.logging.Logger;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleController implements BleDevice.Listener {
    /**
     * These are the what codes passed to the listener's onResult. The obj holds the action,
     * device, parser or info given at each send.
     */
    public static int MSG_FAILED = 0;
    public static int MSG_UNLOCKED = 1;
    public static int MSG_CONNECTED = 2;
    public static int MSG_SERVICE_READY = 3;
    
    public static int MSG_WIFI_CONNECTED = 5;
    public static int MSG_DISCONNECTED = 6;
    
    public static int MSG_AP_LIST = 8;
    
    public static int MSG_WIFI_CONFIGURED = 10;
    public static int MSG_DEVICE_INFO_SET = 11;
    public static int MSG_PASSWORD_SET = 12;
    public static int MSG_MYDLINK_INFO = 13;
    public static int MSG_REG_FLAG_SET = 14;
    public static int MSG_SERVICE_RESTARTED = 15;

    public static int MSG_IP_INFO = 17;
    public static int MSG_BOUND = 18;
    public static int MSG_BIND_CONFIRMED = 19;
    public static int MSG_DEVICE_INFO = 20;
    
    private String logTag = "BLECtrl";
    
    private BleDevice bleDevice;
    private boolean ready;
    /**
     * A Handler built without a Looper argument binds to the Looper of the thread that constructs
     * the controller, so listener calls arrive on that thread. That thread must have a Looper, or
     * construction throws.
     */
    private BleHandler handler = new BleHandler();
    private BleResultListener listener;

    private Context context;
    
    private static BleController instance = null;
    /**
     * Retries used so far by the bind-status and wifi-state polls. Each counter is reset only when
     * its request method is called with true.
     */
    private int bindPollCount;
    private int wifiPollCount;

    private BleController(Context context){
        this.context = context;
        ready = false;
    }

    /**
     * Clears ready and the device's retry state, makes this controller the device's listener, then
     * starts connecting with the stored context.
     */
    private void reinitialize() {
        if(bleDevice != null){
            ready = false;
            bleDevice.resetRetry();
            bleDevice.setListener(this);
            bleDevice.connect(context);
        }
    }

    public void setListener(BleResultListener listener) {
        this.listener = listener;
    }

    /**
     * Like every callback here, it returns early with only a log line when no device is set. On
     * timeout the device is closed and the listener gets MSG_DISCONNECTED with a null obj.
     */
    @Override
    public void onTimeout() {
        try {
            if (bleDevice == null) {
                Logger.log(logTag, "onDisconnect", "mBLEdevice = null");
                return;
            }
            Logger.log(logTag, "onDisconnect", bleDevice.getName());
            ready = false;
            bleDevice.close();
            handler.obtainMessage(MSG_DISCONNECTED, null).sendToTarget();
        } catch (Exception e) {
            Logger.log(logTag, "onDisconnect", "Exception = "
                    + e.getMessage());
        }
    }

    /**
     * Closes the device without sending any message, unlike onTimeout.
     */
    public void disconnect() {
        if (bleDevice != null) {
            ready = false;
            bleDevice.resetRetry();
            bleDevice.close();
        }
    }

    public void connectDevice() {
        if (bleDevice != null) {
            // Asks the device for its access-point list with true passed to getApList.
            bleDevice.getApList(true);
        }
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public void startBleService() {
        if (bleDevice != null) {
            bleDevice.readDeviceInfo();
        }        
    }
    
    public void rebootDevice() {
        try {
            if (bleDevice != null) {
                // Sends lockDevice to the device. Any exception is printed rather than passed up.
                bleDevice.lockDevice();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads bind status again after 2000 ms through BindPollTask. The GetBindStatus branch of
     * onSuccess calls this.
     */
    public void scheduleWifiPoll() {
        handler.postDelayed(new BindPollTask(this), 2000);
    }

    /**
     * Reads wifi state again after 4000 ms through ApPollTask. The GetWiFiState branch of
     * onSuccess calls this.
     */
    public void scheduleBindPoll() {
        handler.postDelayed(new ApPollTask(this), 4000);
    }

    /**
     * The first call with a non-null context creates the instance. A call with null before then
     * returns null, and later calls return the same instance with its stored context.
     */
    public static BleController getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new BleController(context);
        }
        
        if(context != null && instance.context == null){
            instance.context = context;
        }        
        return instance;
    }

    /**
     * Stores the device without registering this controller as its listener or connecting;
     * attachDevice does both.
     */
    public void setBleDevice(BleDevice mobileDevice) {
        bleDevice = mobileDevice;
    }

    public void resetAndRequestAp(boolean initialize) {
        // Passing true restarts the wifi poll count at 0. ApPollTask passes false, so the count
        // keeps rising across retries.
        if (initialize) {
            wifiPollCount = 0;
        }
        if (bleDevice != null) {
            bleDevice.readWifiState();
        }
        
    }
    
    class BleHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Each message's what and obj go straight to the current listener. With no listener
            // set, the message is dropped.
            Object data = msg.obj;
            int action = msg.what;
            
            if (listener != null) {
                listener.onResult(action, data);
            }            
            super.handleMessage(msg);
        }
    }

    @Override
    public void onReady() {
        try {
            if (bleDevice == null) {
                Logger.log(logTag, "onServiceReady", "mBLEdevice = null");
                return;
            }
            Logger.log(logTag, "onServiceReady", "Device = "
                    + bleDevice.getName());
            // MSG_SERVICE_READY carries the device itself as obj.
            Message msg = handler.obtainMessage(MSG_SERVICE_READY, bleDevice);
            msg.sendToTarget();
        } catch (Exception e) {
            Logger.log(logTag, "onServiceReady", "Exception = "
                    + e.getMessage());
        }
    }

    public void removeListener(BleResultListener listener) {
        // Clears the listener only when the same object is passed, so removing a stale listener
        // cannot drop one registered after it.
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void attachDevice(BleDevice device) {
        // A device that already reports connected is ignored, which leaves the current device and
        // its listener unchanged.
        if (!device.isConnected()) {
            bleDevice = device;
            reinitialize();
        }
    }

    public void sendData(String pin) {
        if (bleDevice != null) {
            // Passes the given string to setPassword. A success produces MSG_PASSWORD_SET.
            bleDevice.setPassword(pin);
        }
    }

    public void sendDeviceSettings(String ssid,
                                   String mode,
                                   String auth,
                                   String psk,
                                   String dns) {
        if (bleDevice != null) {
            bleDevice.setWifi(ssid,
                    mode,
                    auth,
                    psk,
                    dns);
        }
    }

    public void restartConnection(boolean initialize) {
        // Passing true restarts the bind poll count at 0. BindPollTask passes false, so the count
        // keeps rising across retries.
        if (initialize) {
            bindPollCount = 0;
        }
        if(bleDevice != null){
            bleDevice.readBindStatus();
        }
    }

    @Override
    public void onConnected() {
        try {
            if (bleDevice == null) {
                Logger.log(logTag, "onConnect", "mBLEdevice = null");
                return;
            }
            Logger.log(logTag, "onConnect", bleDevice.getName());
            Message msg = handler.obtainMessage(MSG_CONNECTED, bleDevice);
            msg.sendToTarget();
        } catch (Exception e) {
            Logger.log(logTag, "onConnect", "Exception = "
                    + e.getMessage());
        }
    }

    /**
     * The whole switch is inside one try, so an exception is logged and no message is sent.
     * Actions with no case, and the cases that only log, send nothing to the listener.
     */
    @Override
    public void onSuccess(BleDevice.Action action) {
        try {
            if (bleDevice == null) {
                Logger
                        .log(logTag, "onSuccess", "mBLEdevice = null");
                return;
            }
            Logger.log(logTag, "onDisconnect", bleDevice.getName());
            Logger.log(logTag, "onSuccess", "device status = "
                    + bleDevice.getRssi());

            switch (action) {
                case Unlock:
                    Logger.log(logTag, "onSuccess", "unlock device success!");
                    Message msg = handler.obtainMessage(MSG_UNLOCKED, action);
                    msg.sendToTarget();
                    break;
                case GetApList:
                    Logger.log(logTag, "onSuccess", "get ap list success!");
                    break;
                case GetWiFiSetting:
                    Logger.log(logTag, "onSuccess", "get wifi setting success!");
                    break;
                case SetWiFiSetting:
                    Logger.log(logTag, "onSuccess", "set wifi setting success!");
                    // A successful wifi-setting write goes straight on to connectWifi.
                    // MSG_WIFI_CONFIGURED is sent only when that connect step succeeds.
                    if (bleDevice != null) {
                        bleDevice.connectWifi();
                    }
                    break;
                case ConnectWiFi:
                    Logger.log(logTag, "onSuccess", "connect wifi success!");
                    msg = handler.obtainMessage(MSG_WIFI_CONFIGURED, action);
                    msg.sendToTarget();
                    break;
                case GetWiFiState:
                    Logger.log(logTag, "onSuccess", "get wifi state success!");
                    // While wifi is not up, its state is read again every 4000 ms. After 15
                    // retries, about 60 seconds of delays, MSG_FAILED is sent instead.
                    if (bleDevice.isWifiEnabled()) {
                        Message message = handler.obtainMessage(MSG_WIFI_CONNECTED, action);
                        message.sendToTarget();
                    } else {
                        if(wifiPollCount < 15){
                            wifiPollCount++;
                            scheduleBindPoll();
                        }else{
                            Message message = handler.obtainMessage(MSG_FAILED, action);
                            message.sendToTarget();
                        }
                    }
                    break;
                case GetIpInfo:
                    Logger.log(logTag, "onSuccess", "get ip info success!");
                    Message message = handler.obtainMessage(MSG_IP_INFO, action);
                    message.sendToTarget();
                    break;
                case GetDeviceInfo:
                    Logger.log(logTag, "onSuccess", "get device info success!");
                    break;
                case SetDeviceInfo:
                    Logger.log(logTag, "onSuccess", "set device info success!");

                    message = handler.obtainMessage(MSG_DEVICE_INFO_SET, action);
                    message.sendToTarget();
                    break;
                case SetDevicePassword:
                    Logger.log(logTag, "onSuccess", "set device password success!");

                    message = handler.obtainMessage(MSG_PASSWORD_SET, action);
                    message.sendToTarget();
                    break;
                case GetRegFlag:
                    Logger.log(logTag, "onSuccess", "get register flag success!");
                    break;
                case SetRegFlag:
                    Logger.log(logTag, "onSuccess", "set register flag success!");

                    message = handler.obtainMessage(MSG_REG_FLAG_SET, action);
                    message.sendToTarget();
                    break;
                case GetMydlinkInfo:
                    Logger.log(logTag, "onSuccess", "get mydlink info success!");

                    message = handler.obtainMessage(MSG_MYDLINK_INFO, action);
                    message.sendToTarget();
                    break;
                case RestartService:
                    Logger.log(logTag, "onSuccess", "restart service success!");

                    message = handler.obtainMessage(MSG_SERVICE_RESTARTED, action);
                    message.sendToTarget();
                    break;
                case BindMydlink:
                    Logger.log(logTag, "onSuccess", "bind mydlink success!");
                    message = handler.obtainMessage(MSG_BOUND, action);
                    message.sendToTarget();
                    break;
                case GetBindStatus:
                    Logger.log(logTag, "onSuccess", "get bind status success!");
                    // While the bind is not confirmed, its status is read again every 2000 ms.
                    // After 30 retries, about 60 seconds of delays, MSG_FAILED is sent.
                    if(bleDevice.isBindOk()){
                        message = handler.obtainMessage(MSG_BIND_CONFIRMED, action);
                        message.sendToTarget();
                    }else{
                        if(bindPollCount< 30){
                            bindPollCount++;
                            scheduleWifiPoll();
                        }else{
                            message = handler.obtainMessage(MSG_FAILED, action);
                            message.sendToTarget();
                        }

                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.log(logTag, "onSuccess", "Exception = "
                    + e.getMessage());
        }
    }

    /**
     * Every failure becomes MSG_FAILED with the action as obj. The status code is only logged.
     */
    @Override
    public void onFail(BleDevice.Action action, int status) {
        try {
            if (bleDevice == null) {
                Logger.log(logTag, "onFail", "mBLEdevice = null");
                return;
            }
            Logger.log(logTag, "onFail", "action - " + action + " failure status "+ status);
            Message msg = handler.obtainMessage(MSG_FAILED, action);
            msg.sendToTarget();
        } catch (Exception e) {
            Logger.log(logTag, "onFail", "Exception = "
                    + e.getMessage());
        }        
    }

    @Override
    public void onReceiveApInfo(ApListParser parser) {
        try {
            if (bleDevice == null) {
                Logger.log(logTag, "onReceiveApInfo", "mBLEdevice = null");
                return;
            }
            Logger.log(logTag, "onReceiveApInfo", bleDevice.getName());
            Logger.logDetail(logTag, "onReceiveApInfo", parser.getApList().toString());

            // The parser itself is the obj of MSG_AP_LIST, so the listener reads the entries with
            // getApList.
            Message msg = handler.obtainMessage(MSG_AP_LIST, parser);
            msg.sendToTarget();
        } catch (Exception e) {
            Logger.log(logTag, "onReceiveApInfo", "Exception = "
                    + e.getMessage());
        }
    }

    @Override
    public void onReceiveDeviceInfo(BleDevice.DeviceInfo info) {
        try {
            if (bleDevice == null) {
                Logger.log(logTag, "onReceiceDeviceInfo", "mBLEdevice = null");
                return;
            }
            Logger.log(logTag, "onReceiceDeviceInfo", bleDevice.getName());
            
            // MSG_DEVICE_INFO carries the DeviceInfo object as obj.
            Message msg = handler.obtainMessage(MSG_DEVICE_INFO, info);
            msg.sendToTarget();
        } catch (Exception e) {
            Logger.log(logTag, "onReceiceDeviceInfo", "Exception = "
                    + e.getMessage());
        }
    }
}
