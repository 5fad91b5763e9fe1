/*
 * Runs the change-password page: validateInputs checks the current password against the stored
 * one, and the new password against a 6 to 30 character rule and the confirm field. onOkClicked
 * then sends request 1059 through the shared OpenApiHelper. onEvent accepts only the result whose
 * task equals pendingRequest. On status 200 it blanks the saved account and password and starts
 * the PushSubscriber, whose AlertListener clears cached session data and moves to the login
 * screen. The progress dialog stays up from submit until that callback or a failure hides it, and
 * pendingLoginRedirect carries a failed page switch over to onResume.
 */
package app.about;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.camera.ui.DeviceHelper;
import app.camera.ui.DevTabFragment;
import app.camera.ui.LoginLandFragment;
import app.camera.ui.PushSubscriber;
import app.logging.Logger;
import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.OpenApiUtils;
import app.openapi.ScheduleRecord;
import app.ui.base.BaseActivity;
import app.ui.base.BottomBarFragment;
import app.ui.dialog.DialogController;

import com.drarano.mydlink.fcm.PushTokenManager;
import com.drarano.mydlink.lite20.AppBroadcasts;
import com.drarano.mydlink.lite20.LiteUtils;
import com.drarano.mydlinkplus.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePasswordFragment extends BottomBarFragment implements EventListener2 {
    final String logTag = "ChangePassword";
    /**
     * Set when resetToFragment throws in navigateToLogin; onResume retries the switch to
     * DevTabFragment and clears it.
     */
    boolean pendingLoginRedirect = false;
    /**
     * Profile record from the "id_myprofile_data" cache, used for the account label and for the
     * email kept by clearLocalSession.
     */
    private ScheduleRecord userData;
    private OpenApiHelper openApiController;
    /**
     * Task returned by changeUserPassword; onEvent handles only the result carrying this task.
     */
    private AsyncTask<?, ?, ?> pendingRequest;
    DialogController progressDialog;
    EditText currentPasswordInput;
    EditText newPasswordInput;
    EditText confirmPasswordInput;
    TextView accountLabel;
    PushSubscriber alertHandler;
    PushSubscriber.StatusCallback alertListener;

    /**
     * Callback from the PushSubscriber started after a successful password change. Both handled
     * branches clear the session, leave the page and hide the dialog, and failed and done states
     * also delete the push token first. Other states leave the dialog showing.
     */
    class AlertListener implements PushSubscriber.StatusCallback {

        @Override
        public void onResult(int state) {
            if (state == PushSubscriber.STATE_INIT) {
                clearLocalSession();
                navigateToLogin();

                setProgressVisible(false);
            } else if (state == PushSubscriber.STATE_FAILED || state == PushSubscriber.STATE_DONE) {
                PushTokenManager.getInstance().deleteToken(getActivity(), null);
                clearLocalSession();
                navigateToLogin();

                setProgressVisible(false);
            }
        }
    }

    /**
     * Whole-string match via matches(); a null pattern or input returns false, and the pattern is
     * compiled on each call.
     */
    private boolean matchesPattern(String pattern, String link) {
        boolean isMatch;
        if (pattern != null && link != null) {
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(link);
            isMatch = m.matches();
        } else {
            isMatch = false;
        }
        return isMatch;
    }

    private boolean validateInputs() {

        String preP = currentPasswordInput.getText().toString();
        String newP= newPasswordInput.getText().toString();
        String confirm = confirmPasswordInput.getText().toString();

        // This runs before the empty check, so an empty current password that differs from the
        // stored getPassword value is reported as incorrect rather than required. With no stored user
        // data the check is skipped.
        ScheduleRecord profileInfo = DeviceHelper.loadUserData(getActivity(), getDataManager());
        if (profileInfo != null && !profileInfo.getPassword().equals(preP)) {
            currentPasswordInput.setError(getResources().getString(R.string.incorrect_password));
            return false;
        }
        // The first failing check sets its error and returns, so only one field shows an error per
        // press.
        if (preP.equals("")) {
            currentPasswordInput.setError(getResources().getString(R.string.required_hint));
            return false;
        } else if (newP.equals("")) {
            newPasswordInput.setError(getResources().getString(R.string.required_hint));
            return false;
        } else if (matchesPattern("^[\\x21-\\x7E]{6,30}$", newP)) {
            // A valid new password must equal the confirm field exactly; a mismatch marks the
            // confirm field.
            if (!newP.equals(confirm)) {
                confirmPasswordInput.setError(getResources().getString(R.string.wrongPassword));
                return false;
            }

            return true;
        } else {
            // The length test picks the message: "abc12" (5 characters) gets password_limication,
            // while "abc 1234" (8 characters, failing only on the space) gets required_hint.
            if (newP.length() < 6 || newP.length() > 30) {
                newPasswordInput.setError(getResources().getString(R.string.password_limication));
            } else {
                newPasswordInput.setError(getResources().getString(R.string.required_hint));
            }
            return false;

        }
    }

    @Override
    protected BarStyle getHostActivity() {
        // Action bar style with two colors resolved from resources and the CHANGE_PASSWORD title.
        BarStyle style = new BarStyle();
        style.leftImageRes = getResources().getColor(R.color.actionbar_text_color);
        style.rightImageRes = getResources().getColor(R.color.actionbar_background_color);
        style.title = getString(R.string.CHANGE_PASSWORD);
        return style;
    }

    @Override
    protected int getLayoutId() {
        // Large screens use the landscape layout; both need the three password fields looked up in
        // onCreateView, which validateInputs reads.
        if (LiteUtils.isLargeScreen(getActivity()))
            return R.layout.menu_myprofile_changepassword_landscape;
        else
            return R.layout.menu_myprofile_changepassword;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        try {
            // A failed cast is only printed and leaves userData null; the account label is then
            // left unset.
            userData = (ScheduleRecord) getData("id_myprofile_data");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        openApiController = (OpenApiHelper) getData("id_openapi_ctrl");
        // Progress dialog with an empty message, shown and hidden only through setProgressVisible.
        progressDialog = ((BaseActivity) getActivity()).createSectionByIndex("", 30000, null);

        if (rootView != null) {
            currentPasswordInput = (EditText) rootView.findViewById(R.id.edtCurrentPassword);
            newPasswordInput = (EditText) rootView.findViewById(R.id.edtNewPassword);
            confirmPasswordInput = (EditText) rootView.findViewById(R.id.edtConfirmPassword);
            accountLabel = (TextView) rootView.findViewById(R.id.txtCurrentAccount);

            //set current user account
            if (userData != null && accountLabel != null)
                accountLabel.setText(userData.getEmail());
        }
        // Subscribe to receive events.
        if (openApiController != null) {
            // Registered here and again in onResume; onPause removes it, so results arriving while
            // paused do not reach onEvent.
            openApiController.addListener(this);
        }

        String fcmTokenUid = PushTokenManager.getInstance().getToken();

        alertListener = new AlertListener();
        // Built with the current push token, the shared controller and AlertListener; started only
        // after a successful change and unregistered in onDestroyView.
        alertHandler = new PushSubscriber(getActivity(), fcmTokenUid, openApiController, alertListener);
        // Stays true while this page is open; onEvent sets it back to false after a successful
        // change.
        setData(MyProfileFragment.SKIP_USER_INFO_KEY, true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters the subscriber made in onCreateView before the base class tears down the
        // view.
        alertHandler.unregister();

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Stop receving events.
        if (openApiController != null) {
            openApiController.removeListener(this);
        }

        // A result that comes back while paused is not delivered, so the dialog is hidden here
        // rather than by onEvent.
        setProgressVisible(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribe again to receive events stopped in onPause.
        if (openApiController != null) {
            // Removing first keeps a single registration when onCreateView has just added the
            // listener.
            openApiController.removeListener(this);
            openApiController.addListener(this);
        }
        // Finishes a switch to DevTabFragment that failed inside navigateToLogin.
        if (pendingLoginRedirect) {
            pendingLoginRedirect = false;
            resetToFragment(new DevTabFragment());
        }
    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    @Override
    protected void onLeftBarClick() {
        //implement required by BottomBarFragment; not used in this page
    }

    @Override
    protected void onRightBarClick() {
        //implement required by BottomBarFragment; not used in this page
    }

    @Override
    protected BottomBarFragment.BottomBarConfig getBottomBarConfig() {
        BottomBarFragment.BottomBarConfig bottomBarConfig = new BottomBarFragment.BottomBarConfig();
        // A single OK button labelled with the CHANGE_APPLY_BTN text.
        bottomBarConfig.style = BottomBarFragment.BottomBarStyle.BOTTOMBAR_ONLY_OK;
        bottomBarConfig.okText = getString(R.string.CHANGE_APPLY_BTN);
        return bottomBarConfig;
    }

    @Override
    protected void onOkClicked() {
        if (validateInputs()) {
            try {
                // Sends the typed current and new passwords with id 1059, which onEvent handles,
                // and keeps the returned task so its result can be matched. If the call throws,
                // the error is only printed and no dialog appears.
                pendingRequest = openApiController.changeUserPassword(currentPasswordInput.getText().toString(),
                        newPasswordInput.getText().toString(), 1059);
                setProgressVisible(true);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    void clearLocalSession() {
        SharedPreferences prefs = getActivity().getSharedPreferences("mydlink_fcm",
                Context.MODE_PRIVATE);
        // Each key is committed separately, and the matching AppBroadcasts states are turned off
        // too.
        prefs.edit().putBoolean("openState", false).commit();
        prefs.edit().putBoolean("openSound", false).commit();
        prefs.edit().putBoolean("id_mpnChanged", false).commit();

        AppBroadcasts.setOpenState(false);
        AppBroadcasts.setOpenSound(false);

        // clean up cached device data
        setData("id_getDeviceList", null);
        setData("id_getDeviceInfo", null);
        // clean up  cached user  data
        ScheduleRecord profileRecord = new ScheduleRecord();
        // The saved user data keeps only the getEmail value, set through setApiSite. Every
        // other field is dropped.
        if (userData != null) {
            profileRecord.setApiSite(userData.getEmail());
        }
        DeviceHelper.saveUserData(getActivity(), getDataManager(), profileRecord);
    }

    /**
     * Blanks the controller's access token first. Large screens then add LoginLandFragment on top.
     * Otherwise resetToFragment switches to DevTabFragment, and if that throws, the switch is
     * deferred to onResume.
     */
    void navigateToLogin() {
        OpenApiHelper ctrl = (OpenApiHelper) getData("id_openapi_ctrl");
        // The token is blanked only when it is not null.
        if (ctrl.getUserInfo().getAccessToken() != null) {
            ctrl.getUserInfo().setAccessToken("");

        }

        // Login state goes to 0 and the cached profile and service info are removed before the
        // page changes.
        AppBroadcasts.setLoginState(0);
        setData("id_myprofile_data", null);
        setData("id_userServiceInfo", null);

        if (LiteUtils.isLargeScreen(getActivity())) {
            addFragmentWithAnim(new LoginLandFragment(), "FgmtLoginLand", R.anim.slide_up_in, R.anim.slide_up_out, R.anim.slide_down_in, R.anim.slide_down_out);

        } else {
            try {
                resetToFragment(new DevTabFragment());
            } catch (Exception ex) {
                pendingLoginRedirect = true;
                Logger.error(logTag, "toLoginPage", "replacePage exception:" + ex.getMessage());
            }
        }
    }

    @Override
    protected void onLeftClicked() {

    }

    @Override
    protected void onRightClicked() {

    }

    /**
     * Receives the results of OpenApiHelper requests.
     */
    @Override
    public void onEvent(int id, Object obj) {
        if (obj != null) {
            OpenApiUtils.ApiResult result = (OpenApiUtils.ApiResult) obj;

            // Status 533 is handled before the pendingRequest check, so any result from the
            // controller with that status hides the dialog and sends "id_maintenance" to the
            // activity.
            if (result != null && result.getStatus() == 533) {
                setProgressVisible(false);

                ((BaseActivity) getActivity()).sendData("id_maintenance", null);
                return;
            }
            // Only the result of this page's own request continues past here.
            if (pendingRequest != null && pendingRequest.equals(result.getTask())) {
                Logger.debug(logTag, "onOpenApiRcv", "--OpenApiHelper.id---" + id);

                switch (id) {
                    // Ids 1054 and 1059 take the same path; this page itself only sends 1059.
                    case 1054:
                    case 1059: {
                        // On success the dialog is not hidden here; AlertListener hides it after
                        // the push subscriber reports back.
                        if (result.getStatus() == 200) {

                            // Resets the SKIP_USER_INFO_KEY flag that onCreateView set to true.
                            setData(MyProfileFragment.SKIP_USER_INFO_KEY, false);
                            //Reset Notification Description
                            SharedPreferences mpnPrefs = getActivity()
                                    .getSharedPreferences("mydlink_fcm",
                                            Context.MODE_PRIVATE);
                            if (mpnPrefs != null) {
                                mpnPrefs.edit()
                                        .putBoolean("notification_show", false)
                                        .commit();
                            }


                            // Blanks the saved account and password before the push subscriber
                            // starts the logout path.
                            getDataManager().saveAccount(getActivity(), "");
                            getDataManager().savePassword(getActivity(), "");

                            alertHandler.start();
                        } else {
                            // Other statuses hide the dialog and toast the failure with the code
                            // appended, for example "(500)" after the connection-failed text for
                            // status 500.
                            setProgressVisible(false);

                            try {
                                String status = String.valueOf(result.getStatus());
                                String msgStr = getString(R.string.toast_connection_failed) + "(" + status + ")";
                                Toast.makeText(getActivity(), msgStr, Toast.LENGTH_SHORT).show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                        break;
                    }


                }
            }
        }
    }

    private void setProgressVisible(boolean visible) {
        // Acts only when the wanted state differs from isActive, so repeated calls do nothing; a
        // null dialog is ignored.
        if (progressDialog != null && visible != progressDialog.isActive()) {
            if (visible) {
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        }
    }
}
