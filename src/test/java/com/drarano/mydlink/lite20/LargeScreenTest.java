package com.drarano.mydlink.lite20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.camera.ui.CamRemoveDeviceFragment;
import app.camera.ui.CamTimezoneFragment;
import app.camera.ui.CameraSettingsFragment;
import app.camera.ui.CameraSettingsScreensTest;
import app.camera.ui.ChangePasswordFragment;
import app.camera.ui.FirmwareFragment;
import app.camera.ui.LoginLandFragment;
import app.camera.ui.MotionDetectionFragment;
import app.camera.ui.SoundDetectionFragment2;
import app.camera.ui.WifiSettingFragment;
import app.camera.ui.MasterDetailFragment;
import app.camera.ui.RemoteCameraLiveViewTest;
import app.camera.ui.RemoteDeviceFragment;
import app.camera.ui.ShadowFrameTextureView;
import app.camera.ui.StartPageFragment;
import app.router.status.RouterStatusFragment;

import com.drarano.mydlink.common.CameraUtils;
import com.drarano.mydlink.playback.PlaybackMainLandFragment;
import com.drarano.mydlink.playback.PlaybackVideoFragment;
import com.drarano.mydlinkplus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.CameraStandIn;
import standin.CloudServer;
import standin.RouterStandIn;

/** The large-screen branches from the start, on an xlarge landscape screen: each screen change plays the slide animations. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi", shadows = {ShadowFrameTextureView.class})
public class LargeScreenTest {
    MainActivity main;
    org.robolectric.android.controller.ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        StartHost.standIns();
        StartHost.prepareApp();
    }

    /** The seed camera's tunnel, stream and player (kept app-wide under its session key) go with its stand-in. */
    @After
    public void tearDown() {
        if (key == null)
            key = sessionKey();
        if (key == null)
            return;
        ((app.tunnel.TunnelManager) main.getDataManager().getValue("id_tunnel_ctrl")).closeConnection(30001);
        app.camera.stream.PlayerRegistry.getInstance().unregister(key);
        app.camera.stream.SessionRegistry.getInstance().removeSession(key);
    }

    String key;

    /** The seed camera's session key while the account lists the camera, else null. */
    String sessionKey() {
        app.offline.model.ContentRecord record = main == null ? null : LiteUtils.getDeviceInfoByMydlinkId(main.getDataManager(), "30001");
        return record == null ? null : app.camera.ui.DeviceHelper.buildDeviceListData(main, main.getDataManager(), record).getPlayback().getSessionKey();
    }

    /** LaunchActivity, MainActivity, then Done on the intro: the master/detail screen asks for the account. */
    LoginLandFragment signInPage() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(StartHost.waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null, 30000));
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(launch).getNextStartedActivity()).setup();
        main = controller.get();
        StartHost.introDone(main);
        assertTrue(StartHost.waitFor(() -> main.getFragmentManager().findFragmentById(R.id.container) instanceof LoginLandFragment, 15000));
        StartHost.dialogWith(main.getString(R.string.push_notification_title)).dismiss();
        return (LoginLandFragment) main.getFragmentManager().findFragmentById(R.id.container);
    }

    /** Signs in with a seed account and waits for its devices in the master list. */
    ListView signIn(LoginLandFragment login, String account, String password, int devices) throws Exception {
        StartHost.signIn(login.getView(), account, password);
        assertTrue(StartHost.waitFor(() -> main.getFragmentManager().findFragmentById(R.id.container) instanceof MasterDetailFragment
                && main.getFragmentManager().findFragmentById(R.id.viewContentMaster) instanceof RemoteDeviceFragment
                && rows().getCount() - rows().getHeaderViewsCount() == devices, 15000));
        return rows();
    }

    ListView rows() {
        return ((RemoteDeviceFragment) main.getFragmentManager().findFragmentById(R.id.viewContentMaster)).getListView();
    }

    @Test
    public void introSignInThenTheMasterListBesideTheStartPage() throws Exception {
        LoginLandFragment login = signInPage();
        login.getView().findViewById(R.id.btnSign).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.invalid_email),
                String.valueOf(((EditText) login.getView().findViewById(R.id.edtAccount)).getError()));

        signIn(login, "demo@example.com", "demo1234", 2);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.viewContentSlave) instanceof StartPageFragment);
        assertEquals(View.GONE, main.getFragmentManager().findFragmentById(R.id.viewContentSlave).getView().findViewById(R.id.pointTxt).getVisibility());
    }

    /** Signed in, the app goes to the background and the system restores it: the start page comes back beside the list. */
    @Test
    public void signedInScreenIsRestoredWithItsStartPage() throws Exception {
        signIn(signInPage(), "demo@example.com", "demo1234", 2);
        controller.pause().stop();
        android.os.Bundle saved = new android.os.Bundle();
        controller.saveInstanceState(saved).destroy();
        controller = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(saved);
        main = controller.get();
        assertTrue(StartHost.waitFor(() -> slave() instanceof StartPageFragment && slave().getView() != null, 5000));
        assertEquals(View.GONE, slave().getView().findViewById(R.id.pointTxt).getVisibility());
    }

    /** A sign-in typed while the cloud answers 533: the notice; after OK the sign-in page, which asks the cloud nothing more. */
    @Test
    public void maintenanceSignInShowsTheNoticeThenTheSignInPage() throws Exception {
        LoginLandFragment login = signInPage();
        StartHost.cloud().setMaintenance(true);
        int sent = StartHost.cloud().requests();
        StartHost.signIn(login.getView(), "demo@example.com", "demo1234");
        String maintenance = main.getString(R.string.title_under_maintenance);
        assertTrue(StartHost.waitFor(() -> StartHost.dialogWith(maintenance) != null, 10000));
        for (android.app.Dialog notice; (notice = StartHost.dialogWith(maintenance)) != null; ) { // the sign-in page's own notice and the main screen's
            tap(notice.findViewById(R.id.buttonDone));
            android.app.Dialog shown = notice;
            assertTrue(StartHost.waitFor(() -> !shown.isShowing(), 2000));
        }
        assertFalse(StartHost.waitFor(() -> StartHost.dialogWith(maintenance) != null, 2000));
        Fragment page = main.getFragmentManager().findFragmentById(R.id.container);
        assertTrue(page instanceof LoginLandFragment && page.getView().findViewById(R.id.btnSign).isShown());
        assertEquals(sent + 1, StartHost.cloud().requests());
    }

    @Test
    public void cameraOpensLiveViewBesideTheListAndItsLandscapePlayback() throws Exception {
        CameraStandIn camera = RemoteCameraLiveViewTest.seedCamera();
        try {
            ListView rows = signIn(signInPage(), "demo@example.com", "demo1234", 2);
            rows.getChildAt(rows.getHeaderViewsCount()).performClick();
            assertTrue(RemoteCameraLiveViewTest.awaitPlayer(main));
            Fragment live = main.getFragmentManager().findFragmentById(R.id.viewContentSlave);
            assertEquals("CamLiveview", live.getTag());

            live.getView().findViewById(R.id.barRightImage2).performClick();
            assertTrue(StartHost.waitFor(() -> main.getFragmentManager().findFragmentById(R.id.viewContentSlave) instanceof PlaybackMainLandFragment, 5000));
            ListView dates = main.getFragmentManager().findFragmentById(R.id.viewContentSlave).getView().findViewById(R.id.camera_playback_list);
            assertTrue(StartHost.waitFor(() -> dates.getCount() - dates.getHeaderViewsCount() == camera.sdcard.size(), 15000));
        } finally {
            System.clearProperty("mydlink.camera.ports");
            camera.stop();
        }
    }

    /** A card status reply without its status field: the landscape playback says the card can't be read (it used to stop on the missing field). */
    @Test
    public void cardStatusWithoutStatusIsReportedInTheLandscapePlayback() throws Exception {
        CameraStandIn camera = RemoteCameraLiveViewTest.seedCamera();
        try {
            synchronized (camera) {
                camera.cgi.get("/config/sdcard.cgi").remove("status");
            }
            ListView rows = signIn(signInPage(), "demo@example.com", "demo1234", 2);
            rows.getChildAt(rows.getHeaderViewsCount()).performClick();
            assertTrue(RemoteCameraLiveViewTest.awaitPlayer(main));
            slave().getView().findViewById(R.id.barRightImage2).performClick();
            assertTrue(StartHost.waitFor(() -> slave() instanceof PlaybackMainLandFragment, 5000));
            View none = slave().getView().findViewById(R.id.playback_no_video);
            TextView title = slave().getView().findViewById(R.id.camera_playback_no_video_title);
            assertTrue(StartHost.waitFor(() -> none.isShown() && main.getString(R.string.unable_access_sdcard_title).equals(title.getText().toString()), 15000));
        } finally {
            System.clearProperty("mydlink.camera.ports");
            camera.stop();
        }
    }

    Fragment slave() {
        return main.getFragmentManager().findFragmentById(R.id.viewContentSlave);
    }

    static final int[] BAR = {R.id.barRightImage1, R.id.barRightImage2, R.id.barRightImage3, R.id.barRightImageUpgrade, R.id.barRightImageRemove};

    /** The camera bar in this view marks the open page's button: its drawn ground differs from every other shown button's. */
    static void marks(View bar, int open) {
        assertTrue(bar.findViewById(open).isShown());
        for (int id : BAR)
            if (id != open && bar.findViewById(id).isShown())
                assertNotEquals(ground(bar.findViewById(open)), ground(bar.findViewById(id)));
    }

    /** The colour drawn on a button's ground, below its word. */
    static int ground(View button) {
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(button.getWidth(), button.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        button.draw(new android.graphics.Canvas(shot));
        return shot.getPixel(button.getWidth() / 2, button.getHeight() * 7 / 8);
    }

    /**
     * From live view's bar, the camera's pages in their tablet forms, each with its bar, which marks the open page: Playback (a clip plays),
     * Settings (a switch reaches the camera; each row's page opens), Upgrade and Remove (the camera leaves the account).
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void cameraBarOpensItsPagesInTheirTabletForms() throws Exception {
        CameraStandIn camera = RemoteCameraLiveViewTest.seedCamera();
        try {
            ListView rows = signIn(signInPage(), "demo@example.com", "demo1234", 2);
            rows.getChildAt(rows.getHeaderViewsCount()).performClick();
            assertTrue(RemoteCameraLiveViewTest.awaitPlayer(main));
            // for tearDown: the camera leaves the account below
            key = sessionKey();
            marks(slave().getView(), R.id.barRightImage1);
            slave().getView().findViewById(R.id.barRightImage2).performClick();
            assertTrue(StartHost.waitFor(() -> slave() instanceof PlaybackMainLandFragment, 5000));
            PlaybackMainLandFragment playback = (PlaybackMainLandFragment) slave();
            ViewGroup bar = playback.getTitleLayout();
            assertEquals(View.VISIBLE, bar.getVisibility());
            assertEquals("Front door", ((TextView) bar.findViewById(R.id.barTitle)).getText().toString());
            // the first dates page, once its dates are in: the bar shows its menu, and no Back
            ListView dates = playback.getView().findViewById(R.id.camera_playback_list);
            assertTrue(StartHost.waitFor(() -> dates.getCount() - dates.getHeaderViewsCount() == camera.sdcard.size(), 15000));
            for (int id : BAR)
                assertTrue(bar.findViewById(id).isShown());
            marks(bar, R.id.barRightImage2);
            assertFalse(bar.findViewById(R.id.barBackBtn).isShown());

            // taps on the page: a date, its hour (in the hours and clips the bar's left button is Back), its first clip: the clip comes down and plays
            for (String level : new String[] {"date", "time"}) {
                ListView list = playback.getView().findViewById(R.id.camera_playback_list);
                android.widget.ListAdapter shown = list.getAdapter();
                tapFirstRow(playback);
                assertEquals(48, bar.getHeight());
                assertTrue(StartHost.waitFor(() -> playback.getArguments().getString(level) != null && list.getAdapter() != shown, 15000));
                ImageButton back = playback.getTitleLayout().findViewById(R.id.barBackBtn);
                assertTrue(back.isShown());
                assertEquals(R.drawable.devicelist_app_menu_back_normal, shadowOf(back.getBackground()).getCreatedFromResId());
            }
            // newest first; Robolectric's media player decodes nothing: it is told the clip's length
            java.util.List<String> clips = camera.sdcard.get(playback.getArguments().getString("date")).get(playback.getArguments().getString("time"));
            String first = clips.get(clips.size() - 1);
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(main, android.net.Uri.parse(
                    new java.io.File(CameraUtils.getPlaybackDir(main) + first).toURI().toString())),
                    new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
            tapFirstRow(playback);
            assertTrue(StartHost.waitFor(() -> main.getFragmentManager().findFragmentByTag("PlaybackVideopage") != null && ((com.drarano.media.ui.MediaView)
                    main.getFragmentManager().findFragmentByTag("PlaybackVideopage").getView().findViewById(R.id.playview)).isPlaying(), 15000));
            assertEquals("Front door", ((TextView) main.getFragmentManager().findFragmentByTag("PlaybackVideopage").getView().findViewById(R.id.barTitle)).getText().toString());
            assertEquals(48, ((PlaybackVideoFragment) main.getFragmentManager().findFragmentByTag("PlaybackVideopage")).getTitleLayout().getHeight());
            main.onBackPressed();
            assertTrue(StartHost.waitFor(() -> slave() == playback, 5000));

            // the page's Delete, the clip's row (checked), Apply, the warning's Remove: the clip goes from the card; then the hour's
            // last clip: the hour's folder goes from the card and the hours list comes back with the card's hours
            ListView list = playback.getView().findViewById(R.id.camera_playback_list);
            String date = playback.getArguments().getString("date"), hour = playback.getArguments().getString("time");
            for (int left = 1; left >= 0; left--) {
                tap(playback.getView().findViewById(R.id.camera_playback_imgDelete));
                tapFirstRow(playback);
                assertTrue(StartHost.waitFor(() -> ((android.widget.CheckBox) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.playback_video_check)).isChecked(), 5000));
                tap(playback.getView().findViewById(R.id.btnRight));
                String warning = main.getString(R.string.remove_clips_message);
                assertTrue(StartHost.waitFor(() -> StartHost.dialogWith(warning) != null, 5000));
                tap(((app.ui.dialog.CustomDialog) StartHost.dialogWith(warning)).findViewByTag(app.ui.dialog.CustomDialog.firstViewId));
                boolean held = left > 0;
                assertTrue(StartHost.waitFor(() -> !clips.contains(first) && camera.sdcard.get(date).containsKey(hour) == held, 15000));
            }
            assertTrue(StartHost.waitFor(() -> list.getCount() > 1 && list.getAdapter().getItem(1) instanceof com.drarano.mydlink.playback.NumericKey
                    && list.getCount() - list.getHeaderViewsCount() == camera.sdcard.get(date).size(), 15000));
            // Back to the dates, the card's settings, and the settings' back arrow to the dates
            tap(playback.getTitleLayout().findViewById(R.id.barBackBtn));
            assertTrue(StartHost.waitFor(() -> list.getCount() > 1 && list.getAdapter().getItem(1) instanceof com.drarano.mydlink.playback.VersionKey
                    && playback.getTitleLayout().findViewById(R.id.barRightImage3).isShown(), 5000));
            tap(playback.getView().findViewById(R.id.camera_playback_imgSetting));
            assertTrue(StartHost.waitFor(() -> playback.getView().findViewById(R.id.lnrSettings).isShown(), 5000));
            tap(playback.getView().findViewById(R.id.camera_playback_imgArrowBack));
            assertTrue(StartHost.waitFor(() -> !playback.getView().findViewById(R.id.lnrSettings).isShown() && list.isShown(), 5000));

            // Settings: the LED switch reaches the camera, and each row's page opens
            tap(playback.getTitleLayout().findViewById(R.id.barRightImage3));
            assertTrue(StartHost.waitFor(() -> slave() instanceof CameraSettingsFragment
                    && ((CameraSettingsFragment) slave()).lullabyLedReady, 15000));
            CameraSettingsFragment settings = (CameraSettingsFragment) slave();
            marks(settings.getView(), R.id.barRightImage3);
            new CameraSettingsScreensTest().row(settings, 7).performClick();
            assertTrue(StartHost.waitFor(() -> "off".equals(camera.cgi.get("/config/led.cgi").get("led")), 15000));
            Map<Integer, Class<?>> pages = new java.util.LinkedHashMap<>();
            pages.put(2, CamTimezoneFragment.class);
            pages.put(3, WifiSettingFragment.class);
            pages.put(4, MotionDetectionFragment.class);
            pages.put(5, SoundDetectionFragment2.class);
            pages.put(16, ChangePasswordFragment.class);
            for (Map.Entry<Integer, Class<?>> page : pages.entrySet()) {
                new CameraSettingsScreensTest().row(settings, page.getKey()).performClick();
                assertTrue(StartHost.waitFor(() -> page.getValue().isInstance(slave()), 5000));
                // the tablet password page's fields read their hints
                for (int[] field : page.getKey() == 16 ? new int[][] {{R.id.edtCurrentPassword, R.string.current_password},
                        {R.id.edtNewPassword, R.string.new_password}, {R.id.edtConfirmPassword, R.string.confirm_password}} : new int[0][])
                    assertEquals(main.getString(field[1]), String.valueOf(((EditText) slave().getView().findViewById(field[0])).getHint()));
                main.onBackPressed();
                assertTrue(StartHost.waitFor(() -> slave() == settings, 5000));
            }

            // Upgrade, then from its bar Remove: confirmed, the camera leaves the account and the master list
            settings.getView().findViewById(R.id.barRightImageUpgrade).performClick();
            assertTrue(StartHost.waitFor(() -> slave() instanceof FirmwareFragment, 5000));
            assertEquals("v1.00", ((TextView) slave().getView().findViewById(R.id.txtFirmwareVersion)).getText().toString());
            marks(slave().getView(), R.id.barRightImageUpgrade);
            slave().getView().findViewById(R.id.barRightImageRemove).performClick();
            assertTrue(StartHost.waitFor(() -> slave() instanceof CamRemoveDeviceFragment, 5000));
            CamRemoveDeviceFragment remove = (CamRemoveDeviceFragment) slave();
            marks(remove.getView(), R.id.barRightImageRemove);
            assertEquals("Front door", ((TextView) remove.getView().findViewById(R.id.txtDevName)).getText().toString());
            remove.getView().findViewById(R.id.btnOK).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.buttonR).performClick();
            assertTrue(StartHost.waitFor(() -> slave() instanceof StartPageFragment, 15000));
            assertTrue(StartHost.waitFor(() -> main.getFragmentManager().findFragmentById(R.id.viewContentMaster) instanceof RemoteDeviceFragment
                    && rows().getCount() - rows().getHeaderViewsCount() == 1, 15000));
        } finally {
            System.clearProperty("mydlink.camera.ports");
            camera.stop();
        }
    }

    /** The router's account is the one of the router tests' cloud seed. */
    @Test
    public void routerOpensItsLandscapeDashboard() throws Exception {
        StartHost.cloud.stop();
        StartHost.cloud = new CloudServer("src/test/resources/cloud-seed-router.json", 0);
        System.setProperty("mydlink.cloud.url", StartHost.cloud.url());
        RouterStandIn router = new RouterStandIn("router-pw");
        int port = router.start(0);
        System.setProperty("mydlink.camera.ports", port + "," + port + "," + port + "," + port);
        try {
            ListView rows = signIn(signInPage(), "owner@example.com", "owner1234", 2);
            rows.getChildAt(rows.getHeaderViewsCount()).performClick();
            assertTrue(StartHost.waitFor(() -> main.getFragmentManager().findFragmentById(R.id.container) instanceof RouterStatusFragment, 5000));
            LinearLayout status = main.getFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.lnrStatus);
            assertTrue(StartHost.waitFor(() -> router.internet.get("ip_address").equals(
                    ((TextView) status.getChildAt(3).findViewById(R.id.txtContent)).getText().toString()), 15000));
        } finally {
            System.clearProperty("mydlink.camera.ports");
            router.stop();
        }
    }

    /** On the master list, live view's upgrade question OK and a camera's Wi-Fi change reach the cloud, and their result the list. */
    @Test
    public void upgradeFromLiveViewAndWifiChangeReachTheCloudBesideTheList() throws Exception {
        CameraStandIn camera = RemoteCameraLiveViewTest.seedCamera();
        StartHost.cloud().offerUpgrade("30001");
        try {
            ListView rows = signIn(signInPage(), "demo@example.com", "demo1234", 2);
            rows.getChildAt(rows.getHeaderViewsCount()).performClick();
            assertTrue(RemoteCameraLiveViewTest.awaitPlayer(main));
            String title = main.getString(R.string.FIRMWARE_UPGRADE);
            assertTrue(StartHost.waitFor(() -> StartHost.dialogWith(title) != null, 10000));
            StartHost.dialogWith(title).getWindow().getDecorView().findViewWithTag(app.ui.dialog.CustomDialog.firstViewId).performClick();
            assertTrue(StartHost.waitFor(() -> "7".equals(AppBroadcasts.getRegistryFile().getValue("FW_COUNTER", "30001")) && marked("30001"), 15000));
            String done = main.getString(R.string.upgrade_firmware_successfully_msg);
            assertTrue(StartHost.waitFor(() -> StartHost.dialogWith(done) != null, 30000));
            StartHost.dialogWith(done).dismiss();
            assertTrue(StartHost.waitFor(() -> !marked("30001"), 15000));

            // the camera's bar: Playback, Settings, the Wi-Fi row; another network in range, "office", with its key, Apply
            camera.radio.networks.add(0, new String[] {"office", "90", "Infrastructure", "AES", "WPA2PSK"});
            rows().getChildAt(rows().getHeaderViewsCount()).performClick();
            assertTrue(RemoteCameraLiveViewTest.awaitPlayer(main));
            slave().getView().findViewById(R.id.barRightImage2).performClick();
            assertTrue(StartHost.waitFor(() -> slave() instanceof PlaybackMainLandFragment, 5000));
            ((PlaybackMainLandFragment) slave()).getTitleLayout().findViewById(R.id.barRightImage3).performClick();
            assertTrue(StartHost.waitFor(() -> slave() instanceof CameraSettingsFragment && ((CameraSettingsFragment) slave()).wifiReady, 40000));
            new CameraSettingsScreensTest().row((CameraSettingsFragment) slave(), 3).performClick();
            // its rows: the title, the switch, the network it is on, details, the survey's three, add manually
            assertTrue(StartHost.waitFor(() -> slave() instanceof WifiSettingFragment
                    && ((WifiSettingFragment) slave()).getListView().getCount() == ((WifiSettingFragment) slave()).getListView().getHeaderViewsCount() + 8, 10000));
            WifiSettingFragment wifi = (WifiSettingFragment) slave();
            ListView networks = wifi.getListView();
            networks.getAdapter().getView(networks.getHeaderViewsCount() + 4, null, networks).performClick();
            app.ui.dialog.CustomDialog key = (app.ui.dialog.CustomDialog) ShadowDialog.getLatestDialog();
            ((EditText) key.findViewByTag(app.ui.dialog.CustomDialog.fourthViewId)).setText("secret99");
            key.findViewByTag(app.ui.dialog.CustomDialog.firstViewId).performClick();
            wifi.getView().findViewById(R.id.btnRight).performClick();
            // saved, the page's notice OK goes back to the list: the row is marked until the camera reports in from its new network
            String saving = main.getString(R.string.wifi_saving);
            assertTrue(StartHost.waitFor(() -> StartHost.dialogWith(saving) != null, 15000));
            StartHost.dialogWith(saving).findViewById(R.id.buttonDone).performClick();
            assertTrue(StartHost.waitFor(() -> marked("30001") && !"0".equals(AppBroadcasts.getRegistryFile().getValue("LAT_VALUE", "30001")), 15000));
            assertTrue(StartHost.waitFor(() -> camera.reportIns.get() == 1, 15000));
            StartHost.pull(rows());
            assertTrue(StartHost.waitFor(() -> !marked("30001"), 30000));
        } finally {
            System.clearProperty("mydlink.camera.ports");
            camera.stop();
        }
    }

    /** Taps the first row of the playback page's list once it shows rows laid out for its adapter (a tap before that is dropped). */
    static void tapFirstRow(Fragment page) throws Exception {
        ListView list = page.getView().findViewById(R.id.camera_playback_list);
        assertTrue(StartHost.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount() && !list.isLayoutRequested(), 15000));
        tap(list.getChildAt(list.getHeaderViewsCount()));
    }

    /** A finger's tap on the middle of a view shown on the screen, through its window. */
    static void tap(View view) {
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The master list's row of the device is marked busy (an upgrade or a Wi-Fi change under way). */
    boolean marked(String id) {
        return app.camera.ui.DeviceListsTest.marked((RemoteDeviceFragment) main.getFragmentManager().findFragmentById(R.id.viewContentMaster), id);
    }
}
