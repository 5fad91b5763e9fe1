/*
 * Runs the sign-in screen. On view creation it publishes configured page addresses, builds the
 * views and dialogs, and loads the device config, either directly or through CfgLoadTask. It then
 * restores the saved account, attaches itself to the shared OpenApiHelper and obtains a push token
 * before it may schedule an automatic check for a stored account. A sign-in is a chain of requests
 * whose answers all arrive in onEvent, keyed by request code: the token by password (1019), the
 * device list (1007), the user service (1204), an optional push-token removal (1016), and finally
 * navigateAfterLogin. The pendingTask field holds the request in flight, onPause cancels it and
 * detaches the listener, and onResume reattaches.
 */
package app.camera.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.analytics.ActivityUtil;
import app.analytics.GaTracker;
import app.about.WebPageFragment2;
import app.logging.Logger;
import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.OpenApiUtils;
import app.openapi.ScheduleRecord;
import app.offline.model.DeviceInfo;
import app.offline.model.Folder;
import app.offline.model.FolderList;
import app.offline.model.ScheduleRoot;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;
import app.ui.base.BottomBarFragment;
import app.ui.base.DataManager;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;
import app.ui.dialog.LoadingDialogHelper;
import app.wifi.WifiUtils;

import com.drarano.mydlink.common.CameraUtils;
import com.drarano.mydlink.fcm.PushTokenManager;
import com.drarano.mydlink.fcm.TokenListener;
import com.drarano.mydlink.lite20.AppBroadcasts;
import com.drarano.mydlink.lite20.LiteUtils;
import com.drarano.mydlink.lite20.MainActivity;
import com.drarano.mydlink.lite20.NewsFetchTask;
import com.drarano.mydlink.lite20.a.LiteConfig;
import com.drarano.mydlink.litewizard.LogUploader;
import com.drarano.mydlink.litewizard.QrcodeRemindingFragment;
import com.drarano.mydlink.litewizard.SelectModelFragment;
import com.drarano.mydlink.litewizard.WebPageFragment;
import com.drarano.mydlinkplus.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class LoginFragment extends BottomBarFragment implements EventListener2, LoadingDialogHelper.Callback {
    /**
     * Started by loadCfgFile with the urgent config file name that findCfgFile selects; its
     * results go to an AnnouncementListener bound to this fragment.
     */
    private NewsFetchTask accountTask;
    private final String logTag = "FgmtLoginPort";
    /**
     * These three hold empty strings until onCreateView copies the matching entries from
     * LiteConfig settings and mirrors them into the DataManager. termsOfUse is also the base
     * address of the terms page opened after a sign-in that has not accepted the terms.
     */
    String termsOfUse = "";
    String publishedDate = "";
    String androidVersion = "";
    private final String cfgFileName = "cfg_devices.json";
    protected EditText accountEdit;
    protected EditText passwordEdit;
    protected Button loginButton;
    protected TextView forgotPwView;
    protected TextView newUserView;
    protected TextView tapHereView;
    protected CustomDialog loginFailDialog;
    protected CustomDialog aclSignInFailDialog;
    protected CustomDialog timeoutDialog;
    protected CustomDialog maintenanceDialog;
    protected CustomDialog emailVerifyExpiredDialog;
    protected CustomDialog emailNotVerifiedDialog;
    protected CustomDialog networkErrorDialog;
    protected CustomDialog wifiDisconnectDialog;
    /**
     * Set to the hosting activity in onCreateView and used for every SharedPreferences lookup, so
     * the preference methods must not run before that.
     */
    private Context context;
    protected CustomDialog pushNotificationDialog;
    /**
     * Preferences for push-notification state. The "notification_show" flag is cleared in
     * onCreateView and set back to true in onResume and before each move to the main screens.
     */
    private SharedPreferences fcmPreferences;
    protected OpenApiHelper openApiController;
    protected DialogController loadingDialog;
    /**
     * The request currently awaited. onEvent advances the token and device-list steps only when
     * the answer's task equals this object, and onPause cancels it and sets it to null.
     */
    protected AsyncTask<?, ?, ?> pendingTask;
    /**
     * Request codes passed to OpenApiHelper and echoed back by getErrorCode in the results that
     * onEvent dispatches on.
     */
    private static final int REQ_GET_DEVICES_LIST = 1007;
    private static final int REQ_GET_TOKEN_BY_PWD = 1019;
    private static final int REQ_REMOVE_TOKEN = 1016;
    private static final int REQ_GET_USER_SERVICE = 1204;

    /**
     * Singleton obtained and initialised in onCreateView; it stays null if that setup throws,
     * which is why onNewUserClick checks it.
     */
    LogUploader wizardMech;
    /**
     * Either the stored user data loaded at creation, or the object returned by a successful
     * password sign-in.
     */
    protected ScheduleRecord account = null;
    /**
     * Lets a 414 answer to the device-list request retry the password sign-in once; a second 414
     * shows the failure dialog and resets this to 0.
     */
    private int retryCount = 0;
    protected View rootView;
    /**
     * Keeps the delayed StatusCheckTask to at most one scheduling per fragment instance.
     * checkAccount clears it when it schedules the task, and a successful device list clears it
     * too.
     */
    boolean autoLoginPending = true;

    public LoginFragment() {
    }

    /**
     * Final step of the sign-in chain. It reloads the stored user, because the session may have
     * been saved by onEvent or by checkAccount. Verification problems show a dialog and stop here;
     * otherwise the login state becomes 1 and the main screen opens.
     */
    private void navigateAfterLogin() {
        ScheduleRecord oldUser = DeviceHelper.loadUserData(getActivity(), getDataManager());
        // The pinned check is skipped once the login state is already 1, so only a fresh sign-in
        // gets the expired-verification dialog for a pinned account.
        if (AppBroadcasts.getLoginState() != 1 && oldUser.getPinned()) {
            emailVerifyExpiredDialog.show();
        } else if (!oldUser.getEmailVerified()) {
            emailNotVerifiedDialog.show();
        } else {
            AppBroadcasts.setLoginState(1);
            // Resets the cached device list, device info and advanced device entries to null
            // before the main screen opens.
            setData("id_getDeviceList", (Object)null);
            setData("id_getDeviceInfo", (Object)null);
            setData("id_advance_devices", (Object)null);
            Fragment mainFragment;
            // Large screens get the master-detail screen with remote mode set in its arguments;
            // other screens switch to the remote tab through the host listener.
            if (LiteUtils.isLargeScreen(getActivity())) {
                mainFragment = new MasterDetailFragment();
                Bundle args = new Bundle();
                args.putBoolean("id_IsRemoteMode", true);
                mainFragment.setArguments(args);
                if (this.fcmPreferences != null) {
                    this.fcmPreferences.edit().putBoolean("notification_show", true).commit();
                }

                this.addFragmentWithAnim(mainFragment,
                        "FgmtMasterDetailEx",
                        R.anim.slide_down_in,
                        R.anim.slide_down_out,
                        R.anim.slide_up_in,
                        R.anim.slide_up_out);
            } else {
                navigateToRemote();
            }
            // Stored after navigation has started, and the loading dialog is dismissed only on
            // this successful path.
            this.putData("id_old_user_data", oldUser);
            dismissLoading();
        }
    }

    /**
     * Asks the host's message listener to switch to tab index 1, the remote tab; without a
     * listener nothing happens.
     */
    private void navigateToRemote() {
        if (this.listener != null) {
            this.listener.onDataReceived(this, DevTabFragment.createTabInfo(1, "FragmentRemote"));
        }
    }

    /**
     * Decides whether the push token registered with devices must be replaced, then starts the
     * device-list request that continues the sign-in chain as code 1007.
     */
    final void updateFcmToken() {
        SharedPreferences prefs = this.context.getSharedPreferences("mydlink_fcm", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String localToken = prefs.getString("fcm_token", "");
        String serviceToken = PushTokenManager.getInstance().getToken();
        // The flag is true only when both tokens are non-empty and differ. For example, stored "A"
        // with current "B" gives true, stored "" with current "B" gives false, and "A" with "A"
        // gives false.
        if (localToken.equals(serviceToken) || serviceToken.isEmpty() || localToken.isEmpty()) {
            editor.putBoolean("remove_old_token", false).commit();
        } else {
            editor.putBoolean("remove_old_token", true).commit();
        }

        this.pendingTask = this.openApiController.fetchDeviceList(REQ_GET_DEVICES_LIST);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each setting an error on its
     * field. The account is trimmed of leading and trailing spaces and written back into the field
     * before it is matched.
     */
    final boolean validateInput() {
        String account = this.accountEdit.getText().toString();
        String password = this.passwordEdit.getText().toString();
        if (account.equals("")) {
            this.accountEdit.setError(this.getResources().getString(R.string.invalid_email));
            return false;
        } else {
            String filteredAccount = this.trimSpaces(account);
            this.accountEdit.setText(filteredAccount);
            String regex = "[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&\'*+/=?^_`{|}~-]+)*@(?:[a-z0-9\n](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?";
            // The pattern is matched against a lower-cased copy, so upper-case letters typed in
            // the field still pass while the field keeps them.
            if (!this.matchesPattern(regex, filteredAccount.toLowerCase())) {
                this.accountEdit.setError(this.getResources().getString(R.string.invalid_email));
                return false;
            } else if (password.equals("")) {
                this.passwordEdit.setError(this.getResources().getString(R.string.required_hint));
                return false;
            } else if (this.matchesPattern("^[\\x21-\\x7E]{6,30}$", password)) {
                return true;
            } else {
                // Picks the message for a failed match. "abc" (3 characters) gets the length
                // message, while "abc de" (6 characters but containing a space) passes the length
                // test and gets the generic required message.
                if (password.length() < 6 || password.length() > 30) {
                    this.passwordEdit.setError(this.getResources().getString(R.string.password_limication));
                } else {
                    this.passwordEdit.setError(this.getResources().getString(R.string.required_hint));
                }
                return false;
            }
        }
    }

    /**
     * Blanks the access token, email and user name and nulls the password on the shared helper's
     * user info, then removes the stored "id_user_data". Any exception, including a missing helper
     * under "id_openapi_ctrl", is printed and swallowed, so callers always continue.
     */
    final void clearUserData() {
        try {
            OpenApiHelper openApiCtrl = (OpenApiHelper)this.getData("id_openapi_ctrl");
            if (openApiCtrl.getUserInfo() != null && openApiCtrl.getUserInfo().getAccessToken() != null) {
                openApiCtrl.getUserInfo().setAccessToken("");
            }

            if (openApiCtrl.getUserInfo() != null) {
                openApiCtrl.getUserInfo().setEmail("");
                openApiCtrl.getUserInfo().setUserName("");
                openApiCtrl.getUserInfo().setPassword(null);
            }

            this.getDataManager().clearStoredObject(this.getActivity(), "id_user_data");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    final void dismissLoading() {
        // Does nothing when no dialog exists or none is active, so failure paths can call it more
        // than once.
        if (this.loadingDialog != null && this.loadingDialog.isActive()) {
            this.loadingDialog.dismiss();
        }

    }

    private void loadCfgFile() {
        String cfgFileName = this.findCfgFile();
        // The announcement fetch runs only when findCfgFile picked a file; an empty result means
        // no urgent entry matched this app type and site.
        if (cfgFileName != null && !cfgFileName.equals("")) {
            this.accountTask = new NewsFetchTask(cfgFileName);
            this.accountTask.setCallback(new AnnouncementListener(this));
            this.accountTask.execute(new String[0]);
        }
    }

    /**
     * Sends the password sign-in, whose answer returns to onEvent as code 1019. Storing the task
     * in pendingTask is what lets onEvent accept that answer.
     */
    final void requestLogin() {
        ActivityUtil.hideKeyboard(this.getActivity());
        String builder = this.accountEdit.getText().toString();
        String apiAddr = "api.auto.cloud.example";
        SharedPreferences devicePreferences = this.context.getSharedPreferences("dlink_lite20", Context.MODE_PRIVATE);
        String appVer = devicePreferences.getString("id_APPVer", "");
        // The host is chosen by the server type stored under "id_APPVer". LITE_CMSD and LITE_CMXJ
        // each have their own host, and any other value keeps the default.
        if (appVer.equals(OpenApiHelper.ServerType.LITE_CMSD.name())) {
            apiAddr = "cmsdapi.cloud.example";
        } else if (appVer.equals(OpenApiHelper.ServerType.LITE_CMXJ.name())) {
            apiAddr = "cmxjapi.cloud.example";
            // For LITE_CMXJ a fixed mail-domain suffix is appended to whatever was typed, so the
            // account is sent as a full address even when only a user name was entered.
            builder += "@mail.example";
        }

        this.pendingTask = this.openApiController.getUserTokenByUserPass(apiAddr,
                builder,
                this.passwordEdit.getText().toString(),
                REQ_GET_TOKEN_BY_PWD);
    }

    /**
     * Returns the device config text. A copy in the app's files directory takes precedence over
     * the bundled asset of the same name.
     */
    private String readCfgData() {
        String basePath = this.getActivity().getFilesDir().getPath();
        File updatedFile = new File(basePath, "cfg_devices.json");
        String cfgData = "";
        if (updatedFile.exists()) {
            StringBuilder builder = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(new FileReader(updatedFile));
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    // readLine drops line breaks and none are added back, so the lines are joined
                    // directly, which leaves JSON content intact.
                    builder.append(line);
                }
                cfgData = builder.toString();
                reader.close();
            } catch (Exception error) {
                Logger.error("FgmtLoginPort", "getCfgData", "BufferedReader exception");
                error.printStackTrace();
            }
        } else {
            cfgData = ActivityUtil.readAssetFile("cfg_devices.json", this.getActivity());
        }

        return cfgData;
    }

    private WebPageFragment.PageActionListener createTermsCallback() {
        return new LitewizardCallback(this);
    }

    // Returns the urgent config file that matches this app type and the account's site, or "".
    private String findCfgFile() {
        ScheduleRecord currentAccount = this.account;
        // Without an account the site is the literal "unknow site", which can then only match a
        // config site entry that is a substring of it.
        String site = currentAccount != null ? currentAccount.getApiSite() : "unknow site";
        String packageName = this.getActivity().getPackageName().toLowerCase();
        String appType = "plus";
        // App type comes from the package name: any name containing "plus" is "plus"; otherwise
        // "baby" if it contains that, else "lite".
        if (!packageName.contains("plus")) {
            appType = packageName.contains("baby") ? "baby" : "lite";
        }
        LiteConfig.getInstance();
        String cfgFile = this.findUrgentCfgFile(LiteConfig.getParsedConfig());
        if (cfgFile != null && !cfgFile.equals("")) {
            // The root key defaults to the file name without ".json" and is replaced by each
            // config key whose ".files" list contains the file, so the last such key in map
            // iteration order wins. For example, "x.json" listed under key "k" gives rootKey "k".
            String rootKey = cfgFile.replace(".json", "");
            for (String key : LiteConfig.getParsedConfig().keySet()) {
                Object files = LiteConfig.getConfigValue(key + ".files");
                if (files instanceof ArrayList && ((ArrayList) files).contains(cfgFile)) {
                    rootKey = key;
                }
            }
            boolean appTypeMatched = this.hasAppType(rootKey, appType);
            boolean siteMatched = this.hasSiteMatch(rootKey, site);
            // Both the app type and the site of that entry must match; otherwise no file is
            // returned and loadCfgFile starts nothing.
            if (appTypeMatched && siteMatched) {
                return cfgFile;
            }
        }
        return "";
    }

    /**
     * Binds only when the stored object really is an OpenApiHelper; otherwise openApiController
     * keeps its previous value. Registering as listener is what routes request answers to onEvent.
     */
    private void bindOpenApiController() {
        Object controllerData = this.getData("id_openapi_ctrl");
        if (controllerData instanceof OpenApiHelper) {
            this.openApiController = (OpenApiHelper)controllerData;
            this.openApiController.addListener(this);
        }

    }

    /**
     * Despite its name, this resends the verification email for the current account using its site
     * and access token. The answer carries code 1001, which onEvent has no branch for, so only its
     * 533 check applies.
     */
    final void refreshToken() {
        if (this.account != null) {
            this.pendingTask = this.openApiController.reSendEmail(this.account.getApiSite(),
                                                                  this.account.getAccessToken(),
                                                                  1001);
        }
    }

    @Override
    public void onTimeout() {
        try {
            // Shows the timeout dialog unless it is already showing; an exception from showing it
            // is printed and swallowed.
            if (this.timeoutDialog != null && !this.timeoutDialog.isShowing()) {
                this.timeoutDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void showLoadingDialog() {
        // Prevents a second show of the loading dialog while one is active.
        if (!this.loadingDialog.isActive()) {
            this.loadingDialog.show();
        }
    }

    protected void onForgotPasswordClick() {
        // Needs any network connection; without one only a toast appears. The loading dialog is
        // shown and dismissed around the fragment replacement, so it stays up only during that
        // call.
        if (WifiUtils.isNetworkConnected(this.getActivity())) {
            this.showLoadingDialog();
            try {
                Bundle forgotBundle = new Bundle();
                forgotBundle.putString("WebKey", "WebForgotPW");
                WebPageFragment2 forgotFragment = new WebPageFragment2();
                forgotFragment.setArguments(forgotBundle);
                this.replaceFragment(forgotFragment, "WebPage");
            } catch (Exception error) {
                Logger.error("FgmtLoginPort", "onForgotPasswordClick", "onForgotPasswordClick exception");
            }

            this.dismissLoading();
        } else {
            Toast.makeText(this.getActivity(), this.getResources().getString(R.string.network_setting_errmsg), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Stores a fresh wizard config, then enters the setup wizard only over Wi-Fi; otherwise the
     * Wi-Fi dialog is shown.
     */
    protected void onNewUserClick() {
        Object wizardConfig = DeviceHelper.buildWizardConfig(this.getActivity(), null, (OpenApiHelper)this.getData("id_openapi_ctrl"), false);
        this.setData("WizardLIBDataDef", wizardConfig);
        ActivityUtil.hideKeyboard(this.getActivity());
        if (WifiUtils.isWifiConnected(this.getActivity())) {
            if (wizardMech != null) {
                wizardMech.reset();
                wizardMech.setStep(3);
                wizardMech.setStep(4);
            }

            // The first-launch flag and login state are set before leaving, so the app treats the
            // user as signed in while the wizard runs.
            AppBroadcasts.setFirstLaunch(false);
            AppBroadcasts.setLoginState(1);
            if (this.fcmPreferences != null) {
                this.fcmPreferences.edit().putBoolean("notification_show", true).commit();
            }

            GaTracker.getInstance(this.getActivity()).trackEvent("Launch", "Enter_New_User_Link", "Enter_New_User_Link", 1L);
            Fragment nextFragment;
            // One specific package starts at model selection in manual mode; every other package
            // starts at the QR-code reminder page.
            if (this.getActivity().getPackageName().equalsIgnoreCase("com.example.obtevel")) {
                nextFragment = new SelectModelFragment();
                nextFragment.setArguments(DeviceHelper.createManualModeBundle(this.getDataManager()));
                this.replaceFragment(nextFragment, "Wizard_SelectDeviceModel");
            } else {
                nextFragment = new QrcodeRemindingFragment();
                this.replaceFragment(nextFragment, "Wizard_QrcodeReminding");
            }
        } else {
            this.wifiDisconnectDialog.show();
        }

    }

    /**
     * Shows the push-permission dialog unless it is missing or already showing.
     */
    void showPushDialogIfNeeded() {
        if (this.pushNotificationDialog != null && !this.pushNotificationDialog.isShowing()) {
            this.pushNotificationDialog.show();
            return;
        }
    }

    /**
     * Opens the same main screen as navigateAfterLogin, but without the remote-mode argument, the
     * login-state change or the cache reset.
     */
    void showMasterDetail() {
        if (LiteUtils.isLargeScreen(this.getActivity())) {
            if (this.fcmPreferences != null) {
                this.fcmPreferences.edit().putBoolean("notification_show", true).commit();
            }

            Fragment mainFragment = new MasterDetailFragment();
            this.addFragmentWithAnim(mainFragment,
                    "FgmtMasterDetailEx",
                    R.anim.slide_down_in,
                    R.anim.slide_down_out,
                    R.anim.slide_up_in,
                    R.anim.slide_up_out);
        } else {
            this.navigateToRemote();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout from getLayoutId, and rootView must be set before
        // bindViews looks up views in it.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        this.context = this.getActivity();

        try {
            // Copies the terms page, published date and platform version from LiteConfig settings
            // into the DataManager, with "" as the value when an entry is missing. An exception
            // skips the remaining copies.
            DataManager manager = ((BaseActivity)this.getActivity()).getDataManager();
            if (LiteConfig.getSettings().webPages.get("term_of_use") != null) {
                this.termsOfUse = (String)LiteConfig.getSettings().webPages.get("term_of_use");
            }

            manager.setValue("term_of_use", this.termsOfUse);
            if (LiteConfig.getSettings().uapConfig.get("published") != null) {
                this.publishedDate = (String)LiteConfig.getSettings().uapConfig.get("published");
            }

            manager.setValue("published", this.publishedDate);
            if (LiteConfig.getSettings().uapConfig.get("Android") != null) {
                this.androidVersion = (String)LiteConfig.getSettings().uapConfig.get("Android");
            }

            manager.setValue("Android", this.androidVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // bindViews must run first, because initDialogs attaches the click listener to loginButton
        // and bindViews creates the loadingDialog that later steps show.
        this.bindViews();
        this.initDialogs();

        try {
            // getInstance and init receive the same context, helper and log directory; a failure
            // is logged and leaves wizardMech null.
            this.wizardMech = LogUploader.getInstance(this.context,
                    (OpenApiHelper)this.getData("id_openapi_ctrl"),
                    LiteUtils.getLogDirectory(this.getActivity()));
            this.wizardMech.init(this.context,
                    (OpenApiHelper)this.getData("id_openapi_ctrl"),
                    LiteUtils.getLogDirectory(this.getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("FgmtLoginPort", "onCreateView", "new SetupLoggingMech Exception!!");
        }

        this.fcmPreferences = this.context.getSharedPreferences("mydlink_fcm", Context.MODE_PRIVATE);
        if (this.fcmPreferences != null) {
            this.fcmPreferences.edit().putBoolean("notification_show", false).commit();
        }

        LiteConfig.getInstance();
        // When the device config is already parsed, the account and helper are set up now;
        // otherwise CfgLoadTask parses it in the background and repeats these steps in
        // onPostExecute, with the loading dialog shown meanwhile.
        if (LiteConfig.getDevices() != null) {
            this.account = DeviceHelper.loadUserData(this.getActivity(), this.getDataManager());
            this.bindOpenApiController();
            String _token = PushTokenManager.getInstance().getToken();
            // With no cached push token one is requested asynchronously and PushListener continues
            // the flow; with a cached token it records support and goes straight to
            // initPushNotification.
            if (_token == null || _token.isEmpty()) {
                PushTokenManager.getInstance().fetchToken(this.context, this.new PushListener());
            } else {
                this.context.getSharedPreferences("dlink_lite20", Context.MODE_PRIVATE).edit().putBoolean("isGooglePlayServiceSupported", true).commit();
                this.initPushNotification(_token);
            }
        } else {
            this.loadingDialog.show();
            (this.new CfgLoadTask()).execute();
            Logger.info("FgmtLoginPort",
                    "onCreateView",
                    "LiteCfg getDevicesList is null, CfgParser execute");
        }

        if (this.getResources().getBoolean(R.bool.hide_tabhost)) {
            this.listener.onDataReceived(this, "key_hideTabHost");
        }

        // Asks for the redirect site only when no account site is known. The answer, code 1060,
        // sets the terms and privacy addresses in onEvent.
        if (this.account == null || this.account.getApiSite() == null || this.account.getApiSite().equals("")) {
            // made after the cloud's maintenance answer, the page asks nothing until the user's Sign in (which clears it)
            if (this.openApiController != null && !MainActivity.getPendingAction().equals("id_maintenance")) {
                this.openApiController.getRedirectApiSite(1060);
            }
        }

        return this.rootView;
    }

    @Override
    public void onPause() {
        // Detaching the listener stops answers from reaching this paused fragment, and cancelling
        // pendingTask drops the awaited request so a late answer no longer matches.
        this.dismissLoading();
        if (this.openApiController != null) {
            this.openApiController.removeListener(this);
        }

        if (this.pendingTask != null) {
            this.pendingTask.cancel(true);
            this.pendingTask = null;
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        if (this.fcmPreferences != null) {
            // Set to true on every resume, even right after onCreateView cleared it.
            this.fcmPreferences.edit().putBoolean("notification_show", true).commit();
        }

        // The network dialog appears only when there is neither Wi-Fi nor any other connection.
        if (!WifiUtils.isWifiConnected(this.getActivity()) && !WifiUtils.isAnyNetworkConnected(this.getActivity())) {
            this.networkErrorDialog.show();
        }

        if (this.openApiController != null) {
            // Reattaches the listener that onPause removed.
            this.openApiController.addListener(this);
        }

        super.onResume();
    }

    /**
     * Closes the terms page opened over the sign-in page.
     */
    void closePage() {
        ((BaseActivity) this.context).goBack();
    }

    /**
     * Public entry that reruns checkAccount, refilling the fields from the stored account.
     */
    public void reload() {
        this.checkAccount();
    }

    /**
     * Fills the form from the stored account and, when it holds an access token, restores the
     * session and may schedule one automatic check. Any exception, for example a null email, is
     * logged and ends the method quietly.
     */
    void checkAccount() {
        try {
            if (this.account != null) {
                String token = this.account.getAccessToken();
                String accountStr;
                // An email without "@" is replaced by the account saved in the DataManager.
                // Likewise an empty password is replaced by the saved one, but only when the
                // resolved account contains "@".
                if (!this.account.getEmail().contains("@")) {
                    accountStr = DataManager.loadAccount(this.context);
                } else {
                    accountStr = this.account.getEmail();
                }
                String pwd = this.account.getPassword();

                if (accountStr != null && accountStr.contains("@") && pwd.equals("")) {
                    pwd = DataManager.loadPassword(this.context);
                }

                this.accountEdit.setText(accountStr);
                this.passwordEdit.setText(pwd);
                DeviceHelper.saveUserData(this.getActivity(), this.getDataManager(), this.account);
                this.applyTosUrls(this.account);
                if (token != null && !token.isEmpty()) {
                    this.openApiController.setUserInfo(this.account);
                    this.loadCfgFile();
                    // A pending maintenance action is consumed here: it is cleared and the
                    // automatic check is skipped this time.
                    if (MainActivity.getPendingAction().equals("id_maintenance")) {
                        MainActivity.setPendingAction("");
                        return;
                    }

                    // Runs only once per instance and only with a non-empty account. The loading
                    // dialog is shown now and StatusCheckTask runs 2000 ms later.
                    if (this.autoLoginPending && !accountStr.isEmpty()) {
                        this.autoLoginPending = false;
                        this.showLoadingDialog();
                        (new Handler()).postDelayed(new StatusCheckTask(this), 2000L);
                    }
                }
            }

        } catch (Exception e) {
            Logger.error("FgmtLoginPort", "checkAccount", "checkAccount exception");
            e.printStackTrace();
        }
    }

    /**
     * Builds all sign-in dialogs and sets the sign-in button's listener. It also adjusts the
     * push-permission message by replacing the default app name.
     */
    protected void initDialogs() {
        this.loginButton.setOnClickListener(new DisconnectClickListener(this));
        String alertMsg = this.getString(R.string.allow_push_notification);
        Object data = null;

        try {
            data = this.getData("id_IsPlusApp");
            if (data != null && data instanceof Boolean && (Boolean)data) {
                // Replacements apply in sequence to the already changed text, so once the plus-app
                // replacement has run, the later two no longer find the default name.
                alertMsg = alertMsg.replace("HomeCam Basic", "HomeCam Plus");
            }

            // data is reused here to hold the preferences object that supplies the stored server
            // type.
            data = this.getActivity().getSharedPreferences("dlink_lite20", Context.MODE_PRIVATE);
            String appVer = ((SharedPreferences)data).getString("id_APPVer", "");
            if (appVer.equals(OpenApiHelper.ServerType.LITE_MOBILCOM.name())) {
                alertMsg = alertMsg.replace("HomeCam Basic", this.getString(R.string.mobilcom_appname));
            }

            if (this.getActivity().getPackageName().equalsIgnoreCase("com.example.obtevel")) {
                alertMsg = alertMsg.replace("HomeCam Basic", this.getString(R.string.baby_appname));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("FgmtLoginPort", "initViews", "replace string exception ");
        }

        this.pushNotificationDialog = ((BaseActivity) this.getActivity()).createItemWithSubtitle(
                this.getString(R.string.privacy_policy_decline),
                this.getString(R.string.push_notification_agree),
                this.getString(R.string.push_notification_title),
                alertMsg,
                new OpenStateDialogListener(this),
                false);
        this.loginFailDialog = ((BaseActivity) this.getActivity()).createItem(
                this.getString(R.string.alert_button_ok),
                this.getString(R.string.signin_error_alert_title),
                this.getString(R.string.signin_error_login_fail),
                new DoneButtonListener3(this),
                false);
        this.aclSignInFailDialog = ((BaseActivity) this.getActivity()).createItem(
                this.getString(R.string.alert_button_ok),
                this.getString(R.string.signin_error_alert_title),
                this.getString(R.string.acl_signin_fail_msg),
                new AltDoneButtonListener(this),
                false);
        this.networkErrorDialog = ((BaseActivity) this.getActivity()).createItem(
                this.getString(R.string.alert_button_ok),
                this.getString(R.string.signin_network_error_alert_title),
                this.getString(R.string.network_setting_errmsg),
                new DoneButtonListener2(this),
                false);
        this.emailVerifyExpiredDialog = ((BaseActivity) this.getActivity()).createItemWithSubtitle(this.getString(R.string.alert_button_ok),
                this.getString(R.string.resend_email),
                this.getString(R.string.sign_in_email_verify_expired_title),
                this.getString(R.string.sign_in_email_verify_expired_content),
                new ButtonBarListener(this),
                false);
        this.emailNotVerifiedDialog = ((BaseActivity) this.getActivity()).createItemWithSubtitle(this.getString(R.string.alert_button_ok),
                this.getString(R.string.resend_email),
                this.getString(R.string.sign_in_email_not_verified_title),
                this.getString(R.string.sign_in_email_not_verified_content),
                new PanelActionListener(this),
                false);
        this.wifiDisconnectDialog = ((BaseActivity) this.getActivity()).createItem(this.getString(R.string.alert_button_ok),
                this.getString(R.string.wifi_disconnect_title),
                this.getString(R.string.wifi_disconnect_content),
                new WifiDisconnectDoneListener(this),
                false);
        this.timeoutDialog = ((BaseActivity) this.getActivity()).createItem(
                this.getString(R.string.alert_button_ok),
                this.getString(R.string.TimeOut),
                this.getString(R.string.TimeOut),
                new TimeoutDoneListener(this),
                false);
        this.maintenanceDialog = ((BaseActivity) this.getActivity()).createItem(
                this.getString(R.string.alert_button_ok),
                this.getString(R.string.title_under_maintenance),
                this.getString(R.string.msg_under_maintenance),
                new MaintenanceDoneListener(this),
                false);
    }

    /**
     * Binds the form views and turns the forgot-password and tap-here texts into links covering
     * their whole text. Resource flags can hide either link; INVISIBLE keeps their space in the
     * layout.
     */
    protected void bindViews() {

        this.accountEdit = (EditText)this.rootView.findViewById(R.id.edtAccount);
        this.passwordEdit = (EditText)this.rootView.findViewById(R.id.edtPassword);
        this.passwordEdit.setOnTouchListener(new PasswordVisibilityToggle(this));
        this.loginButton = (Button)this.rootView.findViewById(R.id.btnSign);
        this.forgotPwView = (TextView)this.rootView.findViewById(R.id.tv_forgot_pw);
        String forgotPwStr = this.getActivity().getString(R.string.forgot_password);
        SpannableString fPWString = new SpannableString(forgotPwStr);
        fPWString.setSpan(new ClickableLinkSpan(this), 0, forgotPwStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        this.forgotPwView.setText(fPWString);
        // LinkMovementMethod is what makes a TextView deliver taps to its ClickableSpan; without
        // it the span would not react.
        this.forgotPwView.setMovementMethod(LinkMovementMethod.getInstance());

        this.newUserView = (TextView)this.rootView.findViewById(R.id.tv_newuser);
        // The new-user text is always hidden; new users reach the wizard through the tap-here link
        // instead.
        this.newUserView.setVisibility(View.GONE);

        this.tapHereView = (TextView)this.rootView.findViewById(R.id.tv_taphere);
        String tapHereStr = this.getActivity().getString(R.string.ShortcutSigninAddNew);
        SpannableString eString = new SpannableString(tapHereStr);
        eString.setSpan(new ClickableLinkSpan2(this), 0, tapHereStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        this.tapHereView.setText(eString);
        this.tapHereView.setMovementMethod(LinkMovementMethod.getInstance());

        // Created with this fragment as callback, which is where onTimeout is delivered from.
        this.loadingDialog = ((BaseActivity)this.getActivity()).createSectionByIndex(
                getString(R.string.login_loading),
                120000,
                this);

        if (this.getResources().getBoolean(R.bool.hide_forgot_password)) {
            this.forgotPwView.setVisibility(View.INVISIBLE);
        }

        if (this.getResources().getBoolean(R.bool.hide_new_user_tap_here)) {
            this.tapHereView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Returns false when either argument is null. matches requires the whole string to fit the
     * pattern, and the pattern is compiled anew on each call.
     */
    private boolean matchesPattern(String pattern, String account) {
        return pattern != null && account != null ? Pattern.compile(pattern).matcher(account).matches() : false;
    }

    private void initPushNotification(String token) {
        SharedPreferences preferences = this.context.getSharedPreferences("mydlink_fcm", Context.MODE_PRIVATE);

        try {
            SharedPreferences.Editor editor = preferences.edit();
            // The first-show flag defaults to true. On the first run it is cleared and the push
            // dialog is shown only when a token exists; on later runs, with any connection,
            // checkAccount fills the form instead.
            if (preferences.getBoolean("is_first_show_dialog", true)) {
                editor.putBoolean("is_first_show_dialog", false).commit();
                if (token != null && !token.isEmpty()) {
                    this.showPushDialogIfNeeded();
                }
            } else if (WifiUtils.isWifiConnected(this.getActivity()) || WifiUtils.isAnyNetworkConnected(this.getActivity())) {
                this.checkAccount();
            }
        } catch (Exception e) {
            Logger.error("FgmtLoginPort", "initPushNotification", "initPushNotification exception");
            e.printStackTrace();
        }
    }

    @Override
    public void handleBack() {
        this.getActivity().finish();
    }

    @Override
    protected void onRightBarClick() {
    }

    @Override
    protected void onLeftBarClick() {
    }

    /**
     * True when some entry of the config's "<rootKey>.site" list is a substring of the site, for
     * example site "eu1" with entry "eu". A missing or empty list gives false, and a cast failure
     * is printed and also gives false.
     */
    private boolean hasSiteMatch(String rootKey, String site) {
        try {
            new ArrayList();
            LiteConfig.getInstance();
            ArrayList recordList = (ArrayList)LiteConfig.getConfigValue(rootKey + ".site");
            if (recordList != null && recordList.size() > 0) {
                Iterator recordIterator = recordList.iterator();

                while(recordIterator.hasNext()) {
                    String recordId = (String)recordIterator.next();
                    if (site.contains(recordId)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void setMessageListener(BaseFragment.MessageListener msgLis) {
        this.listener = msgLis;
    }

    @Override
    protected BaseFragment.BarStyle getHostActivity() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_port;
    }

    @Override
    protected void onOkClicked() {
    }

    @Override
    protected void onRightClicked() {
    }

    @Override
    protected void onLeftClicked() {
    }

    @Override
    protected BottomBarFragment.BottomBarConfig getBottomBarConfig() {
        return null;
    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    /**
     * Removes only leading and trailing ' ' characters; tabs and other whitespace stay. "  a b  "
     * gives "a b", and "" gives "" because endIndex goes from -1 to 0.
     */
    private String trimSpaces(String original) {
        String processed = "";

        try {
            if (original == null) {
                return processed;
            }

            int startIndex = 0;
            int endIndex = original.length() - 1;

            // If every character is a space, neither loop moves its index, so the substring covers
            // the whole string and it comes back unchanged.
            for(int i = 0; i < original.length(); ++i) {
                if (original.charAt(i) != ' ') {
                    startIndex = i;
                    break;
                }
            }

            for(int i = original.length() - 1; i >= 0; --i) {
                if (original.charAt(i) != ' ') {
                    endIndex = i;
                    break;
                }
            }

            endIndex = endIndex + 1;
            processed = original.substring(startIndex, endIndex);
        } catch (Exception e) {
            processed = original;
            e.printStackTrace();
            Logger.error("FgmtLoginPort", "filterSpaceChar", e.getMessage());
        }

        return processed;
    }

    @Override
    public void onEvent(int eventType, Object eventData) {
        try {
            String savedAccount = this.accountEdit.getText().toString();
            String savedPassword = this.passwordEdit.getText().toString();
            OpenApiUtils.ApiResult resultError = (OpenApiUtils.ApiResult) eventData;
            // Status 533 is checked before any code: the announcement is forwarded and the
            // maintenance dialog ends handling. If that dialog does not exist, processing
            // continues by request code.
            if (resultError != null && resultError.getStatus().intValue() == 533) {
                LiteUtils.forwardAnnouncement(this.getDataManager(), this.getActivity());
                if (maintenanceDialog != null) {
                    this.dismissLoading();
                    this.maintenanceDialog.show();
                    return;
                }
            }

            if (resultError.getErrorCode() == REQ_GET_TOKEN_BY_PWD) {
                // Answers whose task is not the one in pendingTask, such as stale or cancelled
                // ones, are ignored.
                if (this.pendingTask != null && this.pendingTask.equals(resultError.getTask())) {
                    this.pendingTask = null;
                    if (resultError.getStatus().intValue() == 200) {
                        // On success the typed account and password are saved, and the returned
                        // record becomes the account with its email, name and password overwritten
                        // by the typed values before it is stored.
                        DataManager _manager = this.getDataManager();
                        _manager.saveAccount(this.context, savedAccount);
                        _manager.savePassword(this.getActivity(), savedPassword);
                        this.account = (ScheduleRecord) resultError.getData();
                        this.account.setEmail(savedAccount);
                        this.account.setUserName(savedAccount);
                        this.account.setPassword(savedPassword);
                        DeviceHelper.saveUserData(this.getActivity(), _manager, this.account);
                        this.applyTosUrls(this.account);
                        this.loadCfgFile();
                        // A pinned or unverified account stops at its dialog. A verified one
                        // continues with updateFcmToken, which starts the device-list step.
                        if (this.account.getPinned()) {
                            emailVerifyExpiredDialog.show();
                        } else if (!this.account.getEmailVerified()) {
                            emailNotVerifiedDialog.show();
                        } else {
                            this.updateFcmToken();
                            // With terms not accepted (value 0) the terms page also opens while
                            // the device-list request is already running. If the tag were "en",
                            // WebKey would be the terms address followed by "?lang=en".
                            if (this.account.getTermsAccepted() == 0) {
                                Object wizardConfig = DeviceHelper.buildWizardConfig(this.getActivity(), null, (OpenApiHelper)this.getData("id_openapi_ctrl"), false);
                                this.setData("WizardLIBDataDef", wizardConfig);
                                Bundle bundle = new Bundle();
                                bundle.putString("WebKey", this.termsOfUse + "?lang=" + CameraUtils.getLanguageTag());
                                WebPageFragment termsFragment = new WebPageFragment();
                                termsFragment.applyBarStyle(this.createTermsCallback());
                                termsFragment.setArguments(bundle);
                                this.replaceFragment(termsFragment, "Wizard_TermsOfUse");
                            }
                        }
                    } else if (resultError.getStatus().intValue() == 101) {
                        Logger.info(this.logTag,
                                "onOpenApiRcv",
                                "cmd=id_getTokenByUserPwd, errcode=" + resultError.getStatus());
                        this.clearUserData();
                        this.dismissLoading();
                        this.aclSignInFailDialog.show();
                    } else {
                        Logger.info(this.logTag,
                                "onOpenApiRcv",
                                "cmd=id_getTokenByUserPwd, errcode=" + resultError.getStatus());
                        this.clearUserData();
                        this.dismissLoading();
                        this.loginFailDialog.show();
                    }
                }
            } else if (resultError.getErrorCode().intValue() == REQ_GET_DEVICES_LIST) {
                if (this.pendingTask.equals(resultError.getTask())) {
                    this.pendingTask = null;
                    if (resultError.getStatus().intValue() == 200) {
                        // Copies the stored "openState" flag into AppBroadcasts and requests the
                        // user service. That request is not kept in pendingTask, so onPause does
                        // not cancel it.
                        this.autoLoginPending = false;
                        SharedPreferences prefs = this.getActivity().getSharedPreferences("mydlink_fcm", Context.MODE_PRIVATE);
                        boolean isOpen = prefs.getBoolean("openState", false);
                        AppBroadcasts.setOpenState(isOpen);
                        this.openApiController.fetchUserService(REQ_GET_USER_SERVICE);
                    } else if (resultError.getStatus().intValue() == 414) {
                        // First 414: retryCount 0 triggers a new sign-in and becomes 1, and the
                        // new token answer repeats the device-list step. Second 414: failure
                        // dialog, and the count returns to 0.
                        if (this.retryCount < 1) {
                            this.requestLogin();
                            ++this.retryCount;
                        } else {
                            this.dismissLoading();
                            this.clearUserData();
                            this.loginFailDialog.show();
                            this.retryCount = 0;
                        }
                    } else {
                        Logger.info(this.logTag, "onOpenApiRcv", "cmd=id_getDeviceList, errcode=" + resultError.getStatus());
                        this.dismissLoading();
                        this.clearUserData();
                        this.loginFailDialog.show();
                    }
                }
            } else if (resultError.getErrorCode().intValue() == REQ_GET_USER_SERVICE) {
                // userService stays null unless the status is 200, and without it no token removal
                // is attempted.
                FolderList userService = null;
                if (resultError.getStatus().intValue() == 200) {
                    userService = (FolderList) resultError.getData();
                    this.setData("id_userServiceInfo", userService);
                }

                SharedPreferences fcmPreference = this.getActivity().getSharedPreferences("mydlink_fcm", Context.MODE_PRIVATE);
                boolean isNeed = fcmPreference.getBoolean("remove_old_token", false);
                String oldToken = fcmPreference.getString("fcm_token", "");
                // Collects the names of devices whose registered push token equals the old stored
                // token. For example, three entries across two folders with one match yield one
                // name.
                if (isNeed && userService != null) {
                    List<String> deviceIds = new ArrayList();
                    Iterator<Folder> folderIter = userService.getFolders().iterator();

                    while (folderIter.hasNext()) {
                        Folder folder = folderIter.next();
                        List<ScheduleRoot> roots = folder.getEntries();
                        Iterator<ScheduleRoot> iterator = roots.iterator();
                        while (iterator.hasNext()) {
                            ScheduleRoot root = iterator.next();
                            if (root.courseSchedule.getPushToken().equals(oldToken)) {
                                deviceIds.add(root.courseSchedule.getName());
                            }
                        }
                    }

                    String newToken = PushTokenManager.getInstance().getToken();
                    // The current token replaces the stored one before any removal request, so the
                    // next sign-in compares against it.
                    fcmPreference.edit().putString("fcm_token", newToken).commit();
                    if (deviceIds.size() == 0) {
                        this.navigateAfterLogin();
                    } else {
                        List<DeviceInfo> ids = new ArrayList();
                        Iterator<String> idIter = deviceIds.iterator();
                        while (idIter.hasNext()) {
                            String idTemp = idIter.next();
                            // Each removal entry carries version code 0, the device name, the old
                            // token and platform "android"; the answer returns as code 1016.
                            DeviceInfo deviceId = new DeviceInfo();
                            deviceId.setVersionCode(0);
                            deviceId.setDeviceName(idTemp);
                            deviceId.setPushToken(oldToken);
                            deviceId.setPlatform("android");
                            ids.add(deviceId);
                        }

                        this.openApiController.closePushNotify(ids, REQ_REMOVE_TOKEN);
                    }
                } else {
                    fcmPreference.edit().putString("fcm_token", PushTokenManager.getInstance().getToken()).commit();
                    this.navigateAfterLogin();
                }
            } else if (resultError.getErrorCode().intValue() == REQ_REMOVE_TOKEN) {
                // Navigation continues whatever status the removal returned.
                this.navigateAfterLogin();
            } else if (resultError.getErrorCode().intValue() == 1060) {
                // Default terms and privacy addresses are set first. A 200 answer whose text
                // contains "cn" in any case replaces them with the "_cn" variants.
                try {
                    DataManager _manager = ((BaseActivity)this.getActivity()).getDataManager();
                    Object _tos = LiteConfig.getSettings().webPages.get("tos");
                    Object _privacy = LiteConfig.getSettings().webPages.get("privacy");
                    if (_tos != null) {
                        _manager.setValue("GDPR_Tos_Url", (String)_tos);
                    }

                    if (_privacy != null) {
                        _manager.setValue("GDPR_Policy_url", (String)_privacy);
                    }

                    if (resultError.getStatus().intValue() == 200) {
                        String samlString = (String)resultError.getData();
                        if (samlString.toLowerCase().contains("cn")) {
                            Object _tosCn = LiteConfig.getSettings().webPages.get("tos_cn");
                            Object _privacyCn = LiteConfig.getSettings().webPages.get("privacy_cn");
                            _manager.setValue("GDPR_Tos_Url", (String)_tosCn);
                            _manager.setValue("GDPR_Policy_url", (String)_privacyCn);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Any exception, including a null or wrongly typed result, lands here. The failure
            // dialog is shown only while the loading dialog was active, which it dismisses.
            Logger.error("FgmtLoginPort", "onOpenApiRcv", "onOpenApiRcv Exception");
            e.printStackTrace();
            if (this.loadingDialog != null && this.loadingDialog.isActive()) {
                this.dismissLoading();
                if (this.loginFailDialog != null && !this.loginFailDialog.isShowing()) {
                    this.loginFailDialog.show();
                }
            }
        }

    }

    /**
     * Picks the terms and privacy addresses by site: a site containing "cn" in any case, such as
     * "CN1", gets the "_cn" pages. A null account or site sets nothing.
     */
    private void applyTosUrls(ScheduleRecord account) {
        if (account != null && account.getApiSite() != null) {
            if (account.getApiSite().toLowerCase().contains("cn")) {
                Object _tosCn = LiteConfig.getSettings().webPages.get("tos_cn");
                Object _privacyCn = LiteConfig.getSettings().webPages.get("privacy_cn");
                this.setData("GDPR_Tos_Url", (String)_tosCn);
                this.setData("GDPR_Policy_url", (String)_privacyCn);
            } else {
                Object _tos = LiteConfig.getSettings().webPages.get("tos");
                Object _privacy = LiteConfig.getSettings().webPages.get("privacy");
                this.setData("GDPR_Tos_Url", (String)_tos);
                this.setData("GDPR_Policy_url", (String)_privacy);
            }

        }
    }

    // Returns the first ".json" file of a config entry flagged as urgent, or "".
    private String findUrgentCfgFile(HashMap<String, Object> cfgObj) {
        // Keys are copied into a list first, and HashMap iteration order is unspecified, so with
        // several urgent entries any one of them may be the one returned.
        if (cfgObj != null && cfgObj.size() > 0) {
            ArrayList<String> rootKeyList = new ArrayList();
            Iterator rootKeys = cfgObj.keySet().iterator();

            while(rootKeys.hasNext()) {
                String key = (String)rootKeys.next();
                rootKeyList.add(key);
            }

            if (rootKeyList.size() > 0) {
                for (String localRootKey : rootKeyList) {
                    try {
                        // A key without an ".urgent" value throws on the comparison; the catch
                        // skips just that key and the search continues.
                        String versionKey = (String) LiteConfig.getConfigValue(localRootKey + ".urgent");
                        if (versionKey.equalsIgnoreCase("1")) {
                            new ArrayList();
                            LiteConfig.getInstance();
                            ArrayList recordList = (ArrayList)LiteConfig.getConfigValue(localRootKey + ".files");
                            if (recordList != null && recordList.size() > 0) {
                                Iterator recordIterator = recordList.iterator();

                                while(recordIterator.hasNext()) {
                                    String recordId = (String)recordIterator.next();
                                    if (recordId.contains(".json")) {
                                        return recordId;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return "";
    }

    /**
     * True only when the "<rootKey>.app_type" list contains "android" in any case and some entry
     * whose lower-cased form contains the app type. ["Android", "Plus"] with "plus" gives true,
     * while ["iOS", "plus"] gives false.
     */
    private boolean hasAppType(String rootKey, String appTypeStr) {
        try {
            new ArrayList();
            LiteConfig.getInstance();
            ArrayList pendingResults = (ArrayList) LiteConfig.getConfigValue(rootKey + ".app_type");
            if (pendingResults != null && pendingResults.size() > 0) {
                Iterator<String> iterator = pendingResults.iterator();

                while(true) {
                    String recordId;
                    do {
                        if (!iterator.hasNext()) {
                            return false;
                        }

                        recordId = iterator.next();
                    } while(!recordId.equalsIgnoreCase("android"));

                    // Once "android" is found, the whole list is scanned for the app type; if none
                    // matches, the outer loop resumes from where the first scan stopped.
                    Iterator<String> stringIterator = pendingResults.iterator();

                    while(stringIterator.hasNext()) {
                        String _type = stringIterator.next();
                        if (_type.toLowerCase().contains(appTypeStr)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Parses the device config off the main thread, then on the main thread repeats the
     * synchronous setup from onCreateView. It passes the current push token to
     * initPushNotification without fetching one, so that token may be null or empty there.
     */
    private class CfgLoadTask extends AsyncTask {
        public CfgLoadTask() {
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            LiteConfig.getInstance().loadConfig(LoginFragment.this.readCfgData());
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                super.onPostExecute(o);
                // The loading dialog shown in onCreateView before execute is dismissed before the
                // account is loaded.
                LoginFragment.this.loadingDialog.dismiss();
                LoginFragment.this.account = DeviceHelper.loadUserData(LoginFragment.this.getActivity(), LoginFragment.this.getDataManager());
                LoginFragment.this.bindOpenApiController();
                LoginFragment.this.initPushNotification(PushTokenManager.getInstance().getToken());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Receives the asynchronously fetched push token requested in onCreateView.
     */
    private class PushListener implements TokenListener {

        public PushListener() {
        }

        @Override
        public void onToken(String token) {
            // A usable token is cached in the manager and continues through initPushNotification.
            // A null or empty one records that the push service is unsupported and goes straight
            // to checkAccount, skipping the push dialog.
            if (token != null && !token.isEmpty()) {
                PushTokenManager.getInstance().setToken(token);
                LoginFragment.this.initPushNotification(token);
            } else {
                LoginFragment.this.context.getSharedPreferences("dlink_lite20", Context.MODE_PRIVATE).edit().putBoolean("isGooglePlayServiceSupported", false).commit();
                LoginFragment.this.checkAccount();
            }
        }

        @Override
        public void onResult(boolean result) {
        }
    }
}
