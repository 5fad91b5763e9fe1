/*
 * Runs the change-email page: the OK button validates and trims the typed address and opens a
 * confirmation dialog, and submitEmailChange sends the address with the stored password as request
 * 1057 through the shared OpenApiHelper. onEvent acts only on the result whose task equals
 * pendingRequest. On status 200 it blanks the saved account and password and starts the
 * PushSubscriber. Its AlertListener callback then clears cached session data and moves to the
 * login screen. The progress dialog stays up from submit until that callback or a failure hides
 * it, and pendingLoginRedirect carries a failed page switch over to onResume.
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
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;

import com.drarano.mydlink.fcm.PushTokenManager;
import com.drarano.mydlink.lite20.AppBroadcasts;
import com.drarano.mydlink.lite20.LiteUtils;
import com.drarano.mydlinkplus.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangeEmailFragment extends BottomBarFragment implements EventListener2 {
    final String logTag = "ChangeEmail";
    /**
     * Set when resetToFragment throws in navigateToLogin; onResume then retries the switch to
     * DevTabFragment and clears the flag.
     */
    boolean pendingLoginRedirect = false;
    TextView emailLabel;
    EditText emailInput;
    /**
     * Profile record read from the "id_myprofile_data" cache in onCreateView; it stays null if
     * that cast fails, and it supplies the email kept by clearLocalSession.
     */
    private ScheduleRecord userData;
    private OpenApiHelper openApiController;
    /**
     * Task returned by changeUserEmail; onEvent ignores any result whose task is not this one, so
     * results of other requests on the shared controller are dropped here.
     */
    private AsyncTask<?, ?, ?> pendingRequest;
    DialogController progressDialog;
    PushSubscriber alertHandler;
    PushSubscriber.StatusCallback alertListener;
    CustomDialog confirmDialog;


    /**
     * Acts only when the requested state differs from isActive, so repeated show or hide calls do
     * nothing; with no dialog it does nothing at all.
     */
    private void setProgressVisible(boolean visible) {
        if (progressDialog != null && visible != progressDialog.isActive()) {
            if (visible) {
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Receives the PushSubscriber state after alertHandler.start() runs on a successful email
     * change. Both handled branches end in the same session cleanup, navigation and dialog hide,
     * and failed and done states first delete the stored push token. Any other state changes
     * nothing and leaves the progress dialog showing.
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


    private String trimSpaces(String str) {
        if (str != null) {

            int front = 0, back;
            try {
                back = str.length() - 1;
                for (int i = 0; i < str.length(); i++) {
                    if (str.charAt(i) != ' ') {
                        front = i;
                        break;
                    }
                }
                for (int j = str.length() - 1; 0 <= j; j--) {
                    if (str.charAt(j) != ' ') {
                        back = j;
                        break;
                    }
                }
                str = str.substring(front, back + 1);

            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(logTag, "filterSpaceChar", e.getMessage());
            }
        } else {
            str = "";
        }
        return str;
    }

    private boolean validateEmail() {
        String email = emailInput.getText().toString();
        if (email.equals("")) {
            emailInput.setError(getResources().getString(R.string.invalid_email));
            return false;
        } else {
            String str = null;
            str = trimSpaces(email);
            emailInput.setText(str);
            if (matchesPattern(
                    "[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9\n" +
                            "](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?",
                    str.toLowerCase())) {
                return true;
            } else {
                emailInput.setError(getResources().getString(R.string.invalid_email));
                return false;
            }
        }
    }

    /**
     * Uses matches(), so the whole input must fit the pattern, not just part of it; the pattern is
     * compiled again on every call, and a null pattern or input gives false.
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

    /**
     * Receives the results of OpenApiHelper requests.
     */
    @Override
    public void onEvent(int id, Object obj) {
        if (obj != null) {
            OpenApiUtils.ApiResult result = (OpenApiUtils.ApiResult) obj;

            // Status 533 is handled before the pendingRequest check, so it applies to any result
            // the controller delivers while this fragment listens: the dialog is hidden and the
            // activity is sent "id_maintenance".
            if (result != null && result.getStatus() == 533) {
                setProgressVisible(false);
                ((BaseActivity) getActivity()).sendData("id_maintenance", null);

                return;
            }
            // Only the result of this page's own request goes on from here.
            if (pendingRequest != null && pendingRequest.equals(result.getTask())) {
                Logger.debug(logTag, "onOpenApiRcv", "--OpenApiHelper.id---" + id);

                switch (id) {
                    case 1057: {
                        // On success the progress dialog is not hidden here; AlertListener hides
                        // it once the push subscriber reports back.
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

                            // The outcome arrives in AlertListener.onResult, which clears the
                            // session and leaves this page.
                            alertHandler.start();
                        } else {
                            // Any other status hides the dialog and shows the failure toast with
                            // the code appended, for example "(401)" after the connection-failed
                            // text for status 401.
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

    void clearLocalSession() {
        // Each key is written and committed separately, and the matching AppBroadcasts states are
        // turned off as well.
        SharedPreferences prefs = getActivity().getSharedPreferences("mydlink_fcm",
                Context.MODE_PRIVATE);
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
        // The rewritten user data keeps only the email, stored through setApiSite; every other
        // field of the previous record is lost, and with no userData a new ScheduleRecord with
        // nothing set on it is saved.
        if (userData != null) {
            profileRecord.setApiSite(userData.getEmail());
        }
        DeviceHelper.saveUserData(getActivity(), getDataManager(), profileRecord);
    }

    /**
     * Blanks the access token held by the shared "id_openapi_ctrl" controller before leaving.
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

        // Large screens stack LoginLandFragment with slide animations; other screens switch to
        // DevTabFragment through resetToFragment, and if that throws, the flag makes onResume try
        // again.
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
    protected BarStyle getHostActivity() {
        // Fills the action bar style with two colors resolved from resources and the CHANGE_EMAIL
        // title.
        BarStyle style = new BarStyle();
        style.leftImageRes = getResources().getColor(R.color.actionbar_text_color);
        style.rightImageRes = getResources().getColor(R.color.actionbar_background_color);
        style.title = getString(R.string.CHANGE_EMAIL);
        return style;
    }

    @Override
    protected void onLeftClicked() {

    }

    @Override
    protected void onRightClicked() {

    }

    @Override
    protected int getLayoutId() {
        // Large screens use the landscape layout; both layouts need txtSigninEmail and
        // edtNewEmail, which onCreateView looks up and validateEmail reads.
        if (LiteUtils.isLargeScreen(getActivity()))
            return com.drarano.mydlinkplus.R.layout.menu_myprofile_changeemail_landscape;
        else
            return R.layout.menu_myprofile_changeemail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        try {
            // A failed cast is only printed, leaving userData null; the email label then stays
            // unset because its setText call throws inside a try as well.
            userData = (ScheduleRecord) getData("id_myprofile_data");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        openApiController = (OpenApiHelper) getData("id_openapi_ctrl");
        // Progress dialog created with an empty message; it is shown and hidden only through
        // setProgressVisible.
        progressDialog = ((BaseActivity) getActivity()).createSectionByIndex("", 30000, null);

        if (view != null) {
            emailLabel = (TextView) view.findViewById(R.id.txtSigninEmail);
            emailInput = (EditText) view.findViewById(R.id.edtNewEmail);
            try {
                emailLabel.setText(userData.getEmail());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (openApiController != null) {
            // Registered here and again in onResume; onPause removes it, so results that arrive
            // while paused do not reach onEvent.
            openApiController.addListener(this);
        }

        // The subscriber is built with the current push token, the shared controller and
        // AlertListener; it is started only after a successful change and unregistered in
        // onDestroyView.
        String fcmTokenUid = PushTokenManager.getInstance().getToken();

        alertListener = new AlertListener();
        alertHandler = new PushSubscriber(getActivity(), fcmTokenUid, openApiController, alertListener);
        // Stays true while this page is open; onEvent sets it back to false after a successful
        // change.
        setData(MyProfileFragment.SKIP_USER_INFO_KEY, true);

        String cancel = getString(R.string.button_cancel);
        String confirm = getString(R.string.button_ok);
        String title = getString(R.string.warning);
        String msg = getString(R.string.CHANGE_EMAIL_CONFIRM_MSG1) + "\n\n" +
                getString(R.string.CHANGE_EMAIL_CONFIRM_MSG2);
        // The confirmation dialog is built once here with cancel and OK buttons, the warning title
        // and both confirm messages joined by a blank line; onOkClicked shows it.
        confirmDialog = ((BaseActivity) getActivity()).createItemWithSubtitle(cancel, confirm, title, msg, new DialogButtonListener(this), false);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregisters the push subscriber created in onCreateView before the base class tears down
        // the view.
        alertHandler.unregister();

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Stop receving events.
        if (openApiController != null) {
            openApiController.removeListener(this);
        }

        // The dialog is hidden too, since a result that comes back while paused is not delivered
        // to onEvent.
        setProgressVisible(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start receiving events again after onPause removed the listener.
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
        // Validation only opens the confirmation dialog; the request itself is sent by
        // submitEmailChange.
        if (validateEmail()) {
            confirmDialog.show();
        }
    }

    /**
     * Sends the current field text, already trimmed by validateEmail, together with the stored
     * getPassword value. If anything throws, the error is only printed and the progress dialog is not
     * shown.
     */
    final void submitEmailChange() {
        try {
            ScheduleRecord profileInfo = DeviceHelper.loadUserData(getActivity(), getDataManager());
            // Id 1057 is the case onEvent handles, and storing the returned task in pendingRequest
            // is what lets onEvent accept its result. The password comes from the user data saved
            // through DeviceHelper, not from any field on this page.
            pendingRequest = openApiController.changeUserEmail(emailInput.getText().toString(), profileInfo.getPassword(), 1057);
            setProgressVisible(true);
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }
}
