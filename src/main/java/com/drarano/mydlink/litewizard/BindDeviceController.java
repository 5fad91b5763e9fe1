/*
 * Runs the binding of the attached camera to a cloud account as a state machine driven by messages
 * on one Handler. startBinding reads the wizard data and posts STATE_BIND_ACCOUNT. Each handler
 * case starts one DcpController or OpenApiHelper operation, and the listener objects post the next
 * state code when that operation finishes, times out or fails. The step number given to each
 * listener decides where its outcome leads. retryCount, lastSeenValue and the handler's result
 * field carry state between messages. The sequence ends in finishBinding, which detaches the
 * listener, stops the device link and reports success, retry or failure to the BindCallback.
 */
package com.drarano.mydlink.litewizard;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.dcp.device.DcpController;
import app.dcp.device.DeviceInfo;
import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.OpenApiUtils.ApiResult;
import app.ui.base.BaseActivity;
import app.ui.base.DataManager;
import app.analytics.ActivityUtil;
import app.logging.Logger;

public class BindDeviceController implements EventListener2 {
    /**
     * Single shared instance, so its handler and the run state held in the fields below carry over
     * between binding runs.
     */
    private static BindDeviceController instance = null;
    final String TAG = "BindDeviceController";
    private Context context;
    private DcpController deviceManager;
    private BindDeviceHandler handler;
    private DeviceInfo attachedDevice = null;
    private BindCallback callback;
    private OpenApiHelper cloudClient = null;
    /**
     * Step codes handed to the listener classes; each listener compares its step with one of these
     * to choose the state it posts next.
     */
    private final int STEP_FORCE_RESTART = 1;
    private final int STEP_RESTART_SERVER = 2;
    private final int STEP_SET_REGISTER_FLAG = 3;
    /**
     * State codes used as Message.what by BindDeviceHandler. onEvent and two handler cases use the
     * raw values 6 and 7, which equal STATE_RESULT_FAIL and STATE_RESULT_RETRY.
     */
    private final int STATE_RESTART_SERVER = 1;
    private final int STATE_SET_REGISTER_FLAG = 2;
    private final int STATE_BIND_ACCOUNT = 3;
    private final int STATE_BIND_OPEN_API = 4;
    private final int STATE_RESULT_OK = 5;
    private final int STATE_RESULT_FAIL = 6;
    private final int STATE_RESULT_RETRY = 7;
    private final int STATE_FINISH = 8;
    private final int STATE_CANCEL = 9;
    private CameraSelection.SetupSettings deviceInfo;
    private LogUploader statusReporter;
    /**
     * Account id baseline for the flag loop in SetRegisterFlagListener.onComplete; an empty value
     * is replaced by the first account id read there.
     */
    private String lastSeenValue = "";
    /**
     * Counts flag completions in which the account id still equals lastSeenValue; it is reset to 0
     * at each STATE_BIND_ACCOUNT.
     */
    private int retryCount;
    private final int MAX_RETRY_COUNT = 10;

    private BindDeviceController(Context context) {
        this.context = context;
        // The no-argument Handler binds to the Looper of the thread that first calls getInstance,
        // so every state message below is handled on that thread.
        handler = new BindDeviceHandler();
    }

    /**
     * Later calls return the same instance with their own context, which startBinding casts to
     * BaseActivity.
     */
    public static BindDeviceController getInstance(Context context) {
        if (instance == null) {
            instance = new BindDeviceController(context);
        }
        instance.context = context;
        return instance;
    }

    public void setAttachedDevice(DeviceInfo attachedDevice) {
        this.attachedDevice = attachedDevice;
    }

    /**
     * Stores the callback first, because even the early failure below reports through it. The
     * context must be a BaseActivity, and the CameraSelection stored under "WizardLIBDataDef"
     * supplies the setup settings, the cloud client and the model name used for logging.
     */
    public void startBinding(BindCallback callback) {
        this.callback = callback;
        String modelName = "";
        DataManager dataManager = ((BaseActivity) context).getDataManager();
        if (dataManager != null) {
            CameraSelection wizardData = (CameraSelection) dataManager.getValue("WizardLIBDataDef");
            if (wizardData != null) {
                deviceInfo = wizardData.getSettings();
                cloudClient = wizardData.getDevice();
                modelName = wizardData.getModelName();
            }
        }
        // Without setup settings, or without a device set through setAttachedDevice, the run ends
        // at once with onFailure(null).
        if (deviceInfo == null || attachedDevice == null) {
            finishBinding(3, null);
            return;
        }
        // A new LogUploader is made for each run; every listener and handler case writes its
        // commands, responses and outcomes to it.
        statusReporter = new LogUploader(context, cloudClient, modelName);
        Logger.debug(TAG, "bindDeviceToAccount", " forceRestartDevice");
        deviceManager = DcpController.getInstance(context);
        deviceManager.setCurrentDevice(attachedDevice);
        // Binding continues asynchronously from STATE_BIND_ACCOUNT, so this method returns before
        // any device or cloud call finishes.
        handler.sendMessage(handler.obtainMessage(STATE_BIND_ACCOUNT, null));
    }

    /**
     * Reached from STATE_RESULT_OK. Reads the account id, pin code and MAC of the current device
     * and asks the cloud to bind them; the answer comes back through onEvent with type 1004, the
     * code passed as the last argument.
     */
    private void bindToAccountByOpenApi() {
        String userName = deviceManager.getCurrentDevice().getAccountId();
        String pinCode = deviceManager.getCurrentDevice().getPinCode();
        String mac = deviceManager.getCurrentDevice().getMac();
        mac = ActivityUtil.maskSensitiveFields(mac);
        // A client is built from the product line only when the wizard data gave none.
        if (cloudClient == null) {
            cloudClient = new OpenApiHelper(context, deviceInfo.productLine);
        }
        cloudClient.addListener(this);
        cloudClient.getUserInfo();
        cloudClient.bindDevice(pinCode, mac, userName, Integer.valueOf(1004));
    }

    // state: 1 = success, 2 = retry, 3 = failure
    private void finishBinding(int state, ApiResult data) {
        // The cloud listener is removed and the device link stopped before the callback runs.
        if (cloudClient != null)
            cloudClient.removeListener(this);
        if (deviceManager != null)
            deviceManager.stopDeviceLink();
        if (state == 1)
            callback.onSuccess();
        else if (state == 2)
            callback.onRetry();
        else if (state == 3)
            callback.onFailure(data);
    }

    @Override
    public void onEvent(int type, Object data) {
        // Only the bindDevice answer (1004) is handled.
        switch (type) {
            case 1004: {
                ApiResult result = (ApiResult) data;
                statusReporter.logCommand(result.getUrl());
                statusReporter.logResponse(result.getBody(), true);
                // Status 200 posts 6, which restarts the device and then reports success. Any
                // other status posts 7 with the ApiResult, so the failure is reported after the
                // register flag is cleared.
                if (result.getStatus().intValue() == 200) {
                    Logger.debug(TAG, "onOpenApiRcv", " id_bindDevice Success");
                    handler.sendMessage(handler.obtainMessage(6, null));
                } else {
                    handler.sendMessage(handler.obtainMessage(7, data));
                }
            }
            break;
        }
    }

    /**
     * Receives the outcome of startOptionSetup. With STEP_SET_REGISTER_FLAG, success waits 30 s
     * before setting flag 1, and a timeout or failure goes to STATE_SET_REGISTER_FLAG. With any
     * other step, which is 6 after a successful bind, every outcome posts STATE_CANCEL, which
     * reports success.
     */
    private class RestartServerListener implements DcpController.OptionCallback {
        private int step;

        public RestartServerListener(int step) {
            this.step = step;
        }

        @Override
        public void onRestartServerTimeout() {
            Logger.debug(TAG, "myOnRestartServerListener", "onRestartServerTimeout");
            statusReporter.logText("TIMEOUT");
            if (step == STEP_SET_REGISTER_FLAG) {
                handler.sendMessage(handler.obtainMessage(STATE_SET_REGISTER_FLAG, null));
            } else {
                handler.sendMessage(handler.obtainMessage(STATE_CANCEL, null));
            }
        }

        @Override
        public void onRestartServerSuccess() {
            Logger.debug(TAG, "myOnRestartServerListener", " onRestartServerSuccess");
            statusReporter.logText(deviceManager.getDeviceName());
            if (step == STEP_SET_REGISTER_FLAG)
                handler.sendMessageDelayed(handler.obtainMessage(STATE_BIND_OPEN_API, null), 30000L);
            else {
                handler.sendMessage(handler.obtainMessage(STATE_CANCEL, null));
            }
        }

        @Override
        public void onRestartServerFail() {
            Logger.debug(TAG, "myOnRestartServerListener", " onRestartServerFail");
            statusReporter.logText(deviceManager.getDeviceName());
            if (step == STEP_SET_REGISTER_FLAG) {
                handler.sendMessage(handler.obtainMessage(STATE_SET_REGISTER_FLAG, null));
            } else {
                handler.sendMessage(handler.obtainMessage(STATE_CANCEL, null));
            }
        }
    }

    /**
     * Handles each state code on the handler's thread; msg.obj is read only for 7, where it holds
     * the failed ApiResult.
     */
    private class BindDeviceHandler extends Handler {
        /**
         * Failed bind response kept from state 7, so that STATE_FINISH reports onFailure(result)
         * instead of onRetry; cleared at STATE_BIND_ACCOUNT.
         */
        private ApiResult result;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // On a registered device, clears the register flag (value 0); completion or cancel
                // then reaches STATE_FINISH, which reports retry, and a timeout posts this state
                // again. An unregistered device goes straight to onRetry.
                case STATE_SET_REGISTER_FLAG: {
                    if (attachedDevice.isRegistered()) {
                        Logger.debug(TAG, "BindDeviceHandler", " setRegisterFlag 0");
                        deviceManager.startOperation(0, new SetRegisterFlagListener(STEP_RESTART_SERVER));
                        statusReporter.logCommand(deviceManager.getCommand());
                    } else
                        finishBinding(2, null);
                    break;
                }
                // For version "2.0" the server restart is skipped: the flag loop starts with
                // retryCount reset to 0 and the current account id as baseline. Other versions
                // reset retryCount to 0 and clear the baseline before the restart.
                case STATE_BIND_ACCOUNT: {
                    result = null;
                    String version = attachedDevice.getVersion();
                    if ("2.0".equals(version)) {
                        retryCount = 0;
                        String accountId = attachedDevice.getAccountId();
                        lastSeenValue = accountId;
                        handler.sendMessageDelayed(handler.obtainMessage(STATE_BIND_OPEN_API, null), 1L);
                        break;
                    }
                    retryCount = 0;
                    lastSeenValue = "";
                    Logger.debug(TAG, "BindDeviceHandler", " restartServer");
                    deviceManager.startOptionSetup(false, true, new RestartServerListener(STEP_SET_REGISTER_FLAG));
                    statusReporter.logCommand(deviceManager.getCommand());
                    break;
                }
                // Sets the register flag to 1. The listener with step STATE_BIND_OPEN_API repeats
                // this state until the account id changes or the limit is reached, and then posts
                // STATE_RESULT_OK; a timeout or cancel ends in STATE_FINISH.
                case STATE_BIND_OPEN_API: {
                    Logger.debug(TAG, "BindDeviceHandler", " setRegisterFlag 1");
                    deviceManager.startOperation(1, new SetRegisterFlagListener(STATE_BIND_OPEN_API));
                    statusReporter.logCommand(deviceManager.getCommand());
                    break;
                }
                case STATE_RESULT_OK: {
                    Logger.debug(TAG, "BindDeviceHandler", " bindDeviceToAccountByOpenapi");
                    bindToAccountByOpenApi();
                    break;
                }
                // Successful bind: version "2.0" devices get a server restart and others a forced
                // restart. Both listeners are built with step 6, so every outcome posts
                // STATE_CANCEL and the run reports onSuccess.
                case 6: {
                    String version = attachedDevice.getVersion();
                    if ("2.0".equals(version)) {
                        Logger.debug(TAG, "BindDeviceHandler", " restartServer");
                        deviceManager.startOptionSetup(false, true, new RestartServerListener(6));
                        statusReporter.logCommand(deviceManager.getCommand());
                        break;
                    }
                    Logger.debug(TAG, "BindDeviceHandler", " forceRestartDevice");
                    deviceManager.startControl(new ForceRestartListener(6));
                    statusReporter.logCommand(deviceManager.getCommand());
                    break;
                }
                // Failed bind: a registered device first has its flag cleared and the response is
                // kept in result. The listener with step 7 posts STATE_FINISH on completion,
                // timeout or cancel, and that reports onFailure with the response; an unregistered
                // device reports failure at once.
                case 7: {
                    if (attachedDevice.isRegistered()) {
                        Logger.debug(TAG, "BindDeviceHandler", " setRegisterFlag 0");
                        deviceManager.startOperation(0, new SetRegisterFlagListener(7));
                        statusReporter.logCommand(deviceManager.getCommand());
                        result = (ApiResult) msg.obj;
                    } else
                        finishBinding(3, (ApiResult) msg.obj);
                    break;
                }
                // Reached after a flag operation ends: a stored failed response gives onFailure,
                // otherwise the run reports onRetry.
                case STATE_FINISH: {
                    if (result != null)
                        finishBinding(3, result);
                    else
                        finishBinding(2, null);
                    break;
                }
                // Posted only by the restart listeners built with step 6 after a successful bind,
                // so it reports onSuccess.
                case STATE_CANCEL: {
                    finishBinding(1, null);
                    break;
                }
            }
        }
    }

    /**
     * Receives the outcome of startControl. With STEP_FORCE_RESTART, finish posts
     * STATE_BIND_ACCOUNT and timeout posts STATE_SET_REGISTER_FLAG; with any other step, which is
     * 6 in the handler, both post STATE_CANCEL.
     */
    private class ForceRestartListener implements DcpController.ControlCallback {
        private int step;

        public ForceRestartListener(int step) {
            this.step = step;
        }

        @Override
        public void onForceRestartFinish() {
            Logger.debug(TAG, "myOnForceRestartListener", " onFinish");
            statusReporter.logText(deviceManager.getDeviceName());
            if (step == STEP_FORCE_RESTART)
                handler.sendMessage(handler.obtainMessage(STATE_BIND_ACCOUNT, null));
            else
                handler.sendMessage(handler.obtainMessage(STATE_CANCEL, null));
        }

        @Override
        public void onForceRestartTimeout() {
            Logger.debug(TAG, "myOnForceRestartListener", " onForceRestartTimeout");
            statusReporter.logText("TIMEOUT");
            if (step == STEP_FORCE_RESTART)
                handler.sendMessage(handler.obtainMessage(STATE_SET_REGISTER_FLAG, null));
            else
                handler.sendMessage(handler.obtainMessage(STATE_CANCEL, null));
        }
    }

    /**
     * Receives the outcome of startOperation. Step STEP_RESTART_SERVER (flag 0 from state 2)
     * retries on timeout, and step STATE_BIND_OPEN_API (flag 1) runs the account-id loop on
     * completion. Every other completion, each cancel and each timeout that is not retried posts
     * STATE_FINISH.
     */
    private class SetRegisterFlagListener implements DcpController.OperationCallback {
        private int step;

        public SetRegisterFlagListener(int step) {
            this.step = step;
        }

        @Override
        public void onCancel() {
            statusReporter.logText(deviceManager.getDeviceName());
            handler.sendMessage(handler.obtainMessage(STATE_FINISH, null));
        }

        @Override
        public void onSetRegisterFlagTimeout() {
            Logger.debug(TAG, "myOnSetRegisterFlagListener", " onSetRegisterFlagTimeout");
            statusReporter.logText("TIMEOUT");
            if (step == STEP_RESTART_SERVER)
                handler.sendMessage(handler.obtainMessage(STATE_SET_REGISTER_FLAG, null));
            else
                handler.sendMessage(handler.obtainMessage(STATE_FINISH, null));
        }

        @Override
        public void onComplete() {
            Logger.debug(TAG, "myOnSetRegisterFlagListener", " onSetRegisterFlagSuccess");
            statusReporter.logText(deviceManager.getDeviceName());
            if (step == STATE_BIND_OPEN_API) {
                String accountId = attachedDevice.getAccountId();
                // On the path for versions other than "2.0" the baseline starts empty, so the
                // first completion takes the current id as baseline and counts as unchanged.
                if (lastSeenValue == null || lastSeenValue.length() == 0)
                    lastSeenValue = accountId;
                // repeat setting the flag while the account id stays unchanged, up to the retry limit
                if (accountId.equalsIgnoreCase(lastSeenValue)) {
                    retryCount++;
                    // Example: if the id never changes, completions 1 to 9 raise retryCount to 1
                    // through 9 and resend flag 1; the 10th raises it to 10, fails the check and
                    // falls through to STATE_RESULT_OK.
                    if (retryCount < MAX_RETRY_COUNT) {
                        handler.sendMessage(handler.obtainMessage(STATE_BIND_OPEN_API, null));
                        return;
                    }
                }
                // Reached when the account id differs from the baseline or the limit is reached;
                // either way the cloud bind starts.
                handler.sendMessage(handler.obtainMessage(STATE_RESULT_OK, null));
            } else
                handler.sendMessage(handler.obtainMessage(STATE_FINISH, null));
        }
    }

    /**
     * Outcome of a run; each finishBinding call with state 1, 2 or 3 calls exactly one of these
     * methods.
     */
    public interface BindCallback {
        public void onSuccess();

        public void onFailure(ApiResult result);

        public void onRetry();
    }
}
