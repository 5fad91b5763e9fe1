package app.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import app.analytics.ActivityUtil;
import app.camera.ui.DevTabFragment;
import app.camera.ui.DeviceHelper;
import app.camera.ui.LoginFragment;
import app.camera.ui.NoDeviceFragment;
import app.openapi.OpenApiHelper;
import app.openapi.ScheduleRecord;
import app.resources.id.ViewIds;
import app.ui.base.BaseActivity;
import app.ui.dialog.CustomDialog;
import com.drarano.mydlink.lite20.AppBroadcasts;
import com.drarano.mydlink.lite20.MainActivity;
import com.drarano.mydlink.lite20.a.LiteConfig;
import com.drarano.mydlink.lite20.StartHost;
import com.drarano.mydlink.cloudnvr.CloudNvrTabFragment;
import com.drarano.mydlinkplus.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs reached through the side menu (J65, J68-J72, J74) and the rules they rest on, from the
 * phone's ways in: MainActivity's device list (J65) and the no-device screen's left bar button.
 */
public class AccountMenuJobsTest extends AccountTestBase {

    /**
     * Signed in after the app's launch (whose check saves whether the phone has Play services): what the
     * sign-in screen's success path stores (user data), less the
     * saved account and password: app.ui.base.DataManager.saveAccount needs the code's hidden key,
     * which is blank in this tree, so it saves none; these screens read the user data.
     */
    void signInSaved() throws Exception {
        signInSaved(activity, true);
    }

    void signInSaved(BaseActivity host, boolean playServices) throws Exception {
        StartHost.prepareApp();
        StartHost.playServices(playServices);
        StartHost.launch();
        signIn(host);
        ScheduleRecord account = ((OpenApiHelper) host.getDataManager().getValue("id_openapi_ctrl")).getUserInfo();
        account.setBuilding(USER);
        account.setCategory(USER);
        DeviceHelper.saveUserData(host, host.getDataManager(), account);
    }

    MenuFragment openMenu() throws Exception {
        NoDeviceFragment noDevice = (NoDeviceFragment) open(new NoDeviceFragment(), "FgmtNoDevice");
        noDevice.getView().findViewById(ViewIds.barLeftButton).performClick();
        return (MenuFragment) current();
    }

    String savedAccount() {
        return DeviceHelper.loadUserData(activity, activity.getDataManager()).getBuilding();
    }

    Fragment openRow(int rowId) throws Exception {
        View row = openMenu().getView().findViewById(rowId);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        return current();
    }

    /** My profile, once it shows the account it loaded. */
    Fragment profile() throws Exception {
        Fragment profile = openRow(R.id.menu_myprofile_id);
        await(() -> text(profile, R.id.txtSigninEmail).equals(USER));
        return profile;
    }

    Fragment click(Fragment f, int id) throws Exception {
        f.getView().findViewById(id).performClick();
        return current();
    }

    String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    void type(Fragment f, int id, String s) {
        ((EditText) f.getView().findViewById(id)).setText(s);
    }

    int signInStatus(String user, String password) throws Exception {
        OpenApiHelper other = new OpenApiHelper(activity, OpenApiHelper.ServerType.LITE_RETAIL);
        return reply(other, other.getUserTokenByUserPass(HOST, user, password, 1019)).getStatus().intValue();
    }

    @Test
    public void j65_signedInOnMainEveryMenuRowOpensItsScreen() throws Exception {
        MainActivity main = startMain();
        signInOnMain(main, USER, PASSWORD);
        Object[][] rows = {{R.id.menu_myprofile_id, MyProfileFragment.class}, {R.id.menu_myapp_id, AppsFragment.class},
                {R.id.push_notification_layout, PushNotificationFragment.class}, {R.id.menu_settings_id, SettingsFragment.class},
                {R.id.menu_news_id, NewsFragment.class}, {R.id.menu_new_features_id, WebPageFragment2.class},
                {R.id.menu_howtouse_id, WebPageFragment2.class}, {R.id.menu_faq_id, WebPageFragment2.class},
                {R.id.menu_about_id, AboutFragment.class}, {R.id.menu_cloud_recording, CloudNvrTabFragment.class}};
        for (Object[] row : rows) {
            Fragment screen = openRow(main, (Integer) row[0]);
            assertEquals(row[1], screen.getClass());
            if (screen instanceof NewsFragment)
                await(() -> ((ListView) screen.getView().findViewById(R.id.news_list)).getAdapter() != null);
            main.getFragmentManager().popBackStackImmediate("MenuList", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Test
    public void j72_signOutOnMainThenASecondAccountSignsInAndAsksForItsVerificationMail() throws Exception {
        MainActivity main = startMain();
        signInOnMain(main, USER, PASSWORD);
        Fragment profile = openRow(main, R.id.menu_myprofile_id);
        await(() -> text(profile, R.id.txtSigninEmail).equals(USER));
        main.getFragmentManager().popBackStackImmediate("MenuList", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        openRow(main, R.id.menu_settings_id).getView().findViewById(R.id.setting_account_info).performClick();
        await(() -> current(main) instanceof DevTabFragment && tab(main) instanceof LoginFragment);

        // Signed out: the menu offers the signed-out rows, and nothing of the account stays.
        assertEquals(null, main.getDataManager().getValue("id_myprofile_data"));
        assertEquals(null, main.getDataManager().getValue("id_userServiceInfo"));
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(0);
        await(() -> tab(main).getView() != null && tab(main).getView().findViewById(ViewIds.barLeftButton) != null);
        tab(main).getView().findViewById(ViewIds.barLeftButton).performClick();
        MenuFragment menu = (MenuFragment) current(main);
        for (int id : new int[] {R.id.menu_myprofile_id, R.id.menu_myapp_id, R.id.menu_news_id, R.id.push_notification_layout})
            assertEquals(View.GONE, menu.getView().findViewById(id).getVisibility());
        main.getFragmentManager().popBackStackImmediate("MenuList", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);

        // The second account, not verified yet, signs in; its profile offers to send the mail again.
        signInOnMain(main, "guest@example.com", "guest1234");
        MyProfileFragment guest = (MyProfileFragment) openRow(main, R.id.menu_myprofile_id);
        await(() -> text(guest, R.id.txtSigninEmail).equals("guest@example.com"));
        click(guest, R.id.relativeLayoutEmail);
        guest.verifyEmailDialog.findViewByTag(CustomDialog.firstViewId).performClick();
        await(() -> cloud.verificationMails("guest@example.com") == 1);
        assertEquals(0, cloud.verificationMails(USER));
    }

    @Test
    public void j73_pushDeclinedAtTheFirstSignInIsSwitchedOnLaterFromTheMenu() throws Exception {
        MainActivity main = startMain();
        await(() -> tab(main) instanceof LoginFragment && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonL).performClick();
        signInOnMain(main, USER, PASSWORD);
        PushNotificationFragment push = (PushNotificationFragment) openRow(main, R.id.push_notification_layout);
        click(push, R.id.push_switch);
        assertTrue(main.getSharedPreferences("mydlink_fcm", Context.MODE_PRIVATE).getBoolean("openState", false));
        ListView list = push.getView().findViewById(R.id.push_devicelist);
        list.getAdapter().getView(0, null, list).findViewById(R.id.pushStatus).performClick();
        await(() -> registered("30001"));
    }

    @Test
    public void j68_profileEditAndCountryReachTheCloud() throws Exception {
        signInSaved();
        Fragment profile = openRow(R.id.menu_myprofile_id);
        await(() -> text(profile, R.id.txtSigninEmail).equals(USER));
        assertEquals("United States", text(profile, R.id.txtCountry));
        Fragment info = click(profile, R.id.profileInfolayout);
        await(() -> text(info, R.id.editNickName).equals("Demo"));
        SelectCountryFragment select = (SelectCountryFragment) click(info, R.id.countrylayout);
        ListView list = select.getView().findViewById(R.id.listcountry);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtCountryName)).getText().equals("Japan"))
                list.performItemClick(null, i, i);
        select.handleBack();
        Fragment edit = current();
        assertEquals("Japan", text(edit, R.id.txtCountry));
        type(edit, R.id.editNickName, "Dee");
        click(edit, ViewIds.btnOK);
        await(() -> current() instanceof MyProfileFragment);
        ScheduleRecord saved = (ScheduleRecord) reply(api.fetchUserInfo(1009)).getData();
        assertEquals("Dee", saved.getCampus());
        assertEquals("JP", saved.getReminder());
    }

    @Test
    public void j69_changedEmailSignsOutAndSignsInAgain() throws Exception {
        signInSaved();
        ChangeEmailFragment change = (ChangeEmailFragment) click(profile(), R.id.layoutChangeEmail);
        type(change, R.id.edtNewEmail, " new@example.com ");
        click(change, ViewIds.btnOK);
        change.confirmDialog.findViewByTag(CustomDialog.firstViewId).performClick();
        await(() -> current() instanceof DevTabFragment);
        assertEquals("", savedAccount());
        assertFalse(AppBroadcasts.isRemoteSigned());
        assertEquals(200, signInStatus("new@example.com", PASSWORD));
    }

    @Test
    public void j70_changedPasswordSignsOutAndSignsInAgain() throws Exception {
        signInSaved();
        Fragment change = click(profile(), R.id.layoutChangePassword);
        type(change, R.id.edtCurrentPassword, PASSWORD);
        type(change, R.id.edtNewPassword, "n3w-Secret");
        type(change, R.id.edtConfirmPassword, "n3w-Secret");
        click(change, ViewIds.btnOK);
        await(() -> current() instanceof DevTabFragment);
        assertFalse(AppBroadcasts.isRemoteSigned());
        assertEquals(401, signInStatus(USER, PASSWORD));
        assertEquals(200, signInStatus(USER, "n3w-Secret"));
    }

    @Test
    public void j72_muteThenSignOut() throws Exception {
        signInSaved();
        Fragment settings = openRow(R.id.menu_settings_id);
        assertEquals(USER, text(settings, R.id.accountemail));
        click(settings, R.id.muteCheck);
        assertTrue(activity.getSharedPreferences("CAMDATA", Context.MODE_PRIVATE).getBoolean("ismute", false));
        click(settings, R.id.setting_account_info);
        await(() -> current() instanceof DevTabFragment);
        assertEquals("", api.getUserInfo().getNotes());
        assertEquals("", savedAccount());
    }

    @Test
    public void j71_deleteAccountPageFromTheProfileOnlyGoesBack() throws Exception {
        signInSaved();
        Fragment page = click(profile(), R.id.del_account_layout);
        assertTrue(page instanceof DeleteAccountFragment);
        assertTrue(click(page, ViewIds.btnOK) instanceof MyProfileFragment);
        assertEquals(200, signInStatus(USER, PASSWORD));
    }

    @Test
    public void j74_newsListFromTheCdnOpensItsPage() throws Exception {
        signInSaved();
        ListView list = openRow(R.id.menu_news_id).getView().findViewById(R.id.news_list);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View item = list.getAdapter().getView(1, null, list);
        assertEquals("New camera firmware", ((TextView) item.findViewById(R.id.news_title)).getText().toString());
        assertEquals("2026-11-10", ((TextView) item.findViewById(R.id.news_date)).getText().toString());
        list.performItemClick(null, 1, 1);
        String page = loadedUrl(current(), R.id.webContent);
        assertEquals(cdn.baseUrl() + "/news_20261110.html", page);
        assertTrue(AccountJobsTest.get(page).contains("New camera firmware"));
    }

    CharSequence tryPassword(Fragment f, String current, String next, String confirm, int field) throws Exception {
        type(f, R.id.edtCurrentPassword, current);
        type(f, R.id.edtNewPassword, next);
        type(f, R.id.edtConfirmPassword, confirm);
        click(f, ViewIds.btnOK);
        return ((EditText) f.getView().findViewById(field)).getError();
    }

    @Test
    public void passwordPatternIsCheckedBeforeAnythingIsSent() throws Exception {
        signInSaved();
        Fragment f = click(profile(), R.id.layoutChangePassword);
        assertEquals(activity.getString(R.string.incorrect_password), tryPassword(f, "nope", "abcdef", "abcdef", R.id.edtCurrentPassword).toString());
        assertEquals(activity.getString(R.string.password_limication), tryPassword(f, PASSWORD, "abc12", "abc12", R.id.edtNewPassword).toString());
        assertEquals(activity.getString(R.string.required_hint), tryPassword(f, PASSWORD, "pass word", "pass word", R.id.edtNewPassword).toString());
        assertEquals(activity.getString(R.string.wrongPassword), tryPassword(f, PASSWORD, "abc!~123", "abc!~124", R.id.edtConfirmPassword).toString());
        assertTrue(current() instanceof ChangePasswordFragment);
        assertEquals(200, signInStatus(USER, PASSWORD));
    }

    @Test
    public void refusedEmailChangeKeepsTheUserSignedIn() throws Exception {
        reply(api.createAccount("taken@example.com", "taken123", "T", "", "", HOST, "en", "false", 1010));
        signInSaved();
        ChangeEmailFragment change = (ChangeEmailFragment) click(profile(), R.id.layoutChangeEmail);
        type(change, R.id.edtNewEmail, "taken@example.com");
        click(change, ViewIds.btnOK);
        change.confirmDialog.findViewByTag(CustomDialog.firstViewId).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.toast_connection_failed) + "(415)", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof ChangeEmailFragment);
        assertEquals(USER, savedAccount());
    }

    @Test
    public void menuRowsFollowSignInAndPlayServices() throws Exception {
        MenuFragment menu = openMenu();
        for (int id : new int[] {R.id.menu_myprofile_id, R.id.menu_myapp_id, R.id.menu_news_id, R.id.push_notification_layout, R.id.menu_local_recording})
            assertEquals(View.GONE, menu.getView().findViewById(id).getVisibility());
        assertEquals(View.VISIBLE, menu.getView().findViewById(R.id.menu_settings_id).getVisibility());
        signInSaved(activity, false);
        menu = openMenu();
        assertEquals(View.GONE, menu.getView().findViewById(R.id.push_notification_layout).getVisibility());
        assertEquals(View.VISIBLE, menu.getView().findViewById(R.id.menu_myprofile_id).getVisibility());
    }

    @Test
    public void maintenanceWhileTheProfileLoads() throws Exception {
        signInSaved();
        cloud.setMaintenance(true);
        openRow(R.id.menu_myprofile_id);
        await(() -> activity.navigations.contains("id_maintenance"));
    }
}
