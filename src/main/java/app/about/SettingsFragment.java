/*
 * Settings screen that shows the signed-in account, a mute switch and a sign-out action.
 * onCreateView wires the views, reads the mute flag and the user record, and builds the progress
 * dialog, the sign-out PushSubscriber and the time-out alert. Tapping the account row shows
 * progress, clears saved credentials, notification channels and per-camera dialog flags, and
 * starts the subscriber. Its SignoutListener then clears local data, signs out and dismisses
 * progress. If the progress dialog times out, onTimeout shows the alert, and DialogClickListener
 * cancels it on Done.
 */
package app.about;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.analytics.GaTracker;
import app.camera.ui.DeviceHelper;
import app.camera.ui.DevTabFragment;
import app.camera.ui.LoginLandFragment;
import app.camera.ui.PushSubscriber;
import app.logging.Logger;
import app.offline.model.ErrorInfo;
import app.openapi.OpenApiHelper;
import app.openapi.ScheduleRecord;
import app.ui.base.BaseFragment;
import app.ui.base.BaseActivity;
import app.ui.base.BottomBarFragment;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;
import app.ui.dialog.LoadingDialogHelper;

import com.drarano.mydlink.fcm.PushTokenManager;
import com.drarano.mydlink.lite20.AppBroadcasts;
import com.drarano.mydlink.lite20.LiteUtils;
import com.drarano.mydlinkplus.R;

import java.util.ArrayList;

public class SettingsFragment
        extends BottomBarFragment
        implements View.OnClickListener, LoadingDialogHelper.Callback
{
    private final String title = "Settings";
    /**
     * Time-out alert created in onCreateView. It is package-visible so DialogClickListener can
     * cancel it.
     */
    CustomDialog alertDialog;

    OpenApiHelper openApiController;
    /**
     * User record loaded in onCreateView. Its e-mail and access token decide what the account row
     * shows and whether the row is enabled.
     */
    ScheduleRecord userInfo;
    RelativeLayout accountInfoLayout;
    TextView emailView;
    DialogController progressDialog;
    PushSubscriber signOutManager;
    PushSubscriber.StatusCallback signOutListener;
    String fcmToken;
    boolean muted = false;
    /**
     * Set when switching to the device tab throws during sign-out. onResume retries the switch and
     * clears the flag.
     */
    boolean pendingLoginPage = false;
    CheckBox muteCheck;
    SharedPreferences prefs;

    class SignoutListener implements PushSubscriber.StatusCallback
    {
        public  SignoutListener()
        {

        }

        public void onResult(int state)
        {
            // STATE_INIT finishes sign-out without deleting the push token. STATE_FAILED and
            // STATE_DONE delete the token first, so sign-out still completes when unsubscribing
            // fails. Any other state leaves the progress dialog showing.
            if (state == PushSubscriber.STATE_INIT)
            {
                clearLocalData();
                signOut();
                dismissProgress();
            }
            else
            {
                if (state == PushSubscriber.STATE_FAILED
                    || state == PushSubscriber.STATE_DONE)
                {
                    PushTokenManager.getInstance().deleteToken(getActivity(), null);
                    clearLocalData();
                    signOut();
                    dismissProgress();
                }
            }
        }
    }

    private void loadMuteState()
    {
        // Keeps prefs so that onClick can write the mute box's new state back to the same file and
        // key.
        prefs = getActivity().getSharedPreferences("CAMDATA", Activity.MODE_PRIVATE);
        muted = prefs.getBoolean("ismute", false);
        muteCheck.setChecked(muted);
    }

    /**
     * Resets one camera's stored firmware-dialog flag. The key is the MAC with colons removed and
     * letters lowercased, so "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff".
     */
    private void clearFirmwareDialog(String mac)
    {
        if (mac != null)
        {
            mac = mac.replace(":", "");
            mac = mac.toLowerCase();
            SharedPreferences sp = getActivity().getSharedPreferences("FwDlg", Activity.MODE_PRIVATE);
            SharedPreferences.Editor e = sp.edit();
            e.putBoolean(mac, false).commit();
        }
    }

    /**
     * Uses the same keying as clearFirmwareDialog, but in the Gen2Dlg file.
     */
    private void clearGen2Dialog(String mac)
    {
        if (mac != null)
        {
            mac = mac.replace(":", "");
            mac = mac.toLowerCase();
            SharedPreferences sp = getActivity().getSharedPreferences("Gen2Dlg", Activity.MODE_PRIVATE);
            SharedPreferences.Editor e = sp.edit();
            e.putBoolean(mac, false).commit();
        }
    }

    void signOut()
    {
        OpenApiHelper helper = (OpenApiHelper) getData("id_openapi_ctrl");
        // Blanks the token and identity fields on the shared helper's user object instead of
        // replacing the object, so any code holding that object sees the cleared values.
        if (helper.getUserInfo().getAccessToken() != null)
            helper.getUserInfo().setAccessToken("");
        if (helper.getUserInfo() != null)
        {
            helper.getUserInfo().setEmail("");
            helper.getUserInfo().setUserName("");
            helper.getUserInfo().setPassword(null);
        }
        //remove local info
        getDataManager().clearStoredObject(getActivity(), "id_user_data");
        // Marks the app as logged out and drops the cached profile and service info before
        // navigating away.
        AppBroadcasts.setLoginState(0);
        setData("id_myprofile_data", null);
        setData("id_userServiceInfo", null);
        // Large screens slide the landscape login page in, and other screens reset to the device
        // tab. If that reset throws, pendingLoginPage defers the switch to onResume.
        if (LiteUtils.isLargeScreen(getActivity()))
        {
            addFragmentWithAnim(new LoginLandFragment(), "FgmtLoginLand", R.anim.slide_up_in, R.anim.slide_up_out, R.anim.slide_down_in, R.anim.slide_down_out);
        }
        else
        {
            try
            {
                DevTabFragment newFragment = new DevTabFragment();
                resetToFragment(newFragment);
            }
            catch (Exception ex)
            {
                pendingLoginPage = true;
                Logger.log("Settings", "toLoginPage", "replacePage exception:" + ex.getMessage());
            }
        }

        SharedPreferences sp = getActivity().getSharedPreferences("id_announcement", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Sets the urgent announcement flag to true on every sign-out.
        editor.putBoolean("urgent", true).commit();
        GaTracker.getInstance(getActivity()).trackEvent("Remote_Mode_Menu_Settings", "Signout", "Signout", 1L);
    }

    protected BaseFragment.BarStyle getHostActivity()
    {
        BarStyle style = new BarStyle();
        style.leftImageRes = getResources().getColor(R.color.actionbar_text_color);
        style.rightImageRes = getResources().getColor(R.color.actionbar_background_color);
        style.title = getResources().getString(R.string.settings);

        return style;
    }

    protected int getLayoutId()
    {
        return R.layout.menu_settings;
    }

    protected void onLeftBarClick()
    {
    }

    protected void onRightBarClick()
    {
    }

    public void onClick(View view)
    {
        // Ignored when no account value is stored as the e-mail.
        if (view.getId() == this.accountInfoLayout.getId())
        {
            if (this.userInfo.getEmail() == null || this.userInfo.getEmail().isEmpty())
            {
                return;
            }

            // Turns off the notification_show flag before sign-out begins.
            SharedPreferences sp = getActivity().getSharedPreferences("mydlink_fcm", Context.MODE_PRIVATE);
            if (sp != null)
            {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("notification_show", false).commit();
            }
            // Progress stays up until SignoutListener dismisses it or until the dialog's
            // two-minute time-out calls onTimeout.
            showProgress();
            // The saved account name and password are cleared before the unsubscribe runs.
            getDataManager().saveAccount(getActivity(), "");
            getDataManager().savePassword(getActivity(), "");
            // Notification channels exist only from API 26, so older versions skip deleting them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                String channelId = getString(R.string.notify_channel_id);
                notificationManager.deleteNotificationChannel(channelId);
                channelId = getString(R.string.record_channel_id);
                notificationManager.deleteNotificationChannel(channelId);
            }

            // The result comes back through SignoutListener.onResult, which completes the
            // sign-out.
            signOutManager.start();
            ArrayList<ErrorInfo> camList = (ArrayList<ErrorInfo>) getData("id_getDeviceList");
            // Camera flags are cleared only for devices in the cached list; with no list cached,
            // nothing is reset.
            if (camList != null && camList.size() >= 1)
            {
                for (ErrorInfo cam : camList)
                {
                    // Each entry's MAC is used as the camera key.
                    clearGen2Dialog(cam.getMac());
                    clearFirmwareDialog(cam.getMac());
                }
            }
        }
        else if (view.getId() == muteCheck.getId())
        {
            // The box has already toggled when the click arrives, so isChecked is the new value to
            // save.
            prefs.edit().putBoolean("ismute", muteCheck.isChecked()).commit();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The views must be found and muteCheck assigned before loadMuteState sets the box's
        // checked state.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        this.emailView = ((TextView)v.findViewById(R.id.accountemail));
        this.accountInfoLayout = ((RelativeLayout)v.findViewById(R.id.setting_account_info));
        this.accountInfoLayout.setOnClickListener(this);
        muteCheck = (CheckBox)v.findViewById(R.id.muteCheck);
        muteCheck.setOnClickListener(this);
        loadMuteState();

        String res = "";
        this.userInfo = DeviceHelper.loadUserData(getActivity(), getDataManager());
        // An e-mail value with "@" is shown as the e-mail. Otherwise the saved account name is
        // shown.
        if ((this.userInfo != null) && (this.userInfo.getEmail() != null))
        {
            if (!this.userInfo.getEmail().contains("@"))
            {
                res = getDataManager().loadAccount(getActivity());
            }
            else
            {
                res = this.userInfo.getEmail();
            }
            this.emailView.setText(res);
        }
        else
        {
            this.accountInfoLayout.setEnabled(false);
        }
        // This overrides the enabled state set above: the row is clickable only when the access token is
        // non-empty.
        if ((this.userInfo != null) && (this.userInfo.getAccessToken() != null) && (!this.userInfo.getAccessToken().isEmpty()))
        {
            this.accountInfoLayout.setEnabled(true);
        }
        else
        {
            this.accountInfoLayout.setEnabled(false);
        }
        // The loading dialog times out after 2 * 60000 = 120000 ms and then calls this fragment's
        // onTimeout.
        this.progressDialog = ((BaseActivity)getActivity()).createSectionByIndex("", 2 * 60000, this);
        this.openApiController = ((OpenApiHelper)getData("id_openapi_ctrl"));

        // The subscriber gets the current push token, the API helper from the shared data, and the
        // listener that finishes sign-out.
        this.fcmToken = PushTokenManager.getInstance().getToken();
        this.signOutListener = new SignoutListener();
        this.signOutManager = new PushSubscriber(getActivity(), this.fcmToken, this.openApiController, this.signOutListener);

        this.alertDialog = ((BaseActivity)getActivity()).createItem(getString(R.string.alert_button_ok), getString(R.string.TimeOut), getString(R.string.TimeOut), new DialogClickListener(this), false);
        return v;
    }

    @Override
    public void onDestroyView()
    {
        // Releases the subscriber created in onCreateView before the view is torn down.
        this.signOutManager.unregister();
        super.onDestroyView();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Progress is dismissed on every pause, so it is not left showing after the fragment
        // leaves the foreground.
        dismissProgress();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Performs the device-tab switch that signOut could not complete.
        if (pendingLoginPage == true)
        {
            pendingLoginPage = false;
            DevTabFragment newFragment = new DevTabFragment();
            resetToFragment(newFragment);
        }
    }

    void dismissProgress()
    {
        if ((this.progressDialog != null) && (this.progressDialog.isActive()))
        {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Resets the push flags and their broadcast state, drops the cached camera lists, rewrites the
     * stored user record, and empties the IsHttps and TunnelWorker preference files. An exception
     * is printed, and the steps after it are skipped.
     */
    void clearLocalData()
    {
        try
        {
            SharedPreferences sp = getActivity().getSharedPreferences("mydlink_fcm", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("openState", false).commit();
            editor.putBoolean("openSound", false).commit();
            editor.putBoolean("id_mpnChanged", false).commit();
            AppBroadcasts.setOpenState(false);
            AppBroadcasts.setOpenSound(false);
            //set null for camera data
            setData("id_getDeviceList", null);
            setData("id_getDeviceInfo", null);
            // The new record carries only the e-mail, so the account value survives sign-out while
            // the rest of the user data is dropped.
            ScheduleRecord user = new ScheduleRecord();
            user.setEmail(this.userInfo.getEmail());
            DeviceHelper.saveUserData(getActivity(), getDataManager(), user);
            SharedPreferences spHttps = getActivity().getSharedPreferences("IsHttps", Context.MODE_PRIVATE);
            SharedPreferences.Editor httpsEditor = spHttps.edit();
            httpsEditor.clear();
            httpsEditor.commit();
            SharedPreferences spTunnelWorker = getActivity().getSharedPreferences("TunnelWorker", Context.MODE_PRIVATE);
            SharedPreferences.Editor tunnelEditor = spTunnelWorker.edit();
            tunnelEditor.clear();
            tunnelEditor.commit();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    void showProgress()
    {
        // Checking isActive keeps a repeated tap from showing the dialog twice.
        if ((this.progressDialog != null) && (!this.progressDialog.isActive()))
        {
            this.progressDialog.show();
        }
    }

    @Override
    public void onTimeout()
    {
        try
        {
            // The alert is shown only if it is not already showing, so repeated time-outs do not
            // stack alerts. A failure to show it is printed.
            if ((this.alertDialog != null) && (!this.alertDialog.isShowing()))
                this.alertDialog.show();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }
    @Override
    protected BottomBarConfig getBottomBarConfig(){
        return null;
    }
    @Override
    protected void onOkClicked() {
    }
    @Override
    protected void onRightClicked() { }
    @Override
    protected void onLeftClicked() {}
}
