package app.dcp.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.http.engine.CryptoUtil;
import app.logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds devices on the LAN and sets them up over DCP, on DcpUtility. Each start* call sends one
 * command to the current device (discovery goes to all) and reports its outcome to the callback
 * on the main thread: the reply DcpUtility hands over, or the timeout CommandRepeatThread posts.
 */
public class DcpController {
    private static final String TAG = "DCPController";
    private static final String BROADCAST_MAC = "FF:FF:FF:FF:FF:FF";
    private static final long COMMAND_TIMEOUT = 10000L;
    private static final long REPEAT_INTERVAL = 1000L;
    private static final long POLL_INTERVAL = 500L;

    private static final int OP_NONE = 0;
    private static final int OP_DISCOVERY = 1;
    private static final int OP_BIND = 2;
    private static final int OP_MYDLINK_INFO = 3;
    private static final int OP_NETWORK_INFO = 4;
    private static final int OP_DHCP = 5;
    private static final int OP_PASSWORD = 6;
    private static final int OP_RESTART_SERVER = 7;
    private static final int OP_FORCE_RESTART = 8;
    private static final int OP_REGISTER_FLAG = 9;
    private static final int MSG_POLL = 1000;

    private static DcpController instance = null;
    private static long commandTimeout = COMMAND_TIMEOUT;

    private final DcpUtility utility;
    private final ReplyHandler handler;
    private DeviceInfo currentDevice = null;
    private DiscoveryCallback discoveryCallback = null;
    private int knownDevices = 0;
    private int operation = OP_NONE;
    private Object callback = null;
    private String replyBefore = "";

    private DcpController() {
        utility = DcpUtility.getInstance();
        handler = new ReplyHandler(Looper.getMainLooper());
    }

    public static synchronized DcpController getInstance(Context context) {
        if (instance == null) {
            instance = new DcpController();
        }
        return instance;
    }

    /** How long a command to one device waits for its reply (10 s unless set). */
    public static void setCommandTimeout(long millis) {
        commandTimeout = millis;
    }

    public ArrayList<DeviceInfo> getDeviceList() {
        List<DeviceInfo> stored = utility.getStoredDevices();
        return stored == null ? new ArrayList<DeviceInfo>() : new ArrayList<DeviceInfo>(stored);
    }

    public DeviceInfo getCurrentDevice() {
        return currentDevice;
    }

    /** The device that later commands go to; its cipher key becomes the field key. */
    public void setCurrentDevice(DeviceInfo device) {
        currentDevice = device;
        CryptoUtil.setFieldKey(device == null ? null : device.getCipherKey());
    }

    public void addDevice(DeviceInfo device) {
        DeviceRegistry.getInstance().addDevice(device.getMac(), device);
    }

    /**
     * Broadcasts the discovery command for timeout ms. Unregistered devices that answer are
     * joined (DcpUtility). onDiscoveryDone is called each time the device list grows,
     * onDiscovered once the time is up.
     */
    public void startDiscoveryWithTimeout(DiscoveryCallback callback, int timeout) {
        Logger.info(TAG, "startDiscoveryWithTimeout", "timeout:" + timeout);
        stop();
        CryptoUtil.setFieldKey(null);
        utility.clearStore();
        utility.clearPendingDevices();
        utility.clearNewDevices();
        discoveryCallback = callback;
        knownDevices = 0;
        DeviceInfo everyone = new DeviceInfo();
        everyone.setMac(BROADCAST_MAC);
        send(OP_DISCOVERY, callback, everyone, "1", "", timeout);
        handler.sendEmptyMessageDelayed(MSG_POLL, POLL_INTERVAL);
    }

    /** Stops waiting for new devices; the command link keeps running. */
    public void stopObteVelScan() {
        handler.removeMessages(MSG_POLL);
        discoveryCallback = null;
        if (operation == OP_DISCOVERY) {
            if (utility.worker != null) {
                utility.worker.interrupt();
            }
            operation = OP_NONE;
            callback = null;
        }
    }

    /** Stops the DCP threads and drops the command in progress. */
    public void stopDeviceLink() {
        operation = OP_NONE;
        callback = null;
        utility.stop();
    }

    public void stop() {
        stopObteVelScan();
        stopDeviceLink();
    }

    /** Checks the admin password on the current device: its reply lists its encrypted passwords. */
    public void startBind(String password, BindCallback callback) {
        utility.setKey(password);
        sendToCurrent(OP_BIND, callback, "4", "");
    }

    /** Asks the current device for its mydlink number (PIN and pair code). */
    public void startPasswordCheck(BindCallback callback) {
        sendToCurrent(OP_MYDLINK_INFO, callback, "2", "");
    }

    public void startActionSetup(ActionCallback callback) {
        sendToCurrent(OP_MYDLINK_INFO, callback, "2", "");
    }

    /** Asks the current device for its address and web ports. */
    public void startActionSetup(PortCallback callback) {
        sendToCurrent(OP_NETWORK_INFO, callback, "3", "");
    }

    /** Switches the current device to DHCP. */
    public void startPortSetup(PortCallback callback) {
        sendToCurrent(OP_DHCP, callback, "9", "T=1");
    }

    /** Sets the current device's admin password; its reply lists the new one, encrypted. */
    public void startAccountLogin(String password, AccountCallback callback) {
        utility.setKey(password);
        sendToCurrent(OP_PASSWORD, callback, "4", "L=" + CryptoUtil.encrypt(password));
    }

    /** Restarts the device's servers: the web server and/or the cloud agent. */
    public void startOptionSetup(boolean web, boolean agent, OptionCallback callback) {
        sendToCurrent(OP_RESTART_SERVER, callback, "8", "A=" + (web ? 1 : 0) + ";B=" + (agent ? 1 : 0));
    }

    public void startControl(ControlCallback callback) {
        sendToCurrent(OP_FORCE_RESTART, callback, "6", "");
    }

    /** Sets (1) or clears (0) the device's registered flag. */
    public void startOperation(int flag, OperationCallback callback) {
        sendToCurrent(OP_REGISTER_FLAG, callback, "S", "G=" + flag);
    }

    public String getCommand() {
        return utility.getCommand();
    }

    /** The last message a device sent. */
    public String getResult() {
        return utility.getLastReceived();
    }

    public String getDeviceName() {
        return getResult();
    }

    /** Messages received from devices. */
    public List<String> getDeviceNames() {
        return utility.getReceivedMessages();
    }

    /** Commands sent to devices. */
    public List<String> getDeviceNamesFromLink() {
        return utility.getSentCommands();
    }

    private void sendToCurrent(int op, Object callback, String header, String fields) {
        if (currentDevice == null) {
            Logger.error(TAG, "send", "no current device");
            return;
        }
        send(op, callback, currentDevice, header, fields, commandTimeout);
    }

    private void send(int op, Object callback, DeviceInfo target, String header, String fields, long timeout) {
        if (utility.worker != null) {
            // a new command replaces the one still repeating
            utility.worker.interrupt();
        }
        operation = op;
        this.callback = callback;
        replyBefore = utility.getLastReceived();
        utility.setTimeout(timeout);
        utility.setMode((int) Math.max(1, timeout / REPEAT_INTERVAL));
        utility.start();
        utility.setHandler(handler);
        utility.sendRequest(target, header, fields);
        utility.getSentCommands().add(utility.getCommand());
    }

    /** A reply that came from the current device but did not pass DcpUtility's check (a refusal). */
    private DcpMessage refusal(String header) {
        String last = utility.getLastReceived();
        if (last == null || last.equals(replyBefore) || !last.startsWith(header + ";") || currentDevice == null) {
            return null;
        }
        DcpMessage message = DcpMessage.parseTokens(last);
        if (message == null || !currentDevice.getMac().equalsIgnoreCase(message.getParam("M"))) {
            return null;
        }
        return message;
    }

    private void finish() {
        operation = OP_NONE;
        callback = null;
    }

    private void onReply(int what, DcpMessage message) {
        Object cb = callback;
        int op = operation;
        if (what == 0) {
            onTimeout(op, cb);
            return;
        }
        if (op == OP_DISCOVERY) {
            // replies during a scan are handled by DcpUtility; the scan ends at its timeout
            return;
        }
        if (message != null && what != 2) {
            utility.getReceivedMessages().add(message.getRawText());
        }
        finish();
        switch (op) {
            case OP_BIND: {
                BindCallback bind = (BindCallback) cb;
                String pin = currentDevice.getPinCode();
                if (!currentDevice.isRegistered() && (pin == null || pin.length() == 0)) {
                    bind.onTimeout();
                } else {
                    bind.onSuccess();
                }
                break;
            }
            case OP_MYDLINK_INFO: {
                String pin = message.getParam("U");
                String accountId = message.getParam("Y");
                // the device's cipher key, as a join hands it over (DcpUtility.handleClass2); a
                // registered device is listed without one
                String cipherKey = message.getParam("P");
                if (cipherKey != null) {
                    currentDevice.setCipherKey(new String(CryptoUtil.decode(cipherKey)));
                    CryptoUtil.setFieldKey(currentDevice.getCipherKey());
                }
                if (accountId != null) {
                    currentDevice.setAccountId(accountId);
                }
                if (pin != null && pin.length() >= 8) {
                    currentDevice.setPinCode(pin.substring(0, 8));
                    currentDevice.setPairCode(app.http.client.DeviceKeyCodec.decode(pin));
                }
                if (cb instanceof BindCallback) {
                    if (pin != null && pin.length() >= 8) {
                        ((BindCallback) cb).onSuccess();
                    } else {
                        ((BindCallback) cb).onTimeout();
                    }
                } else if (pin == null || pin.length() < 8) {
                    ((ActionCallback) cb).onSuccess();
                } else {
                    ((ActionCallback) cb).onFailure();
                }
                break;
            }
            case OP_NETWORK_INFO:
                currentDevice.setIpAddress(message.getParam("A"));
                currentDevice.setPort(message.getParam("H"));
                currentDevice.setSslPort(message.getParam("T"));
                ((PortCallback) cb).onFinish();
                break;
            case OP_DHCP:
                ((PortCallback) cb).onFinish();
                break;
            case OP_PASSWORD:
                ((AccountCallback) cb).onFailure();
                break;
            case OP_RESTART_SERVER:
                ((OptionCallback) cb).onRestartServerSuccess();
                break;
            case OP_FORCE_RESTART:
                ((ControlCallback) cb).onForceRestartFinish();
                break;
            case OP_REGISTER_FLAG: {
                String accountId = message.getParam("Y");
                if (accountId != null) {
                    currentDevice.setAccountId(accountId);
                }
                if ("0".equals(message.getParam("R"))) {
                    ((OperationCallback) cb).onCancel();
                } else {
                    ((OperationCallback) cb).onComplete();
                }
                break;
            }
            default:
                break;
        }
    }

    private void onTimeout(int op, Object cb) {
        if (op == OP_DISCOVERY) {
            handler.removeMessages(MSG_POLL);
            finish();
            discoveryCallback = null;
            ((DiscoveryCallback) cb).onDiscovered();
            return;
        }
        finish();
        switch (op) {
            case OP_BIND:
                if (refusal("4") != null) {
                    ((BindCallback) cb).onFailure();
                } else {
                    ((BindCallback) cb).onCancel();
                }
                break;
            case OP_MYDLINK_INFO:
                if (cb instanceof BindCallback) {
                    ((BindCallback) cb).onCancel();
                } else {
                    ((ActionCallback) cb).onCancel();
                }
                break;
            case OP_NETWORK_INFO:
            case OP_DHCP:
                ((PortCallback) cb).onNetworkTimeout();
                break;
            case OP_PASSWORD:
                if (refusal("4") != null) {
                    ((AccountCallback) cb).onSuccess();
                } else {
                    ((AccountCallback) cb).onCancel();
                }
                break;
            case OP_RESTART_SERVER:
                if (refusal("8") != null) {
                    ((OptionCallback) cb).onRestartServerFail();
                } else {
                    ((OptionCallback) cb).onRestartServerTimeout();
                }
                break;
            case OP_FORCE_RESTART:
                ((ControlCallback) cb).onForceRestartTimeout();
                break;
            case OP_REGISTER_FLAG:
                ((OperationCallback) cb).onSetRegisterFlagTimeout();
                break;
            default:
                break;
        }
    }

    private void poll() {
        if (discoveryCallback == null) {
            return;
        }
        int count = getDeviceList().size();
        if (count > knownDevices) {
            knownDevices = count;
            discoveryCallback.onDiscoveryDone();
        }
        if (discoveryCallback != null) {
            handler.sendEmptyMessageDelayed(MSG_POLL, POLL_INTERVAL);
        }
    }

    private class ReplyHandler extends Handler {
        ReplyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_POLL) {
                poll();
                return;
            }
            if (operation == OP_NONE) {
                return;
            }
            onReply(msg.what, (DcpMessage) msg.obj);
        }
    }

    /** Discovery: onDiscoveryDone when devices were added, onDiscovered when the scan time is up. */
    public interface DiscoveryCallback {
        void onDiscovered();

        void onDiscoveryDone();
    }

    /**
     * Password check: onSuccess when it is right, onFailure when the device refuses it, onTimeout
     * when it is right but the device has no mydlink number yet, onCancel when nothing answers.
     */
    public interface BindCallback {
        void onSuccess();

        void onFailure();

        void onTimeout();

        void onCancel();
    }

    /** Setting the admin password: onFailure when it was set, onSuccess when refused, onCancel on timeout. */
    public interface AccountCallback {
        void onSuccess();

        void onFailure();

        void onCancel();
    }

    /** Mydlink info: onFailure when the device answered, onSuccess when its answer lacks it, onCancel on timeout. */
    public interface ActionCallback {
        void onSuccess();

        void onFailure();

        void onCancel();
    }

    public interface OptionCallback {
        void onRestartServerSuccess();

        void onRestartServerTimeout();

        void onRestartServerFail();
    }

    public interface ControlCallback {
        void onForceRestartFinish();

        void onForceRestartTimeout();
    }

    public interface OperationCallback {
        void onComplete();

        void onCancel();

        void onSetRegisterFlagTimeout();
    }

    public interface PortCallback {
        void onFinish();

        void onNetworkTimeout();
    }
}
