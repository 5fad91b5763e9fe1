/*
 * Drives one BLE peripheral over GATT: it connects, finds characteristics of one service by short
 * UUID, and reads or writes them to unlock or lock, set up Wi-Fi, and fetch device, IP, register
 * and bind data. Each request first stores its kind in action, then issues the GATT call.
 * GattCallback feeds read replies back through onCharacteristicData, which picks a parser by
 * characteristic, stores the decoded fields and posts a success or failure task to the main-thread
 * handler; write results are reported from GattCallback instead. Lookups only work after connect
 * and service discovery, and action holds only the latest request, so send one at a time and wait
 * for its result.
 */
package app.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.UUID;

import app.logging.Logger;
import app.openapi.CryptoUtil;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleDevice {
    /**
     * Set by setPassword and joined with deviceName2 and challenge to derive the lock and unlock
     * key.
     */
    private String password;
    /**
     * URL-decoded C value read from A001; setPassword empties it until the next A001 reply fills
     * it.
     */
    private String challenge;
    /**
     * deviceId, deviceName, groupName and description are filled by parseIpInfo from A104; a
     * missing key becomes an empty string.
     */
    private String deviceId;
    private String deviceName;
    /**
     * Name taken from the BluetoothDevice at construction; getName returns it and the key
     * derivation uses it.
     */
    private String deviceName2;
    private String description;
    private String groupName;
    /**
     * Text after "G=" read from A300.
     */
    private String registerFlag;
    /**
     * Filled by parseMydlinkInfo from the N, T and U values of A301.
     */
    private String mydlinkName;
    private String mydlinkToken;
    private String mydlinkUrl;
    /**
     * wifiSsid through wifiKey hold the last A101 reply; a missing key becomes an empty string.
     */
    private String wifiSsid;
    private String wifiMode;
    private String securityType;
    private String encryption;
    private String wifiKey;
    /**
     * errorCode and statusCode come from the E and S values of A304; isBindOk tests statusCode.
     */
    private int errorCode;
    private int statusCode;

    private int rssi;
    private boolean wifiEnabled;

    /**
     * The kind of the request in progress; GattCallback passes it to onSuccess and failWithStatus
     * logs it.
     */
    public enum Action {
        None,
        GetLastState,
        Unlock,
        Lock,
        GetApList,
        GetWiFiSetting,
        SetWiFiSetting,
        ConnectWiFi,
        GetWiFiState,
        GetIpInfo,
        GetDeviceInfo,
        SetDeviceInfo,
        SetDevicePassword,
        GetRegFlag,
        SetRegFlag,
        GetMydlinkInfo,
        RestartService,
        BindMydlink,
        GetBindStatus,
    }

    /**
     * Result of an A200 read; one instance is reused and overwritten on each read, and every field
     * starts as an empty string.
     */
    public class DeviceInfo {
        public String name = "";
        public String password = "";
        public String model = "";
        public String firmware = "";
        public String mac = "";
        public String serial = "";
        public String region = "";
        public String version = "";
    }

    /**
     * Callbacks for results; onSuccess follows a successful write, onReceiveApInfo and
     * onReceiveDeviceInfo follow parsed reads, and onReady follows service discovery.
     */
    public interface Listener {
        void onConnected();
        void onTimeout();
        void onSuccess(Action action);
        void onReceiveDeviceInfo(DeviceInfo deviceInfo);
        void onReceiveApInfo(ApListParser apList);
        void onFail(Action action, int status);
        void onReady();
    }

    public static class ServiceUuid {
        /**
         * Expands a 16-bit short UUID with the Bluetooth base UUID, e.g. "A001" gives
         * 0000A001-0000-1000-8000-00805f9b34fb.
         */
        public static UUID uuidOf(String shortUuid) {
            return UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805f9b34fb");
        }
    }

    public int CODE_0 = 0;
    public int CODE_1 = 1;
    public int CODE_2 = 10;
    public int CODE_3 = 11;
    public int CODE_4 = 12;
    public int CODE_5 = 13;
    public int CODE_6 = 14;
    public int CODE_7 = 15;
    public int CODE_8 = 16;
    public int CODE_9 = 17;
    public int CODE_10 = 18;
    public int CODE_11 = 19;
    /**
     * Overwritten by each request before it is sent, so it always names the latest one.
     */
    Action action = Action.None;
    BluetoothGatt gatt;
    private BluetoothDevice bluetoothDevice;
    private Timer timer;
    private int retryCount = 0;
    boolean connected;
    private ApListParser apList;
    /**
     * Bound to the main looper; every listener task in this class is posted here, so those
     * callbacks run on the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private DeviceInfo deviceInfo = new DeviceInfo();
    /**
     * Keeps a reference back to this device and writes connected, attemptCount and action results
     * into it.
     */
    private final BluetoothGattCallback gattCallback = new GattCallback(this);
    Listener listener;
    /**
     * Count of failed reads in a row; GattCallback raises it on each failure and resets it to 0 on
     * success or after giving up.
     */
    int attemptCount;

    public BleDevice(BluetoothDevice d) {
        bluetoothDevice = d;
        deviceName2 = d.getName();
    }

    /**
     * Starts the unlock handshake by reading A001 for a fresh challenge; the reply arrives in
     * onCharacteristicDataImpl.
     */
    public void setPassword(String pw) {
        password = pw;
        challenge = "";
        readLockState();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    protected void unlockDevice() {
        // The key is the Base64 text of the encrypted concatenation of deviceName2, password and
        // challenge, so all three must be set to match the device.
        byte[] key = Base64.encode(CryptoUtil.encrypt(deviceName2 + password + challenge), Base64.DEFAULT);
        // Only the first 16 Base64 characters are sent, which needs at least 12 encrypted bytes or
        // substring throws; M=0 selects unlock.
        String keys = "M=0;K=" + (new String(key)).substring(0, 16);
        action = Action.Unlock;
        writeCommand("A001", keys);
    }

    protected void lockDevice() {
        try {
            if (!ensureConnected()) {
                return;
            }
            // Same key derivation as unlockDevice, with M=1; a too-short Base64 text throws here
            // and is caught below.
            byte[] key = Base64.encode(CryptoUtil.encrypt(deviceName2 + password + challenge), Base64.DEFAULT);
            String keys = "M=1;K=" + (new String(key)).substring(0, 16);
            action = Action.Lock;
            writeCommand("A001", keys);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void readLockState() {
        try {
            // The challenge read is labelled Unlock, so a failure during it is logged and reported
            // under that action.
            action = Action.Unlock;
            gatt.readCharacteristic(findCharacteristic("A001"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared failure path for missing characteristics, refused requests and parse errors, always
     * with status 257.
     */
    private void notifyFailure() {
        failWithStatus(257);
    }

    private void notifySuccess() {
        // Only parsed reads use this path; writes report success through listener.onSuccess in
        // GattCallback.
        handler.post(new SendCommandTask(this));
    }

    /**
     * The result arrives later in GattCallback.onCharacteristicWrite. A missing characteristic, a
     * refused write or an exception reports status 257.
     */
    public void writeCommand(String uuid, String command) {
        try {
            // Null when gatt is closed, services are not yet discovered, or the device lacks the
            // service or characteristic.
            BluetoothGattCharacteristic characteristic = findCharacteristic(uuid);
            if (characteristic == null) {
                Log.e("BLEDevice", "writeCommand: char not found!");
                notifyFailure();
                return;
            }

            characteristic.setValue(command);
            // A false return means the stack did not queue the write, so no onCharacteristicWrite
            // callback will follow.
            if (!gatt.writeCharacteristic(characteristic)) {
                Log.e("BLEDevice", "writeCommand: writeCharacteristic failed!");
                notifyFailure();
            }
        } catch (Exception e) {
            Log.e("BLEDevice", "writeCommand exception = " + e.getMessage());
            failWithStatus(257);
        }
    }

    public void connect(Context context) {
        // autoConnect is true, so the stack keeps trying to connect in the background rather than
        // failing fast; the cache refresh runs right after.
        gatt = bluetoothDevice.connectGatt(context, true, gattCallback);
        refreshGatt(gatt);
    }

    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    private boolean refreshGatt(BluetoothGatt gatt) {
        try {
            if (gatt != null) {
                // Calls the non-public refresh method by reflection to clear cached services; if
                // it is absent or throws, the failure is logged and false is returned.
                final Method refresh= gatt.getClass().getMethod("refresh");
                if(refresh != null) {
                    return (boolean) refresh.invoke(gatt);
                }
            }
        } catch (Exception e) {
            Log.e("BLEDevice", "An exception occured while refreshing device");
        }
        return false;
    }

    private BluetoothGattCharacteristic findCharacteristic(String char_uuid) {
        BluetoothGattCharacteristic mGattCharacteristic = null;
        try {
            // All characteristics live in service D001; getService returns null before service
            // discovery has finished.
            BluetoothGattService gattService = gatt.getService(ServiceUuid.uuidOf("D001"));
            if(gattService != null) {
                mGattCharacteristic = gattService.getCharacteristic(ServiceUuid.uuidOf(char_uuid));
            } else {
                Log.e("BLEDevice", "gattService = null");
            }

            if(mGattCharacteristic == null) {
                Log.e("BLEDevice", "mGattCharacteristic = null ");
            }
        } catch (Exception e) {
            Log.e("BLEDevice", "getCharacteristic exception = " + e.getMessage());
        }
        return mGattCharacteristic;
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public void resetRetry() {
        // Stops any pending timer and starts the retry count from zero.
        cancelTimer();
        retryCount = 0;
    }

    private boolean ensureConnected() {
        // The flag is written by GattCallback on connection changes; when it is false,
        // DisconnectNotifyTask is posted and the caller returns without sending anything.
        boolean connected = isConnected();
        if (!connected) {
            handler.post(new DisconnectNotifyTask(this));
        }
        return connected;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isBindOk() {
        // True only when the last A304 reply had S equal to 11.
        return statusCode == 11;
    }

    void onCharacteristicData(BluetoothGattCharacteristic c) {
        // Entry point from GattCallback.onCharacteristicRead on the GATT callback thread;
        // exceptions thrown by the parsers propagate back there.
        onCharacteristicDataImpl(c);
    }

    void onCharacteristicFailure(int status) {
        failWithStatus(status);
    }

    private boolean isCharacteristic(BluetoothGattCharacteristic c, String uuid) {
        // Runs on each check, so on a disconnected device no branch matches and a
        // DisconnectNotifyTask is posted for every branch tried.
        if (!ensureConnected()) {
            return false;
        }

        BluetoothGattCharacteristic characteristic = findCharacteristic(uuid);
        // Compared by reference with the instance the current gatt returns for that UUID.
        return c == characteristic;
    }

    /**
     * Tests the characteristic against A001, A100, A101, A103, A104, A200, A300, A301 and A304 in
     * order; a characteristic matching none is ignored with no result posted.
     */
    private void onCharacteristicDataImpl(BluetoothGattCharacteristic c) {
        if (isCharacteristic(c, "A001")) {
            HashMap data = BleParser.parse(c.getValue());
            if (parseChallenge(data)) {
                // The challenge is stored, then RetryTask runs on the main thread after 1000 ms.
                handler.postDelayed(new RetryTask(this), 1000L);
            } else {
                Logger.error("BLEDevice", "parseChallenge", "error data = " + data.toString());
                notifyFailure();
            }
        } else if (isCharacteristic(c, "A100")) {
            Log.i("BLEDevice", "CHAR_GET_AP_LIST");
            try {
                String str = new String(c.getValue(), "utf-8");
                // An AP list can span several reads: the first reply builds the parser and later
                // replies are fed to parseData on the same object.
                if (apList == null) {
                    apList = new ApListParser(str);
                } else {
                    apList.parseData(str);
                }
                if (apList.isDataComplete()) {
                    if (listener != null) {
                        listener.onReceiveApInfo(apList);
                    }
                    notifySuccess();
                } else {
                    // Reads A100 again without clearing apList, e.g. a list split over three reads
                    // fires onReceiveApInfo only after the third.
                    getApList(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("BLEDevice", "convert ApList", "Exception = " + e.getMessage());
                notifyFailure();
            }
        } else if (isCharacteristic(c, "A101")) {
            Log.i("BLEDevice", "CHAR_WIFI_SETTING");
            HashMap data = BleParser.parse(c.getValue());
            if (parseWifiSetting(data)) {
                notifySuccess();
            } else {
                Logger.error("BLEDevice", "parseWiFiSetting", "error data = " + data.toString());
                notifyFailure();
            }
        } else if (isCharacteristic(c, "A103")) {
            Log.i("BLEDevice", "CHAR_GET_WIFI_STATE");
            // A reply without "S=" fails, but a non-numeric value throws from Integer.valueOf
            // instead of reporting failure.
            if (parseWifiState(c)) {
                notifySuccess();
            } else notifyFailure();
        } else if (isCharacteristic(c, "A104")) {
            Log.i("BLEDevice", "CHAR_GET_IP_INFO");
            HashMap data = BleParser.parse(c.getValue());
            if (parseIpInfo(data)) {
                notifySuccess();
            } else {
                Logger.error("BLEDevice", "parseIpInfo", "error data = " + data.toString());
                notifyFailure();
            }
        } else if (isCharacteristic(c, "A200")) {
            Log.i("BLEDevice", "CHAR_DEVICE_INFO");
            HashMap data = BleParser.parse(c.getValue());
            if (parseDeviceInfo(data)) {
                if (listener != null) {
                    listener.onReceiveDeviceInfo(deviceInfo);
                }
                notifySuccess();
            } else {
                Logger.error("BLEDevice", "parseDeviceInfo", "error data = " + data.toString());
                notifyFailure();
            }
        } else if (isCharacteristic(c, "A300")) {
            Log.i("BLEDevice", "CHAR_REGISTER_FLAG");
            if (parseRegisterFlag(c)) {
                notifySuccess();
            } else {
                notifyFailure();
            }
        } else if (isCharacteristic(c, "A301")) {
            Log.i("BLEDevice", "CHAR_MYDLINK_INFO");
            HashMap data = BleParser.parse(c.getValue());
            if (parseMydlinkInfo(data)) {
                // A parsed reply still fails unless both name and token are non-empty; the URL may
                // be empty.
                if (mydlinkName != null && mydlinkToken != null && mydlinkName.length() > 0 && mydlinkToken.length() > 0) {
                    notifySuccess();
                } else notifyFailure();
            } else {
                Logger.error("BLEDevice", "parseMydlinkInfo", "error data = " + data.toString());
                notifyFailure();
            }
        } else if (isCharacteristic(c, "A304")) {
            Log.i("BLEDevice", "CHAR_GET_BIND_STATUS");
            // Both E and S must be present, or decoding throws and failure is reported.
            if (parseErrorCodes(BleParser.parse(c.getValue()))) {
                notifySuccess();
            } else notifyFailure();
        }
    }

    private boolean parseChallenge(HashMap<String, Object> data) {
        try {
            // A missing C makes decode throw, which turns into a false return.
            challenge = URLDecoder.decode((String) data.get("C"), "utf-8");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean parseRegisterFlag(BluetoothGattCharacteristic c) {
        String str = new String(c.getValue());
        // Example: "G=1" gives registerFlag "1"; "G=" alone fails because nothing remains.
        if (!str.contains("G=")) {
            return false;
        }

        // replace removes every "G=" in the text, not only the prefix.
        str = str.replace("G=", "");
        if (str.length() > 0) {
            registerFlag = str;
            return true;
        }

        return false;
    }

    private boolean parseMydlinkInfo(HashMap<String, Object> data) {
        try {
            // Values are assigned one by one, so if U is missing the new name and token are kept
            // and false is still returned.
            mydlinkName = URLDecoder.decode((String) data.get("N"), "utf-8");
            mydlinkToken = URLDecoder.decode((String) data.get("T"), "utf-8");
            mydlinkUrl = URLDecoder.decode((String) data.get("U"), "utf-8");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private boolean parseWifiSetting(HashMap<String, Object> data) {
        try {
            if (data.get("I") != null) {
                wifiSsid = URLDecoder.decode((String) data.get("I"), "utf-8");
            } else {
                wifiSsid = "";
            }
            if (data.get("M") != null) {
                wifiMode = (String) data.get("M");
            } else {
                wifiMode = "";
            }
            if (data.get("S") != null) {
                securityType = (String) data.get("S");
            } else {
                securityType = "";
            }
            if (data.get("E") != null) {
                encryption = (String) data.get("E");
            } else {
                encryption = "";
            }
            if (data.get("K") != null) {
                wifiKey = URLDecoder.decode((String) data.get("K"), "utf-8");
            } else {
                wifiKey = "";
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private boolean parseWifiState(BluetoothGattCharacteristic c) {
        String str = new String(c.getValue());
        if (!str.contains("S=")) {
            return false;
        }

        str = str.replace("S=", "");
        // Only 0 and 1 change wifiEnabled; another number leaves it as it was and still returns
        // true.
        int state = Integer.valueOf(str);
        if (state == 0) {
            wifiEnabled = false;
        } else if (state == 1) {
            wifiEnabled = true;
        }

        return true;
    }

    private boolean parseIpInfo(HashMap<String, Object> data) {
        try {
            // All four values are URL-decoded; a decode error returns false after the earlier
            // fields have been set.
            if (data.get("I") != null) {
                deviceId = URLDecoder.decode((String) data.get("I"), "utf-8");
            } else {
                deviceId = "";
            }
            if (data.get("N") != null) {
                deviceName = URLDecoder.decode((String) data.get("N"), "utf-8");
            } else {
                deviceName = "";
            }
            if (data.get("G") != null) {
                groupName = URLDecoder.decode((String) data.get("G"), "utf-8");
            } else {
                groupName = "";
            }
            if (data.get("D") != null) {
                description = URLDecoder.decode((String) data.get("D"), "utf-8");
            } else {
                description = "";
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private boolean parseDeviceInfo(HashMap<String, Object> data) {
        try {
            // N, F, H, M and V are URL-decoded, while P, T and Z are stored as received.
            if (data.get("N") != null) {
                deviceInfo.name = URLDecoder.decode((String) data.get("N"), "utf-8");
            } else {
                deviceInfo.name = "";
            }

            if (data.get("P") != null) {
                deviceInfo.password = (String) data.get("P");
            } else {
                deviceInfo.password = "";
            }

            if (data.get("T") != null) {
                deviceInfo.model = (String) data.get("T");
            } else {
                deviceInfo.model = "";
            }

            if (data.get("Z") != null) {
                deviceInfo.firmware = (String) data.get("Z");
            } else {
                deviceInfo.firmware = "";
            }

            if (data.get("F") != null) {
                deviceInfo.mac = URLDecoder.decode((String) data.get("F"), "utf-8");
            } else {
                deviceInfo.mac = "";
            }

            if (data.get("H") != null) {
                deviceInfo.serial = URLDecoder.decode((String) data.get("H"), "utf-8");
            } else {
                deviceInfo.serial = "";
            }

            if (data.get("M") != null) {
                deviceInfo.region = URLDecoder.decode((String) data.get("M"), "utf-8");
            } else {
                deviceInfo.region = "";
            }

            if (data.get("V") != null) {
                deviceInfo.version = URLDecoder.decode((String) data.get("V"), "utf-8");
            } else {
                deviceInfo.version = "";
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

   public void readDeviceInfo() {
        try {
            if (!ensureConnected()) {
                return;
            }
            action = Action.GetDeviceInfo;
            BluetoothGattCharacteristic characteristic = findCharacteristic("A200");
            // Unlike the other read methods, a missing characteristic or a refused read is
            // reported here as failure 257.
            if (characteristic == null || !gatt.readCharacteristic(characteristic)) {
                notifyFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure();
        }
    }

    public void getApList(boolean reset) {
        try {
            if (!ensureConnected()) {
                return;
            }
            // true starts a new list; false keeps adding to the partial one, as the A100 handler
            // does between chunks.
            if (reset) {
                apList = null;
            }
            action = Action.GetApList;
            // Like the other readers below, a missing characteristic or a refused read posts no
            // failure, so no result follows.
            gatt.readCharacteristic(findCharacteristic("A100"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void readWifiState() {
        try {
            if (!ensureConnected()) {
                return;
            }
            action = Action.GetWiFiState;
            gatt.readCharacteristic(findCharacteristic("A103"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void readBindStatus() {
        try {
            if (!ensureConnected()) {
                return;
            }
            action = Action.GetBindStatus;
            gatt.readCharacteristic(findCharacteristic("A304"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setWifi(String ssid, String mode, String securityType, String encryption, String key) {
        try {
            if (!ensureConnected()) {
                return;
            }
            //whether to have space in ssid
            boolean haveSpace = false;
            // URLEncoder turns spaces into "+", e.g. "My Net" becomes "My+Net" and then
            // "My%20Net"; a literal "+" is encoded as "%2B", so only spaces are changed.
            if (ssid.contains(" ")) {
                haveSpace = true;
            }
            try {
                ssid = URLEncoder.encode(ssid, "utf-8");
                if (haveSpace) {
                    ssid = ssid.replace("+", "%20");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //whether to have space in key
            boolean spaceInKey = false;
            if (key.contains(" ")) {
                spaceInKey = true;
            }
            try {
                key = URLEncoder.encode(key, "utf-8");
                if (spaceInKey) {
                    key = key.replace("+", "%20");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // After encoding, a ";" in the key appears as "%3B", so lastIndexOf(";K=") in the log
            // line below finds the real separator and the whole key is masked.
            String command = "I=" + ssid + ";M=" + mode + ";S=" + securityType + ";E=" + encryption + ";K=" + key;
            action = Action.SetWiFiSetting;
            writeCommand("A101", command);
            // the network key is masked in the log
            Log.e("BLEDevice", "writeCommand=" + command.substring(0, command.lastIndexOf(";K=")) + ";K=***");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void connectWifi() {
        try {
            if (!ensureConnected()) {
                return;
            }
            action = Action.ConnectWiFi;
            // Write C=1 to A102; success or failure arrives through
            // GattCallback.onCharacteristicWrite.
            writeCommand("A102", "C=1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void failWithStatus(int status) {
        // Runs on whichever thread reported the failure; only the listener call in FailNotifyTask
        // is moved to the main thread.
        Log.e("BLEDevice", getAddress() + " failed - action = " + action + ", status = " + status);
        handler.post(new FailNotifyTask(this, status));
    }

    public String getName() {
        return deviceName2;
    }

    public String getAddress() {
        return bluetoothDevice.getAddress();
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public String toString() {
        String str = "";

        str += "Bluetooth BLE Device";
        str += "\n<-------- Attribute ---------->";
        str += "\nAddress : " + bluetoothDevice.getAddress();
        str += "\nName : " + deviceName2;
        str += "\nBluetooth Class : " + bluetoothDevice.getBluetoothClass();

        int bondStatus = bluetoothDevice.getBondState();
        switch (bondStatus) {
            case BluetoothDevice.BOND_BONDED:
                str += "\nBondStatus : BOND_BONDED";
                break;

            // Any bond state other than BOND_BONDED or BOND_NONE prints BOND_BONDING.
            case BluetoothDevice.BOND_BONDING:
            default:
                str += "\nBondStatus : BOND_BONDING";
                break;

            case BluetoothDevice.BOND_NONE:
                str += "\nBondStatus : BOND_NONE";
                break;
        }

        int deviceType = bluetoothDevice.getType();
        switch (deviceType) {
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                str += "\nType : DEVICE_TYPE_CLASSIC";
                break;

            case BluetoothDevice.DEVICE_TYPE_DUAL:
                str += "\nType : DEVICE_TYPE_DUAL";
                break;

            case BluetoothDevice.DEVICE_TYPE_LE:
                str += "\nType : DEVICE_TYPE_LE";
                break;

            case BluetoothDevice.DEVICE_TYPE_UNKNOWN:
            default:
                str += "\nType : DEVICE_TYPE_UNKNOWN";
                break;
        }
        str += "\n<-------- Attribute ---------->";
        return str;
    }

    public boolean isWifiEnabled() {
        return wifiEnabled;
    }

    private boolean parseErrorCodes(HashMap<String, Object> data) {
        try {
            // An empty E or S leaves the stored code unchanged; e.g. E "0" and S "11" set
            // errorCode 0 and statusCode 11, so isBindOk returns true.
            String errorValue = URLDecoder.decode((String) data.get("E"), "utf-8");
            String statusValue = URLDecoder.decode((String) data.get("S"), "utf-8");
            if (errorValue.length() > 0) {
                errorCode = Integer.valueOf(errorValue);
            }

            if (statusValue.length() > 0) {
                statusCode = Integer.valueOf(statusValue);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
