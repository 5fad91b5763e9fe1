/*
 * Wizard page that takes a new device password and runs the DCP requests that follow it, showing a
 * dialog when a step finally fails. onOkClicked sends the password with startAccountLogin;
 * PasswordListener retries it or, in onFailure, starts an option setup whose RestartServerListener
 * posts message 2904 to request network info two seconds later. MessageHandler turns codes 2901 to
 * 2904 into the next step (time zone result, set time zone, network info, mydlink code check then
 * internet check), so callbacks hand their work back to the thread that created the view.
 * passwordRetryCount, accountRetryCount and sendTimeZone are shared across these callbacks and cap
 * how often a step repeats. onCreateView must load the wizard data before bindViews and
 * createDialogs, which read savedState, wizardData and userInfo.
 */
package com.drarano.mydlink.litewizard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import app.analytics.ActivityUtil;
import app.analytics.GaTracker;
import app.obtevel.control.DateTimeController;
import app.obtevel.control.DeviceInfoController;
import app.dcp.device.DcpController;
import app.dcp.device.DeviceInfo;
import app.http.client.ConnectionConfig;
import app.http.client.JsonConverter;
import app.http.client.Response;
import app.logging.Logger;
import app.rentefen.model.CameraModel;
import app.openapi.OpenApiHelper;
import app.openapi.ScheduleRecord;
import app.ui.base.BaseActivity;
import app.ui.base.DataManager;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.base.BottomBarFragment.BottomBarStyle;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;
import app.ui.base.BaseFragment.BarStyle;

public class SetDevicePasswordFragment extends WizardBaseExFragment {
    private View rootView;
    private TextView deviceNameTextView;
    private TextView mdlinkNoTextView;
    EditText passwordEditText;
    DeviceInfo deviceInfo;
    CustomDialog connectionFailDialog;
    CustomDialog mydlinkFailDialog;
    CustomDialog passwordFailDialog;
    CustomDialog accountBindDialog;
    CustomDialog timezoneSuccDialog;
    CustomDialog skipAccountBindDialog;
    DialogController progressDialogControl;
    private CameraSelection.SetupSettings savedState;
    ScheduleRecord userInfo;

    private Handler handler;
    final String logTag = "Wizard_SetDevicePassword";
    /**
     * Allows one automatic retry of setTimeZone: the first failure in SetTimeZoneListener clears
     * it, and onCreateView sets it back to true.
     */
    private boolean sendTimeZone = true;
    boolean isConnCheck = false;
    private boolean mIsTimeZoneSet = false;

    private String languageCode = "";

    private CameraSelection wizardData;

    /**
     * Counts mydlink info fetches made by needsAccountFetch; once it passes maxAccountRetries (5),
     * MydlinkInfoListener stops fetching and calls checkAccountBinding.
     */
    int accountRetryCount = 0;
    private int maxAccountRetries = 5;
    int timeout = 30000;

    /**
     * Counts login attempts for one OK press, including the first one made in onOkClicked;
     * PasswordListener resets it to 0 on its final outcome.
     */
    private int passwordRetryCount = 0;
    private int maxPasswordRetries = 5;

    /**
     * Type given to RestartServerListener; an instance whose own type equals this value handles
     * its results as the restart after the password step.
     */
    private int restartType = 1;
    int resetType = 2;
    CameraModel myFamily = CameraModel.ALPHA;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initialStep = 16;

        // Posts from the listeners land on this handler, so later steps run on the thread that
        // created the view; a new view replaces the handler from any earlier one.
        handler = new MessageHandler(this);

        DataManager dataManager = ((BaseActivity) getActivity()).getDataManager();
        if (dataManager != null) {
            // Read before bindViews and createDialogs run; if the data manager or this entry is
            // missing, savedState and userInfo stay null and bindViews falls back to the device's
            // values.
            wizardData = (CameraSelection) dataManager.getValue("WizardLIBDataDef");

            if (wizardData != null) {
                savedState = wizardData.getSettings();
                OpenApiHelper device = wizardData.getDevice();
                if (device != null) {
                    userInfo = device.getUserInfo();
                }
            }
        }

        noBackground = true;
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Reset here so each newly created view gets its one time zone retry again.
        sendTimeZone = true;

        // bindViews must come before addPasswordWatcher, which attaches to the passwordEditText
        // found there.
        bindViews();
        createDialogs();
        addPasswordWatcher();

        return rootView;
    }

    @Override
    public void onPause() {
        if (getActivity() != null) {
            // The DcpController is shared through getInstance by every step on this page, and it
            // is stopped before the base class pauses.
            DcpController.getInstance(getActivity()).stop();
        }
        super.onPause();
    }

    private void bindViews() {
        deviceNameTextView = (TextView) rootView.findViewById(ViewIds.textview_devicename);
        mdlinkNoTextView = (TextView) rootView.findViewById(ViewIds.textview_mydlinkno);
        passwordEditText = (EditText) rootView.findViewById(ViewIds.edittext_password);

        deviceNameTextView.setText("");
        mdlinkNoTextView.setText("");

        DcpController dcpController = DcpController.getInstance(getActivity());
        // May be null when no device is current; the labels then show only the saved values, or
        // stay empty.
        deviceInfo = dcpController.getCurrentDevice();

        String deviceName = "";
        String modelName = "";

        // Saved values win, and device values fill in only where a saved one is null or empty: a
        // saved name "Cam" with an empty language shows "Cam" and the device's pin code.
        if (savedState != null) {
            deviceName = savedState.name;
            modelName = savedState.language;
            myFamily = savedState.stage;
        }

        if (deviceInfo != null) {
            if (deviceName == null || deviceName.length() == 0) {
                deviceName = deviceInfo.getModelName();
            }

            if (modelName == null || modelName.length() == 0) {
                modelName = deviceInfo.getPinCode();
            }
        }

        deviceNameTextView.setText(deviceName);
        mdlinkNoTextView.setText(modelName);
    }

    private void createDialogs() {
        BaseActivity baseActivity = null;
        // If the activity is not a BaseActivity the cast throws and the method returns before any
        // dialog is built.
        try {
            baseActivity = (BaseActivity) getActivity();
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        // Progress dialog shown while requests run; showConnectFailDialog, showMydlinkFailDialog
        // and PasswordListener's final branches dismiss it before showing their dialog.
        progressDialogControl = WizUtils.startRequestByCode(
                getActivity(), "", 0, null);

        String closeText = getString(LiteWizardStrings.close);

        connectionFailDialog = WizUtils.startRequest(baseActivity,
                getString(LiteWizardStrings.alert_button_ok),
                getString(LiteWizardStrings.connection_failed_title),
                getString(LiteWizardStrings.fail_to_connect_camera),
                new CancelButtonListener2(this));

        timezoneSuccDialog = WizUtils.startRequest(baseActivity,
                getString(LiteWizardStrings.ok),
                getString(LiteWizardStrings.successful_title),
                getString(LiteWizardStrings.timezone_succeed), new RetryButtonListener(this));

        String localListText = getString(LiteWizardStrings.local_list);

        // Left button text of the two failure dialogs: "close" when wizardData is enabled,
        // otherwise the local list text.
        String goBackText = localListText;
        if (wizardData != null) {
            if (wizardData.isEnabled()) {
                goBackText = closeText;
            }
        }

        mydlinkFailDialog = WizUtils.startRequest(baseActivity,
                goBackText,
                getString(LiteWizardStrings.retry),
                getString(LiteWizardStrings.connection_failed_title),
                getString(LiteWizardStrings.fail_to_connect_mydlink),
                new SetPasswordSubmitListener(this));

        passwordFailDialog = WizUtils.startRequest(baseActivity,
                goBackText,
                getString(LiteWizardStrings.retry),
                getString(LiteWizardStrings.failed),
                getString(LiteWizardStrings.password_setting_failed),
                new SetPasswordNavListener(this));

        String emailStr = "";

        // An email without "@" is replaced by the account stored by DataManager; userInfo must be
        // non-null here, since its email is read without a check.
        if (!userInfo.getEmail().contains("@")) {
            ((BaseActivity) getActivity()).getDataManager();
            emailStr = DataManager.loadAccount(getActivity());
        } else {
            emailStr = userInfo.getEmail();
        }

        // The binding prompt shows the chosen email above the auto-binding description, separated
        // by a blank line.
        String accountTmpStr = "mydlink account:" + emailStr + "\n\n" + getString(LiteWizardStrings.autobinding_request_description);

        accountBindDialog = WizUtils.startRequest(baseActivity,
                getString(LiteWizardStrings.no),
                getString(LiteWizardStrings.yes),
                getString(LiteWizardStrings.account_binding_title),
                accountTmpStr,
                new ErrorDialogClickListener(this));

        skipAccountBindDialog = WizUtils.startRequest(baseActivity,
                getString(LiteWizardStrings.skip),
                getString(LiteWizardStrings.DO_NOT_SKIP),
                getString(LiteWizardStrings.account_binding_title),
                getString(LiteWizardStrings.SKIP_REGISTRATION),
                new SkipDialogListener(this));
    }

    private void requestDeviceNetworkInfo() {
        Logger.log(logTag, "getDeviceNetWorkInfo", " ");

        DcpController dcpController = DcpController.getInstance(getActivity());

        // Reached through message 2904, which RestartServerListener posts two seconds after a
        // successful restart of the matching type; the result goes to SetDevicePasswordListener.
        dcpController.startActionSetup(new SetDevicePasswordListener(this));
        wizardNavigator.logCommand(dcpController.getCommand());
    }

    private HashMap<String, Object> loadTimezoneMap() {
        try {
            // Reads and parses timezone.json on every call; returns null when reading or parsing
            // fails or when the top level is not a map.
            Object obj = JsonConverter.parseJson(ActivityUtil.readAsset("timezone.json", getActivity()));

            if (HashMap.class.isInstance(obj)) {
                return (HashMap<String, Object>) obj;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    // Returns -999 when no time zone index matches the device's current offset.
    private int getTimezoneIndex() {
        // Picks the list in timezone.json for the camera family: "ALPHA" and "APPRO" have their
        // own lists, and every other family uses "NIPCA".
        String tznmap = "NIPCA";
        if (myFamily == CameraModel.ALPHA) {
            tznmap = "ALPHA";
        } else if (myFamily == CameraModel.APPRO) {
            tznmap = "APPRO";
        }

        TimeZone tz = TimeZone.getDefault();
        // getRawOffset leaves out daylight saving, so the zone is matched by its standard offset
        // only.
        int defaultOffset = tz.getRawOffset();
        // Minutes from GMT, with hours and minutes both keeping the sign: +19800000 ms gives 330
        // minutes, so hours 5 and minutes 30.
        int offset = defaultOffset / 60000;
        int hours = offset / 60;
        int minutes = offset % 60;
        String tmpTzn = tz.getID();

        // Keeps only the part after the first slash: "Asia/Kolkata" becomes "Kolkata", and
        // "America/Argentina/Buenos_Aires" becomes "Argentina/Buenos_Aires".
        int slashIndex = tmpTzn.indexOf("/");
        if (slashIndex >= 0) {
            tmpTzn = tmpTzn.substring(slashIndex + 1);
        }

        String tmpStr = "";

        // The middle branch covers offsets from -59 to -1 minutes, where hours is 0: -30 minutes
        // gives "GMT-00:30", and -210 gives hours -3, minutes -30 and "GMT-03:30".
        if (hours < 0) {
            tmpStr = String.format("GMT-%02d:%02d", hours * -1, minutes * -1);
        } else if (minutes < 0) {
            tmpStr = String.format("GMT-%02d:%02d", hours * -1, minutes * -1);
        } else {
            tmpStr = String.format("GMT+%02d:%02d", hours, minutes);
        }

        HashMap<String, Object> tznmapList = loadTimezoneMap();

        if (tznmapList != null) {
            // The first entry whose "Timezone" equals the formatted offset, ignoring case,
            // decides; its "Country" list is then searched for the city part of the zone ID.
            if (tznmapList.size() > 0 && ArrayList.class.isInstance(tznmapList.get(tznmap))) {
                ArrayList<HashMap<String, Object>> timeZoneSet = (ArrayList<HashMap<String, Object>>)tznmapList.get(tznmap);

                if (timeZoneSet.size() > 0) {
                    for (int i = 0; i < timeZoneSet.size(); i++) {
                        HashMap<String, Object> aZone = timeZoneSet.get(i);
                        Object zoneName = aZone.get("Timezone");
                        Object countryName = aZone.get("Country");
                        if (zoneName.toString().equalsIgnoreCase(tmpStr)) {
                            return findCountryIndex(tmpTzn, countryName);
                        }
                    }
                }
            }
        }

        return -999;
    }

    private int findCountryIndex(String country, Object listObj) {
        int index = -999;

        // Returns -999 when the list is missing or empty. Otherwise it returns the "Index" of the
        // first entry whose "Name" contains the city string (case-sensitive), or the first entry's
        // index when none does; "Kolkata" matches a name such as "Chennai, Kolkata, Mumbai".
        if (ArrayList.class.isInstance(listObj)) {
            ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>)listObj;

            if (list != null) {
                if (list.size() > 0) {
                    boolean isFound = false;

                    for (int i = 0; i < list.size(); i++) {
                        HashMap<String, Object> item_ = list.get(i);
                        Object itemName = item_.get("Name");
                        Object itemIdx = item_.get("Index");

                        if (itemName.toString().contains(country)) {
                            index = Integer.valueOf(itemIdx.toString());
                            isFound = true;
                            break;
                        }
                    }

                    if (!isFound) {
                        index = Integer.valueOf(list.get(0).get("Index").toString());
                    }
                }
            }
        }

        return index;
    }

    private void setTimeZone() {
        int timezoneIndex = getTimezoneIndex();
        // With no matching index, the time zone step is skipped and the flow goes straight to the
        // internet check.
        if (timezoneIndex == -999) {
            checkInternetConnection();
            return;
        }

        // The phone's 12/24-hour system setting, passed to the camera as it is;
        // Settings.System.getString returns null when the setting has never been stored.
        String hour24 = Settings.System.getString(getActivity().getContentResolver(), "time_12_24");
        // The password just set on the device is reused here to log in as admin over HTTPS.
        String password = passwordEditText.getText().toString();

        ConnectionConfig config = new ConnectionConfig();
        config.username = "admin";
        // Needs deviceInfo to be set, by bindViews or a later refresh, since its address and ports
        // come from it.
        config.host = deviceInfo.getIpAddress();

        // If either port fails to parse, the exception is printed and that port stays as it was;
        // each port is parsed on its own.
        try {
            config.httpPort = Integer.valueOf(deviceInfo.getPort());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            config.httpsPort = Integer.valueOf(deviceInfo.getSslPort());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        config.password = password;
        config.protocol = ConnectionConfig.Protocol.ONLY_HTTPS;

        // The config and family mode must be set before setDateTime, and since DateTimeController
        // is shared through getInstance, these calls replace any earlier config.
        DateTimeController.getInstance().setConfig(config);
        DateTimeController.getInstance().setMode(this.myFamily);
        Logger.log(logTag, "setTimeZone", " DateTimeController setCameraDatetime");
        // The zone index is sent as text, and the camera's answer arrives in SetTimeZoneListener.
        DateTimeController.getInstance().setDateTime(String.valueOf(timezoneIndex), hour24, new SetTimeZoneListener());
    }

    final void requestDhcpSetting() {
        Logger.log(logTag, "setDeviceNetworkDHCP", " ");
        DcpController dcpController = DcpController.getInstance(getActivity());
        dcpController.startPortSetup(new DhcpSettingListener(this));
        wizardNavigator.logCommand(dcpController.getCommand());
    }

    final void checkInternetConnection() {
        Logger.log(logTag, "checkInternetConnection", " ");

        DcpController dcpController = DcpController.getInstance(getActivity());
        // Reached from message 2903 when both mydlink codes are present, from setTimeZone when no
        // zone matches, and after a successful restart of the other type; InternetCheckListener
        // gets the result.
        dcpController.startActionSetup(new InternetCheckListener(this));
        wizardNavigator.logCommand(dcpController.getCommand());
    }

    private void showConnectFailDialog() {
        // The progress dialog is closed first so the failure dialog is not hidden behind it.
        progressDialogControl.dismiss();
        connectionFailDialog.show();
    }

    final void showMydlinkFailDialog() {
        progressDialogControl.dismiss();
        mydlinkFailDialog.show();
    }

    private void showTimezoneSuccess() {
        progressDialogControl.dismiss();
        timezoneSuccDialog.show();

        // Maps saved progress 1 to 5 to the same digit and anything else to "0"; progress 7 is
        // sent as "0".
        String connType = "0";
        if (getSavedProgress() == 1) {
            connType = "1";
        } else if (getSavedProgress() == 2) {
            connType = "2";
        } else if (getSavedProgress() == 3) {
            connType = "3";
        } else if (getSavedProgress() == 4) {
            connType = "4";
        } else if (getSavedProgress() == 5) {
            connType = "5";
        }

        GaTracker.getInstance(getActivity()).trackEvent("Timezone_Pending", "Setup_Connection_Type", connType, 1L);
    }

    private void addPasswordWatcher() {
        passwordEditText.addTextChangedListener(new PasswordInputWatcher(this));
    }

    /**
     * An empty or missing access token leads to wizard step 17 and the account page. Otherwise the user
     * confirms binding in accountBindDialog.
     */
    final void checkAccountBinding() {
        String bindedAccount = null;
        if (userInfo != null) {
            bindedAccount = userInfo.getAccessToken();
        }

        if (bindedAccount == null || bindedAccount.length() <= 0) {
            WizardFlow accountNavigator = WizardFlow.getInstance(getActivity());
            wizardNavigator.setStep(17);
            accountNavigator.enableMydlink();
        } else {
            accountBindDialog.show();
        }
    }

    final void navigateAccountFlow() {
        WizardFlow accountNavigator = WizardFlow.getInstance(getActivity());

        // An unverified email binds and offers to resend the verification mail, while a verified
        // one binds without it; userInfo must be non-null.
        if (!userInfo.getEmailVerified()) {
            accountNavigator.bindAndShowResendEmail(false, true);
        } else {
            accountNavigator.bindDeviceWithoutResend(true);
        }
    }

    final boolean needsAccountFetch() {
        DcpController dcpController = DcpController.getInstance(getActivity());
        // Refreshes deviceInfo before checking. A true result means a fetch is now in flight and
        // MydlinkInfoListener will choose the next step, so the caller must not continue.
        deviceInfo = dcpController.getCurrentDevice();

        if (TextUtils.isEmpty(deviceInfo.getPinCode()) || TextUtils.isEmpty(deviceInfo.getPairCode())) {
            // Counted before the request, so the first fetch makes the count 1;
            // MydlinkInfoListener re-posts 2903 while the count is at most 5, so up to six fetches
            // run before it falls back to checkAccountBinding.
            accountRetryCount++;
            dcpController.startActionSetup(new MydlinkInfoListener());
            return true;
        }

        return false;
    }

    static class MessageHandler extends Handler {
        /**
         * Held weakly so queued or delayed messages, such as the two-second 2904, do not keep the
         * fragment reachable.
         */
        private final WeakReference<SetDevicePasswordFragment> fragmentRef;

        public MessageHandler(
                SetDevicePasswordFragment fragment) {
            fragmentRef = new WeakReference<SetDevicePasswordFragment>(
                    fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SetDevicePasswordFragment fragment = fragmentRef
                    .get();

            try {
                // 2903 checks the mydlink codes, then the internet; 2904 requests network info;
                // 2902 sets the time zone; 2901 shows the time zone success dialog. Any exception
                // a step throws is printed here and ends that step.
                switch (msg.what) {
                    case 2903:
                        if (!fragment.needsAccountFetch()) // mydlink info already in memory
                        {
                            fragment.checkInternetConnection();
                        }
                        break;
                    case 2904:
                        fragment.requestDeviceNetworkInfo();
                        break;
                    case 2902:
                        fragment.setTimeZone();
                        break;
                    case 2901:
                        fragment.showTimezoneSuccess();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.handleMessage(msg);
        }
    }

    /**
     * The camera's answer to the new admin password over HTTPS: on an answer the time zone is set
     * next (2902); without one the connection-failed dialog is shown.
     */
    class PasswordCallback implements DeviceInfoController.PasswordCallback {
        @Override
        public void onResult(Map<String, String> data) {
            if (data != null && handler != null) {
                handler.sendEmptyMessage(2902);
            } else {
                progressDialogControl.dismiss();
                showConnectFailDialog();
            }
        }
    }

    class ConnectionCheckListener implements DateTimeController.MapCallback {
        @Override
        public void onResult(Map<String, String> response) {
            // Both outcomes post 2902 to set the time zone; a null response, logged as a timeout,
            // differs only in what gets logged.
            if (response == null) {
                Logger.log(logTag, "checkConnbyDate", " check connection timeout");
                if (handler != null) {
                    handler.sendEmptyMessage(2902);
                }
            } else {
                try {
                    Iterator<String> iterator = response.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = response.get(key);
                        Logger.log(logTag, "checkConnbyDate", key + " = " + value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Logger.log(logTag, "checkConnbyDate", " check connection ok");
                if (handler != null) {
                    handler.sendEmptyMessage(2902);
                }
            }
        }
    }

    class SetTimeZoneListener implements DateTimeController.ListCallback {
        @Override
        public void onResult(final List<String> response) {
            Message msg = new Message();
            msg.obj = response;

            Response responseMsg = DateTimeController.getInstance().getResult();
            if (responseMsg != null) {
                wizardNavigator.logText(responseMsg.errorMessage);
                wizardNavigator.logResponse(responseMsg.contentType, true);
            }

            // Success means a non-null, non-empty list of response lines.
            boolean success = (response != null && response.size() > 0);

            // The first failure retries once by posting 2902 again; after that, sendTimeZone stays
            // false until onCreateView resets it.
            if (!success && sendTimeZone) {
                sendTimeZone = false;
                Logger.log(logTag, "SetTimeZoneListener", " fail and retry set time zone");
                if (handler != null) {
                    handler.sendEmptyMessage(2902);
                }
            } else {
                // A failure after the retry is spent also lands here, so the flow moves on to 2901
                // either way; for a null list the logging loop throws, and the catch absorbs it.
                try {
                    Iterator<String> iterator = response.iterator();
                    while (iterator.hasNext()) {
                        String value = iterator.next();
                        Logger.log(logTag, "SetTimeZoneListener", value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Logger.log(logTag, "SetTimeZoneListener", " success");
                if (handler != null) {
                    handler.sendEmptyMessage(2901);
                }

                mIsTimeZoneSet = true;
            }
        }
    }

    class RestartServerListener implements DcpController.OptionCallback {
        /**
         * Shadows the fragment's restartType, which is why the checks below qualify the outer
         * field with SetDevicePasswordFragment.this.
         */
        private int restartType;

        public RestartServerListener(int type) {
            restartType = type;
        }

        @Override
        public void onRestartServerTimeout() {
            Logger.log(logTag, "myOnRestartServerListener", " onRestartServerTimeout");
            wizardNavigator.logText("TIMEOUT");

            // A matching type (the instance created by PasswordListener carries the fragment's own
            // value) shows the camera connection dialog; any other type shows the mydlink one.
            if (restartType == SetDevicePasswordFragment.this.restartType) {
                showConnectFailDialog();
            } else {
                showMydlinkFailDialog();
            }
        }

        @Override
        public void onRestartServerSuccess() {
            Logger.log(logTag, "myOnRestartServerListener", " onRestartServerSuccess");
            DcpController dcpController = DcpController.getInstance(getActivity());
            wizardNavigator.logText(dcpController.getDeviceName());

            if (restartType == SetDevicePasswordFragment.this.restartType) {
                if (handler != null) {
                    // Network info is requested two seconds after the restart is reported as
                    // successful, through message 2904.
                    handler.sendEmptyMessageDelayed(2904, 2000L);
                }
            } else {
                checkInternetConnection();
            }
        }

        @Override
        public void onRestartServerFail() {
            Logger.log(logTag, "myOnRestartServerListener", " onRestartServerFail");
            DcpController dcpController = DcpController.getInstance(getActivity());
            wizardNavigator.logText(dcpController.getDeviceName());

            if (restartType == SetDevicePasswordFragment.this.restartType) {
                showConnectFailDialog();
            } else {
                showMydlinkFailDialog();
            }
        }
    }

    private class MydlinkInfoListener implements DcpController.ActionCallback {
        @Override
        public void onSuccess() {
            Logger.log(logTag, "onAccessMydlinkInfoError", " ");
            // With the count at most 5, 2903 is posted to check again; above 5 the fetching stops
            // and account binding is checked. The connection dialog is shown only when the count
            // is still low but the handler is null.
            if (accountRetryCount <= maxAccountRetries && handler != null) {
                Logger.log(logTag, "onAccessMydlinkInfoError", "Retry Get Mydlink Info");
                handler.sendEmptyMessage(2903);
            } else if (accountRetryCount > maxAccountRetries) {
                checkAccountBinding();
            } else {
                showConnectFailDialog();
            }
        }

        @Override
        public void onFailure() {
            Logger.log(logTag, "onAccessMydlinkInfoFinish", " ");
            DcpController dcpController = DcpController.getInstance(getActivity());
            deviceInfo = dcpController.getCurrentDevice();
            // Re-reads the device: if both codes are present it goes to the internet check,
            // otherwise it follows the same retry rule as onSuccess.
            if (deviceInfo == null) {
                showConnectFailDialog();
            } else {
                if (deviceInfo.getPinCode().length() > 0 && !TextUtils.isEmpty(deviceInfo.getPairCode())) {
                    checkInternetConnection();
                } else if (accountRetryCount <= maxAccountRetries && handler != null) {
                    Logger.log(logTag, "onAccessMydlinkInfoFinish", "Retry Get Mydlink Info");
                    handler.sendEmptyMessage(2903);
                } else if (accountRetryCount > maxAccountRetries) {
                    checkAccountBinding();
                } else {
                    showConnectFailDialog();
                }
            }
        }

        @Override
        public void onCancel() {
            Logger.log(logTag, "onAccessMydlinkInfoTimeout", " ");
            // No retry here: before the count passes 5 the connection-failed dialog is shown, and
            // after that account binding is checked.
            if (accountRetryCount > maxAccountRetries) {
                checkAccountBinding();
            } else {
                showConnectFailDialog();
            }
        }
    }

    class PasswordListener implements DcpController.AccountCallback {
        @Override
        public void onSuccess() {
            // Starting at 1 from onOkClicked, callbacks at counts 1 to 4 retry and raise the count
            // to 5, so at most five logins run for one press before the failure dialog appears.
            if (passwordRetryCount < maxPasswordRetries) {
                Logger.log(logTag, "myPasswordlistener", " onSetPasswordFail SET_PASSWORD_RETRY");
                // Reads the field again, so any text changed since the press is what gets sent.
                String password = passwordEditText.getText().toString();
                DcpController dcpController = DcpController.getInstance(getActivity());
                deviceInfo = dcpController.getCurrentDevice();
                passwordRetryCount++;
                dcpController.startAccountLogin(password, new PasswordListener());
            } else {
                Logger.log(logTag, "myPasswordlistener", " onSetPasswordFail");
                DcpController dcpController = DcpController.getInstance(getActivity());
                wizardNavigator.logText(dcpController.getDeviceName());
                progressDialogControl.dismiss();

                passwordRetryCount = 0;
                passwordFailDialog.show();
            }
        }

        @Override
        public void onFailure() {
            // Clears the counter for the next press, then starts the option setup whose result
            // goes to a RestartServerListener tagged with the fragment's restartType.
            passwordRetryCount = 0;
            Logger.log(logTag, "myPasswordlistener", " onSetPasswordSuccess and restartserver");
            DcpController dcpController = DcpController.getInstance(getActivity());
            wizardNavigator.logText(dcpController.getDeviceName());
            dcpController.startOptionSetup(true, false, new RestartServerListener(restartType));
            wizardNavigator.logCommand(dcpController.getCommand());
        }

        @Override
        public void onCancel() {
            // Same retry rule as onSuccess; only the logging differs, recording a timeout.
            if (passwordRetryCount < maxPasswordRetries) {
                Logger.log(logTag, "myPasswordlistener", " onSetPasswordTimeout SET_PASSWORD_RETRY");
                String password = passwordEditText.getText().toString();
                DcpController dcpController = DcpController.getInstance(getActivity());
                deviceInfo = dcpController.getCurrentDevice();
                passwordRetryCount++;
                dcpController.startAccountLogin(password, new PasswordListener());
            } else {
                Logger.log(logTag, "myPasswordlistener", " onSetPasswordTimeout");
                wizardNavigator.logText("TIMEOUT");
                progressDialogControl.dismiss();

                passwordRetryCount = 0;
                passwordFailDialog.show();
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return LiteWizardLayouts.set_device_password350;
    }

    @Override
    public void handleBack() {
        // Back is ignored while a request is in progress.
        if (progressDialogControl.isActive()) {
            return;
        }

        // Closes only the first showing dialog in this order; with none showing, back goes to the
        // base class.
        if (mydlinkFailDialog.isShowing()) {
            mydlinkFailDialog.cancel();
        } else if (localPasswordFailedDialog.isShowing()) {
            localPasswordFailedDialog.cancel();
        } else if (connectionFailDialog.isShowing()) {
            connectionFailDialog.cancel();
        } else {
            super.handleBack();
        }
    }

    @Override
    protected BarStyle getHostActivity() {
        getPageData().title = getResources().getString(
                LiteWizardStrings.camera_settings);
        return getPageData();
    }

    @Override
    protected BottomBarConfig getBottomBarConfig() {
        // OK starts disabled each time the bottom bar config is built.
        setOkEnabled(false);
        getSession().style = BottomBarStyle.BOTTOMBAR_ONLY_OK;
        getSession().okText = getResources().getString(
                LiteWizardStrings.next);
        return getSession();
    }

    @Override
    protected void onOkClicked() {
        ActivityUtil.hideKeyboard(getActivity());

        String password = passwordEditText.getText().toString();
        DcpController dcpController = DcpController.getInstance(getActivity());
        deviceInfo = dcpController.getCurrentDevice();

        // Any space rejects the password locally: no request is sent and the retry count is left
        // as it was.
        if (password.contains(" ")) {
            localPasswordFailedDialog.show();
        } else {
            Logger.log(logTag, "onBottomBarOKButtonClick", " DCPCtrl setDevicePassword");
            progressDialogControl.show();

            // Counted before the first login, so PasswordListener's limit of 5 includes this call.
            passwordRetryCount++;
            dcpController.startAccountLogin(password, new PasswordListener());
            wizardNavigator.logCommand(dcpController.getCommand());
        }
    }

    @Override
    protected boolean isSplitLayoutEnabled() {
        return true;
    }
}
