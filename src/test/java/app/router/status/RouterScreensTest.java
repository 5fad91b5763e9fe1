package app.router.status;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.ui.dialog.CustomDialog;
import com.drarano.mydlinkplus.R;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import app.router.control.RouterSettings;
import com.drarano.mydlink.lite20.MainActivity;
import com.drarano.mydlink.lite20.StartHost;
import standin.CloudServer;
import standin.RouterStandIn;

/**
 * The router screens from the account's device list: the tapped router's dashboard reaches the
 * router stand-in through the tunnel with the password the account's record gives, and each screen
 * it opens reads and posts settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartHost.FrameworkTabHost.class, StartHost.FrameworkTabSpec.class, StartHost.LoadingWebView.class})
public class RouterScreensTest {

    RouterStandIn router;
    CloudServer cloud;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        StartHost.standIns();
        router = new RouterStandIn("router-pw");
        router.addClient("192.168.0.100", "00:11:22:33:44:55", "laptop", "have");
        router.addClient("192.168.0.102", "00:11:22:33:44:77", "intruder", "unwelcome");
        int port = router.start(0);
        // the tunnel's probe finds the router on this machine, at the address the account's record gives
        System.setProperty("mydlink.camera.ports", port + "," + port + "," + port + "," + port);
        cloud = new CloudServer("src/test/resources/cloud-seed-router.json", 0);
        activity = RouterFromDeviceListTest.signIn(cloud);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("mydlink.camera.ports");
        router.stop();
        cloud.stop();
        StartHost.standIns();
    }

    void await(Callable<Boolean> condition) throws Exception {
        // up to a minute on a busy machine; delayed messages (the tunnel's, the dialogs') run as
        // the looper's clock moves on
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (condition.call())
                return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** The router tapped in the account's device list: its dashboard, once the router's settings are read. */
    RouterStatusFragment2 dashboard() throws Exception {
        RouterStatusFragment2 f = (RouterStatusFragment2) RouterFromDeviceListTest.tap(activity, 0, "RTStatusFgmt");
        await(() -> f.settingsLoaded);
        return f;
    }

    @Test
    public void dashboardShowsTheRoutersStatus() throws Exception {
        RouterStatusFragment2 f = dashboard();
        assertEquals("203.0.113.7", f.wanIpText.getText().toString());
        assertEquals("192.168.0.1", f.lanIpText.getText().toString());
        assertTrue(f.ssidText.getText().toString().endsWith(": home"));
        assertEquals("2 devices", f.devicesText.getText().toString());
    }

    static boolean showsText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (showsText(((ViewGroup) v).getChildAt(i), text))
                    return true;
        return false;
    }

    /** A router that refuses the account's password: the dashboard says the login was refused. */
    @Test
    public void dashboardSaysWhenTheRouterRefusesThePassword() throws Exception {
        router.stop();
        router = new RouterStandIn("changed");
        int port = router.start(0);
        System.setProperty("mydlink.camera.ports", port + "," + port + "," + port + "," + port);
        RouterStatusFragment2 f = (RouterStatusFragment2) RouterFromDeviceListTest.tap(activity, 0, "RTStatusFgmt");
        await(() -> f.reconnectDialog != null);
        assertTrue(showsText(f.reconnectDialog.getWindow().getDecorView(), activity.getString(R.string.failLogin)));
    }

    /** A router that does not answer: its time-out dialog goes with the dashboard when the dashboard is left, and stays gone. */
    @Test
    public void leavingTheDashboardTakesItsTimeOutDialogAlong() throws Exception {
        router.stop();
        RouterFromDeviceListTest.tap(activity, 0, "RTStatusFgmt");
        String timeOut = activity.getString(R.string.router_time_out_errmsg);
        await(() -> StartHost.dialogWith(timeOut) != null);
        activity.onBackPressed();
        await(() -> activity.getFragmentManager().findFragmentByTag("RTStatusFgmt") == null);
        ShadowLooper.idleMainLooper(100, TimeUnit.SECONDS);
        assertNull(StartHost.dialogWith(timeOut));
    }

    <T extends Fragment> T opened(String tag) throws Exception {
        await(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    static View withTag(View v, Object tag) {
        if (tag.equals(v.getTag()))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withTag(((ViewGroup) v).getChildAt(i), tag);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Back on the dashboard, Apply and its confirmation save the changes and reboot the router. */
    void apply(RouterStatusFragment2 f) throws Exception {
        while (activity.getFragmentManager().findFragmentById(R.id.container) != f) {
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        View apply = f.getView().findViewById(R.id.btnRight);
        assertTrue(apply.isShown());
        apply.performClick();
        withTag(f.rebootConfirmDialog.getWindow().getDecorView(), CustomDialog.firstViewId).performClick();
        await(() -> router.boots == 1);
    }

    @Test
    public void devicesScreenListsClientsShowsHistoryAndBlocksASuspect() throws Exception {
        router.dnsQueries.add(new String[]{"00:11:22:33:44:55", "example.com"});
        RouterStatusFragment2 f = dashboard();
        f.connectedDevicesLayout.performClick();
        RouterDevicesFragment list = opened("RTListFgmt");
        await(() -> ((ViewGroup) list.findSectionView(0)).getChildCount() == 2);
        ((ViewGroup) list.findSectionView(0)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnviewHistory).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.historyList) != null);
        ListView history = ShadowDialog.getLatestDialog().findViewById(R.id.historyList);
        assertEquals("example.com", history.getAdapter().getItem(0));

        ((ViewGroup) list.findSectionView(1)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnBlock).performClick();
        assertEquals("00:11:22:33:44:77", RouterSettings.getInstance().getMacFilterAddress(0));
        apply(f);
        assertEquals("00:11:22:33:44:77", router.macFilter.get(0)[0]);
    }

    static int[] rows(RouterDevicesFragment list) {
        int[] rows = new int[3];
        for (int i = 0; i < 3; i++)
            rows[i] = ((ViewGroup) list.findSectionView(i)).getChildCount();
        return rows;
    }

    static int[] rows(RouterStatusFragment f) {
        return new int[]{((ViewGroup) f.getView().findViewById(R.id.lnrConnectDev)).getChildCount(),
                ((ViewGroup) f.getView().findViewById(R.id.lnrSuspectDev)).getChildCount(),
                ((ViewGroup) f.getView().findViewById(R.id.lnrBlockDev)).getChildCount()};
    }

    static boolean filtered(String mac) {
        for (int i = 0; i < RouterSettings.getInstance().getMacFilterCount(); i++)
            if (RouterSettings.getInstance().getMacFilterAddress(i).equalsIgnoreCase(mac))
                return true;
        return false;
    }

    /** A suspect is blocked and a blocked device unblocked; each list keeps its own rows. */
    @Test
    public void devicesScreenBlocksASuspectAndUnblocksABlockedDevice() throws Exception {
        router.macFilter.add(new String[]{"00:11:22:33:44:99", "old-phone", "1"});
        RouterStatusFragment2 f = dashboard();
        f.connectedDevicesLayout.performClick();
        RouterDevicesFragment list = opened("RTListFgmt");
        await(() -> ((ViewGroup) list.findSectionView(0)).getChildCount() == 2);
        int[] before = rows(list);
        assertArrayEquals(new int[]{2, 1, 1}, before);

        ((ViewGroup) list.findSectionView(1)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnBlock).performClick();
        assertTrue(filtered("00:11:22:33:44:77"));
        assertArrayEquals(before, rows(list));

        ((ViewGroup) list.findSectionView(2)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.unblock).performClick();
        assertFalse(filtered("00:11:22:33:44:99"));
        assertArrayEquals(before, rows(list));
    }

    @Test
    public void wifiScreenRenamesTheNetwork() throws Exception {
        RouterStatusFragment2 f = dashboard();
        f.lanLayout.performClick();
        BaseRouterSettingFragment lan = opened("RTLanFgmt");
        await(() -> "home".equals(lan.txtWifiSsidHint.getText().toString()));
        lan.rWifiSsid.performClick();
        ((TextView) lan.ssidDialog.findViewById(R.id.editInput)).setText("");
        assertFalse(lan.ssidDialog.findViewById(R.id.buttonR).isEnabled());
        assertTrue(lan.ssidDialog.findViewById(R.id.buttonL).isEnabled());
        ((TextView) lan.ssidDialog.findViewById(R.id.editInput)).setText("attic");
        lan.ssidDialog.findViewById(R.id.buttonR).performClick();
        assertEquals("attic", lan.txtWifiSsidHint.getText().toString());
        apply(f);
        assertEquals("attic", router.wireless.get(0).get("ssid"));
    }

    @Test
    public void wanScreenTurnsOnRemoteAccessOnAChosenPort() throws Exception {
        RouterStatusFragment2 f = dashboard();
        f.wanLayout.performClick();
        RouterWanFragment wan = opened("RTWanFgmt");
        await(() -> wan.txtWanIp.getText().length() > 0);
        wan.chkEnableRemoteAccess.performClick();
        ListView ports = wan.dialog.findViewById(R.id.list);
        ports.performItemClick(ports.getChildAt(3), 3, 3);
        assertEquals("203.0.113.7 : 8080", wan.portHint.getText().toString());
        apply(f);
        assertEquals("true", router.admin.get("allow_wan_http"));
        assertEquals("8080", router.admin.get("wan_port_http"));
    }

    @Test
    public void emailScreenSavesTheSenderAndSendsATestMail() throws Exception {
        RouterStatusFragment2 f = dashboard();
        f.notificationSettingsLayout.performClick();
        RouterNotificationFragment notify = opened("RTNotifySettingFgmt");
        // the failed-connection checkbox's label says what it reports
        assertEquals("Failed Wi-Fi connection attempts", ((TextView) notify.failLayer.getChildAt(0)).getText().toString());
        notify.notificationLayer.performClick();
        EmailSettingFragment email = opened("RTEmailSettingFgmt");
        email.mEmailAddressInput.setText("me@gmail.com");
        email.mPasswordInput.setText("app-password");
        email.mLeftButton2.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("smtp.gmail.com", RouterSettings.getInstance().getEmailField(RouterSettings.EmailField.SMTP_EMAIL_SERVER_ADDR));

        notify.notificationLayer.performClick();
        EmailSettingFragment again = opened("RTEmailSettingFgmt");
        await(() -> again.mTestButton.isEnabled());
        again.mTestButton.performClick();
        await(() -> again.mTestResultDialog != null && router.testMails.size() == 1);
        assertEquals("owner@example.com", router.testMails.get(0).get("smtp_email_addr"));
        apply(f);
        assertEquals("me@gmail.com", router.email.get("smtp_email_from_email_addr"));
    }

    /** A manual ("Other") account needs its sender address, and reopening the screen shows what was saved. */
    @Test
    public void emailScreenKeepsAManualAccountWhenReopened() throws Exception {
        RouterStatusFragment2 f = dashboard();
        f.notificationSettingsLayout.performClick();
        RouterNotificationFragment notify = opened("RTNotifySettingFgmt");
        notify.notificationLayer.performClick();
        EmailSettingFragment email = opened("RTEmailSettingFgmt");
        email.mEmailNameLayout.performClick();
        ListView servers = email.mServerSelectDialog.findViewById(R.id.list);
        servers.performItemClick(servers.getChildAt(4), 4, 4);
        email.mSMTPServerInput.setText("smtp.example.org");
        email.mPortInput.setText("587");
        email.mUsernameInput.setText("me");
        email.mPasswordInput.setText("pw");
        assertFalse(email.mTestButton.isEnabled());
        email.mEmailAddressInput.setText("me@example.org");
        assertTrue(email.mTestButton.isEnabled());
        email.mLeftButton2.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        notify.notificationLayer.performClick();
        EmailSettingFragment again = opened("RTEmailSettingFgmt");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("smtp.example.org", again.mSMTPServerInput.getText().toString());
        assertEquals("587", again.mPortInput.getText().toString());
        assertEquals("me", again.mUsernameInput.getText().toString());
        assertTrue(again.mTestButton.isEnabled());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void landscapeDashboardListsStatusRowsAndClientsAndOpensItsSettings() throws Exception {
        RouterStatusFragment f = landscape();
        await(() -> f.settingsLoaded);
        LinearLayout rows = f.getView().findViewById(R.id.lnrStatus);
        assertEquals(5, rows.getChildCount());
        assertEquals("203.0.113.7", ((TextView) rows.getChildAt(3).findViewById(R.id.txtContent)).getText().toString());
        LinearLayout suspects = f.getView().findViewById(R.id.lnrSuspectDev);
        assertEquals(1, suspects.getChildCount());
        int open = fill(f.getTitleLayout(), R.id.btnStatus);
        StartHost.snap(activity, null, "router-land-status");
        f.getTitleLayout().findViewById(R.id.btnSetting).performClick();
        RouterSettingFragment settings = opened("RTSettingFgmtLand");
        await(() -> "home-5G".equals(settings.gtxtWifiSsidHint.getText().toString()));
        StartHost.snap(activity, null, "router-land-settings");
        // the bar's button of the open page is filled in another colour than the one that leads away
        assertEquals(open, fill(settings.getTitleLayout(), R.id.btnSetting));
        assertNotEquals(open, fill(settings.getTitleLayout(), R.id.btnStatus));
    }

    /** The colour a bar button's image shows inside its edge. */
    static int fill(ViewGroup bar, int button) {
        return ((BitmapDrawable) ((ImageButton) bar.findViewById(button)).getDrawable().getCurrent()).getBitmap().getPixel(32, 4);
    }

    /** Landscape lists: a suspect's tap blocks it, a blocked device's tap unblocks it, rows stay. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
    public void landscapeListsBlockASuspectAndUnblockABlockedDevice() throws Exception {
        router.macFilter.add(new String[]{"00:11:22:33:44:99", "old-phone", "1"});
        RouterStatusFragment f = landscape();
        await(() -> f.settingsLoaded);
        int[] before = rows(f);
        assertArrayEquals(new int[]{2, 1, 1}, before);

        ((ViewGroup) f.getView().findViewById(R.id.lnrSuspectDev)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnBlock).performClick();
        assertTrue(filtered("00:11:22:33:44:77"));
        assertArrayEquals(before, rows(f));

        ((ViewGroup) f.getView().findViewById(R.id.lnrBlockDev)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.unblock).performClick();
        assertFalse(filtered("00:11:22:33:44:99"));
        assertArrayEquals(before, rows(f));
    }

    /**
     * On a large landscape screen: the account signed in on the sign-in page beside the intro, the
     * router tapped in the master list opens its landscape dashboard.
     */
    RouterStatusFragment landscape() throws Exception {
        return (RouterStatusFragment) RouterFromDeviceListTest.tap(activity, 0, "RTStatusFgmtLand");
    }

    @Test
    public void rebootButtonRebootsTheRouterAndSpeedRowRefreshes() throws Exception {
        RouterStatusFragment2 f = dashboard();
        // the client list borrows the router's events; back on the dashboard the speed still refreshes
        f.connectedDevicesLayout.performClick();
        opened("RTListFgmt");
        activity.getFragmentManager().popBackStackImmediate("RTStatusFgmt", 0);
        f.refreshSpeedLayout.performClick();
        await(() -> !f.loadingDialog.isActive());
        assertTrue(f.reconnectDialog == null || !f.reconnectDialog.isShowing());
        assertEquals(router.internet.get("up"), RouterSettings.getInstance().getInternetField(RouterSettings.InternetField.UP_VALUE));
        assertEquals(activity.getString(R.string.reboot), f.rebootButton.getText().toString());
        f.rebootButton.performClick();
        withTag(f.rebootAlertDialog.getWindow().getDecorView(), CustomDialog.firstViewId).performClick();
        await(() -> router.boots == 1);
        // the countdown reads as words, the seconds set apart: "Rebooting, 88 seconds left"
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String countdown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.loading_progress_text)).getText().toString();
        assertTrue(countdown, countdown.matches(Pattern.quote(activity.getString(R.string.rebooting)) + "\\d+" + Pattern.quote(activity.getString(R.string.seconds))));
        assertTrue(countdown, countdown.matches(".*\\D \\d+ \\D.*"));
    }
}
