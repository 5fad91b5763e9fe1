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

import app.camera.ui.DevTabFragment;
import app.camera.ui.DeviceHelper;
import app.camera.ui.LoginFragment;
import app.openapi.OpenApiHelper;
import app.openapi.ScheduleRecord;
import app.resources.id.ViewIds;
import app.ui.dialog.CustomDialog;
import com.drarano.mydlink.lite20.AppBroadcasts;
import com.drarano.mydlink.lite20.MainActivity;
import com.drarano.mydlink.lite20.StartHost;
import com.drarano.mydlink.fcm.PushTokenManager;
import com.drarano.mydlink.cloudnvr.CloudNvrTabFragment;
import com.drarano.mydlinkplus.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens reached through the side menu and the rules they rest on, each from the start:
 * LaunchActivity, MainActivity, the sign-in on its remote tab, the remote tab's menu button.
 */
public class AccountMenuScreensTest extends AccountTestBase {
    MainActivity main;

    /** From the start, signed in with the stand-in's demo account, its devices listed. */
    MainActivity signedIn() throws Exception {
        main = startMain();
        signInOnMain(main, USER, PASSWORD);
        return main;
    }

    /** My profile from the menu, once it shows the account it loaded. */
    Fragment profile() throws Exception {
        Fragment profile = openRow(main, R.id.menu_myprofile_id);
        await(() -> text(profile, R.id.txtSigninEmail).equals(USER));
        return profile;
    }

    Fragment click(Fragment f, int id) throws Exception {
        f.getView().findViewById(id).performClick();
        return current(main);
    }

    String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    void type(Fragment f, int id, String s) {
        ((EditText) f.getView().findViewById(id)).setText(s);
    }

    String savedAccount() {
        return DeviceHelper.loadUserData(main, main.getDataManager()).getEmail();
    }

    /**
     * Signed out, MainActivity resets to new device tabs whose remote tab asks the cloud for the list and,
     * refused, puts the sign-in page in its place: the sign-out is done once that page is there (a test
     * that ended before left that answer to build a LoginFragment on the next test's looper).
     */
    void awaitSignedOut() throws Exception {
        await(() -> current(main) instanceof DevTabFragment && tab(main) instanceof LoginFragment && tab(main).getView() != null);
        assertFalse(AppBroadcasts.isRemoteSigned());
    }

    int signInStatus(String user, String password) throws Exception {
        OpenApiHelper other = new OpenApiHelper(main, OpenApiHelper.ServerType.LITE_RETAIL);
        return reply(other, other.getUserTokenByUserPass(HOST, user, password, 1019)).getStatus().intValue();
    }

    @Test
    public void signedInOnMainEveryMenuRowOpensItsScreen() throws Exception {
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

    /** Settings shows the account, mute is kept; sign-out leaves nothing of the account; a second, unverified account asks for its mail again. */
    @Test
    public void muteAndSignOutThenASecondAccountSignsInAndAsksForItsVerificationMail() throws Exception {
        signedIn();
        profile();
        main.getFragmentManager().popBackStackImmediate("MenuList", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment settings = openRow(main, R.id.menu_settings_id);
        assertEquals(USER, text(settings, R.id.accountemail));
        click(settings, R.id.muteCheck);
        assertTrue(main.getSharedPreferences("CAMDATA", Context.MODE_PRIVATE).getBoolean("ismute", false));
        OpenApiHelper api = (OpenApiHelper) main.getDataManager().getValue("id_openapi_ctrl");
        click(settings, R.id.setting_account_info);
        awaitSignedOut();

        // Signed out: the menu offers the signed-out rows, and nothing of the account stays.
        assertEquals("", api.getUserInfo().getAccessToken());
        assertEquals("", savedAccount());
        assertEquals(null, main.getDataManager().getValue("id_myprofile_data"));
        assertEquals(null, main.getDataManager().getValue("id_userServiceInfo"));
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        await(() -> tab(main).getView() != null && tab(main).getView().findViewById(ViewIds.barLeftButton) != null);
        MenuFragment menu = menu(main);
        for (int id : new int[] {R.id.menu_myprofile_id, R.id.menu_myapp_id, R.id.menu_news_id, R.id.push_notification_layout, R.id.menu_local_recording})
            assertEquals(View.GONE, menu.getView().findViewById(id).getVisibility());
        assertEquals(View.VISIBLE, menu.getView().findViewById(R.id.menu_settings_id).getVisibility());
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

    /**
     * Push declined at the first sign-in, switched on later from the menu for one device, off and on
     * again; sign-out turns this phone's entries off and drops its token (the sign-in page then gets a new one).
     */
    @Test
    public void pushDeclinedAtTheFirstSignInIsSwitchedOnLaterFromTheMenu() throws Exception {
        main = startMain();
        await(() -> tab(main) instanceof LoginFragment && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonL).performClick();
        signInOnMain(main, USER, PASSWORD);
        PushNotificationFragment push = (PushNotificationFragment) openRow(main, R.id.push_notification_layout);
        click(push, R.id.push_switch);
        assertTrue(main.getSharedPreferences("mydlink_fcm", Context.MODE_PRIVATE).getBoolean("openState", false));
        ListView list = push.getView().findViewById(R.id.push_devicelist);
        String token = PushTokenManager.getInstance().getToken();
        for (boolean on : new boolean[] {true, false, true}) {
            assertTrue(StartHost.waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.pushStatus).isEnabled(), 5000));
            list.getChildAt(0).findViewById(R.id.pushStatus).performClick();
            await(() -> (pushEntry("30001", token) == 1) == on);
        }

        main.getFragmentManager().popBackStackImmediate("MenuList", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        click(openRow(main, R.id.menu_settings_id), R.id.setting_account_info);
        awaitSignedOut();
        await(() -> pushEntry("30001", token) != 1 && !token.equals(PushTokenManager.getInstance().getToken()));
    }

    @Test
    public void profileEditAndCountryReachTheCloud() throws Exception {
        signedIn();
        Fragment profile = profile();
        assertEquals("United States", text(profile, R.id.txtCountry));
        Fragment info = click(profile, R.id.profileInfolayout);
        await(() -> text(info, R.id.editNickName).equals("Demo"));
        SelectCountryFragment select = (SelectCountryFragment) click(info, R.id.countrylayout);
        ListView list = select.getView().findViewById(R.id.listcountry);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtCountryName)).getText().equals("Japan"))
                list.performItemClick(null, i, i);
        select.handleBack();
        Fragment edit = current(main);
        assertEquals("Japan", text(edit, R.id.txtCountry));
        type(edit, R.id.editNickName, "Dee");
        click(edit, ViewIds.btnOK);
        await(() -> current(main) instanceof MyProfileFragment);
        OpenApiHelper reader = reader(USER, PASSWORD);
        ScheduleRecord saved = (ScheduleRecord) reply(reader, reader.fetchUserInfo(1009)).getData();
        assertEquals("Dee", saved.getNickname());
        assertEquals("JP", saved.getCountry());
    }

    @Test
    public void changedEmailSignsOutAndSignsInAgain() throws Exception {
        signedIn();
        ChangeEmailFragment change = (ChangeEmailFragment) click(profile(), R.id.layoutChangeEmail);
        type(change, R.id.edtNewEmail, " new@example.com ");
        click(change, ViewIds.btnOK);
        change.confirmDialog.findViewByTag(CustomDialog.firstViewId).performClick();
        awaitSignedOut();
        assertEquals("", savedAccount());
        assertEquals(200, signInStatus("new@example.com", PASSWORD));
    }

    @Test
    public void changedPasswordSignsOutAndSignsInAgain() throws Exception {
        signedIn();
        Fragment change = click(profile(), R.id.layoutChangePassword);
        type(change, R.id.edtCurrentPassword, PASSWORD);
        type(change, R.id.edtNewPassword, "n3w-Secret");
        type(change, R.id.edtConfirmPassword, "n3w-Secret");
        click(change, ViewIds.btnOK);
        awaitSignedOut();
        assertEquals(401, signInStatus(USER, PASSWORD));
        assertEquals(200, signInStatus(USER, "n3w-Secret"));
    }

    /** The user leaves the app and comes back before sending the new password: its reply still signs out. */
    @Test
    public void changedPasswordAfterLeavingTheAppAndComingBackSignsOut() throws Exception {
        signedIn();
        Fragment change = click(profile(), R.id.layoutChangePassword);
        mainController.pause().stop().restart().resume();
        tryPassword(change, PASSWORD, "n3w-Secret", "n3w-Secret", R.id.edtNewPassword);
        awaitSignedOut();
        assertEquals(200, signInStatus(USER, "n3w-Secret"));
    }

    @Test
    public void deleteAccountPageFromTheProfileOnlyGoesBack() throws Exception {
        signedIn();
        Fragment page = click(profile(), R.id.del_account_layout);
        assertTrue(page instanceof DeleteAccountFragment);
        assertTrue(click(page, ViewIds.btnOK) instanceof MyProfileFragment);
        assertEquals(200, signInStatus(USER, PASSWORD));
    }

    @Test
    public void newsListFromTheCdnOpensItsPage() throws Exception {
        signedIn();
        ListView list = openRow(main, R.id.menu_news_id).getView().findViewById(R.id.news_list);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View item = list.getAdapter().getView(1, null, list);
        assertEquals("New camera firmware", ((TextView) item.findViewById(R.id.news_title)).getText().toString());
        assertEquals("2026-11-10", ((TextView) item.findViewById(R.id.news_date)).getText().toString());
        list.performItemClick(null, 1, 1);
        String page = loadedUrl(current(main), R.id.webContent);
        assertEquals(cdn.baseUrl() + "/news_20261110.html", page);
        assertTrue(AccountScreensTest.get(page).contains("New camera firmware"));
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
        signedIn();
        Fragment f = click(profile(), R.id.layoutChangePassword);
        assertEquals(main.getString(R.string.incorrect_password), tryPassword(f, "nope", "abcdef", "abcdef", R.id.edtCurrentPassword).toString());
        assertEquals(main.getString(R.string.password_limication), tryPassword(f, PASSWORD, "abc12", "abc12", R.id.edtNewPassword).toString());
        assertEquals(main.getString(R.string.required_hint), tryPassword(f, PASSWORD, "pass word", "pass word", R.id.edtNewPassword).toString());
        assertEquals(main.getString(R.string.wrongPassword), tryPassword(f, PASSWORD, "abc!~123", "abc!~124", R.id.edtConfirmPassword).toString());
        assertTrue(current(main) instanceof ChangePasswordFragment);
        assertEquals(200, signInStatus(USER, PASSWORD));
    }

    @Test
    public void refusedEmailChangeKeepsTheUserSignedIn() throws Exception {
        signedIn();
        ChangeEmailFragment change = (ChangeEmailFragment) click(profile(), R.id.layoutChangeEmail);
        type(change, R.id.edtNewEmail, "guest@example.com");
        click(change, ViewIds.btnOK);
        change.confirmDialog.findViewByTag(CustomDialog.firstViewId).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.toast_connection_failed) + "(415)", ShadowToast.getTextOfLatestToast());
        assertTrue(current(main) instanceof ChangeEmailFragment);
        assertEquals(USER, savedAccount());
    }

    /** Without Play services (as the launch finds), the menu offers no push row to the signed-in user. */
    @Test
    public void menuHasNoPushRowWithoutPlayServices() throws Exception {
        main = startMain(false);
        signInOnMain(main, USER, PASSWORD);
        MenuFragment menu = menu(main);
        assertEquals(View.GONE, menu.getView().findViewById(R.id.push_notification_layout).getVisibility());
        assertEquals(View.VISIBLE, menu.getView().findViewById(R.id.menu_myprofile_id).getVisibility());
    }
}
