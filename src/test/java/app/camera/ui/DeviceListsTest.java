package app.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import app.offline.model.ContentRecord;
import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;

import com.drarano.mydlink.lite20.MainActivity;
import com.drarano.mydlink.lite20.StartHost;
import com.drarano.mydlinkplus.R;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.ui.dialog.CustomDialog;

import com.drarano.framework.ui.control.AdapterItem;
import com.drarano.mydlink.fcm.FcmMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.CameraStandIn;

import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;

/** Sign-in, the two device lists, join (remove: RemoteCameraLiveViewTest), and the intro, start and no-device pages. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {ShadowFrameTextureView.class, StartHost.FrameworkTabHost.class, StartHost.FrameworkTabSpec.class})
public class DeviceListsTest {
    MainActivity main;
    @Before
    public void setUp() throws Exception {
        StartHost.standIns();
        StartHost.prepareApp();
    }

    CameraStandIn camera;

    @After
    public void tearDown() {
        if (camera != null) {
            camera.stop();
        }
        System.clearProperty("mydlink.dcp.host");
        System.clearProperty("mydlink.dcp.port");
        System.clearProperty("mydlink.dcp.listen");
    }

    /** The camera stand-in on loopback, found by DCP, with the phone on Wi-Fi. */
    void cameraOnLan() throws Exception {
        DatagramSocket s = new DatagramSocket(0);
        int phonePort = s.getLocalPort();
        s.close();
        camera = new CameraStandIn().start(0, phonePort, 0);
        System.setProperty("mydlink.dcp.host", "127.0.0.1");
        System.setProperty("mydlink.dcp.port", String.valueOf(camera.getDcpPort()));
        System.setProperty("mydlink.dcp.listen", String.valueOf(phonePort));
        WifiManager wifi = (WifiManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(java.net.InetAddress.getByName("192.0.2.10"));
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** From the start: LaunchActivity, then MainActivity on its intro. */
    MainActivity started() throws Exception {
        org.robolectric.android.controller.ActivityController<com.drarano.mydlink.lite20.LaunchActivity> launch =
                Robolectric.buildActivity(com.drarano.mydlink.lite20.LaunchActivity.class).setup();
        assertTrue(StartHost.waitFor(() -> shadowOf(launch.get()).peekNextStartedActivity() != null, 30000));
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(launch.get()).getNextStartedActivity()).setup().get();
        StartHost.waitFor(() -> false, 1000);
        return main;
    }

    /** The intro's OK: the device tabs, whose remote tab shows the sign-in and its push question. */
    LoginFragment login() throws Exception {
        StartHost.introDone(main);
        assertTrue(StartHost.waitFor(() -> tab() instanceof LoginFragment && ((LoginFragment) tab()).pushNotificationDialog.isShowing(), 15000));
        return (LoginFragment) tab();
    }

    void signIn(LoginFragment login, String password) {
        StartHost.signIn(login.getView(), "demo@example.com", password);
    }

    /** The local tab tapped. */
    void localTab() {
        ((android.widget.TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(0).performClick();
    }

    @Test
    public void aWrongPasswordShowsTheError() throws Exception {
        started();
        LoginFragment login = login();
        login.pushNotificationDialog.dismiss();
        signIn(login, "wrong-pass");
        assertTrue(StartHost.waitFor(() -> login.loginFailDialog.isShowing(), 10000));
    }

    @Test
    public void introLoadsTheCdnPageAndDoneOpensTheDeviceTabs() throws Exception {
        started();
        IntroFragment intro = (IntroFragment) main.getFragmentManager().findFragmentById(R.id.container);
        WebView web = (WebView) intro.getView().findViewById(R.id.webContent);
        assertEquals(System.getProperty("mydlink.cdn") + "/NewFeatures/Phone/Plus/Android/NewFeatures_aPlus_p01.html",
                shadowOf(web).getLastLoadedUrl());
        // on Wi-Fi, with the camera off, the local tab is tapped at once: the signed-out remote tab's answer
        // (held by the cloud until the tabs are up) is back but not yet handled. The local scan finds nothing
        // and the no-device page says so; the remote tab keeps the sign-in page for when it is chosen
        cameraOnLan();
        camera.stop();
        synchronized (StartHost.cloud()) {
            StartHost.introDone(main);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        ((RemoteDeviceFragment) tab()).pendingTask.get();
        localTab();
        assertTrue(StartHost.waitFor(() -> tab() instanceof NoDeviceFragment, 15000));
        ArrayList<View> text = new ArrayList<View>();
        tab().getView().findViewsWithText(text, main.getString(R.string.devicelist_no_device), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, text.size());
        // the camera on, the page's refresh button scans again and the local list shows it
        cameraOnLan();
        tab().getView().findViewById(app.res.drawable.ViewIds.barRightButton).performClick();
        assertTrue(StartHost.waitFor(() -> tab() instanceof LocalDeviceFragment && ((LocalDeviceFragment) tab()).listItems.size() == 1, 15000));
        ((android.widget.TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        assertTrue(StartHost.waitFor(() -> tab() instanceof LoginFragment, 10000));
    }

    @Test
    public void localListFindsTheCameraAndAWrongPasswordIsTold() throws Exception {
        cameraOnLan();
        started();
        login().pushNotificationDialog.dismiss();
        localTab();
        assertTrue(StartHost.waitFor(() -> tab() instanceof LocalDeviceFragment && ((LocalDeviceFragment) tab()).listItems.size() == 1, 15000));
        LocalDeviceFragment local = (LocalDeviceFragment) tab();
        local.getListView().getChildAt(local.getListView().getHeaderViewsCount()).performClick();
        assertTrue(local.passwordDialog.isShowing());
        assertEquals(main.getString(R.string.remember_me),
                ((android.widget.CheckBox) local.passwordDialog.findViewById(R.id.rememberPassword)).getText().toString());
        ((EditText) local.passwordDialog.findViewById(R.id.input_device_password)).setText("wrong-pass");
        local.passwordDialog.findViewById(R.id.buttonR).performClick();
        assertTrue(StartHost.waitFor(() -> local.wrongPasswordDialog.isShowing(), 15000));
        local.wrongPasswordDialog.findViewById(R.id.buttonDone).performClick();
        assertTrue(!local.wrongPasswordDialog.isShowing());
    }

    @Test
    public void noWifiIsToldAndOkClosesIt() throws Exception {
        started();
        login().pushNotificationDialog.dismiss();
        localTab();
        assertTrue(StartHost.waitFor(() -> tab() instanceof LocalDeviceFragment && ((LocalDeviceFragment) tab()).wifiDialog.isShowing(), 5000));
        LocalDeviceFragment local = (LocalDeviceFragment) tab();
        local.wifiDialog.findViewById(R.id.buttonDone).performClick();
        assertTrue(!local.wifiDialog.isShowing());
    }

    @Test
    public void newCameraWithItsPasswordOpensTheJoinPageAndJoins() throws Exception {
        cameraOnLan();
        main = RemoteCameraLiveViewTest.signedInDeviceList();
        localTab();
        assertTrue(StartHost.waitFor(() -> tab() instanceof LocalDeviceFragment && ((LocalDeviceFragment) tab()).listItems.size() == 1, 15000));
        LocalDeviceFragment local = (LocalDeviceFragment) tab();
        local.getListView().getChildAt(local.getListView().getHeaderViewsCount()).performClick();
        ((EditText) local.passwordDialog.findViewById(R.id.input_device_password)).setText(camera.password);
        local.passwordDialog.findViewById(R.id.buttonR).performClick();
        assertTrue(StartHost.waitFor(() -> main.getFragmentManager().findFragmentByTag("FgmtJoinToMydlink") != null, 15000));

        JoinToMydlinkFragment join = (JoinToMydlinkFragment) main.getFragmentManager().findFragmentByTag("FgmtJoinToMydlink");
        ((EditText) join.getView().findViewById(R.id.input_device_password)).setText(camera.password);
        join.onRightClicked();
        // signed in: the wizard asks whether the camera joins this account
        String joinTitle = main.getString(R.string.join_device_to_account_title);
        assertTrue(StartHost.waitFor(() -> StartHost.dialogWith(joinTitle) != null, 15000));
        StartHost.dialogWith(joinTitle).getWindow().getDecorView().findViewWithTag(CustomDialog.firstViewId).performClick();
        // the camera joins the account (the wizard waits 30 s for the camera's restart): the wizard ends on its
        // completed page, which takes the screen, and the account holds the camera
        for (int i = 0; i < 60 && main.getFragmentManager().findFragmentByTag("Wizard_SetupCompleted") == null; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
            Thread.sleep(500);
        }
        assertTrue(devicesOf((OpenApiHelper) main.getDataManager().getValue("id_openapi_ctrl")).contains(camera.mac.replace(":", "")));
    }

    /** The MACs of the account's devices, as the cloud lists them. */
    static List<String> devicesOf(OpenApiHelper api) throws Exception {
        final List<String> macs = new ArrayList<String>();
        final boolean[] done = new boolean[1];
        EventListener2 wait = new EventListener2() {
            @Override
            public void onEvent(int type, Object data) {
                if (type == 1007 && ((app.openapi.OpenApiUtils.ApiResult) data).getData() != null) {
                    for (app.offline.model.ErrorInfo info : (List<app.offline.model.ErrorInfo>) ((app.openapi.OpenApiUtils.ApiResult) data).getData()) {
                        macs.add(info.getMac());
                    }
                }
                done[0] = true;
            }
        };
        api.addListener(wait);
        api.fetchDeviceList(1007);
        StartHost.waitFor(() -> done[0], 10000);
        api.removeListener(wait);
        return macs;
    }

    /** Whether the remote list marks the device's row as busy (firmware upgrade or Wi-Fi change). */
    public static boolean marked(RemoteDeviceFragment list, String id) {
        for (Object item : list.listItems) {
            if (((ContentRecord) ((AdapterItem) item).getTag()).getDeviceId().equals(id)) {
                return ((app.device.view.ListItemModel) ((AdapterItem) item).getData()).isRightVisible();
            }
        }
        return false;
    }

    /** The percent the remote list's row of the device shows, or -1 when it shows none. */
    static int percent(RemoteDeviceFragment list, String id) {
        for (Object item : list.listItems) {
            app.device.view.ListItemModel row = (app.device.view.ListItemModel) ((AdapterItem) item).getData();
            if (((ContentRecord) ((AdapterItem) item).getTag()).getDeviceId().equals(id) && row.isPercentVisible()) {
                return row.getPercent();
            }
        }
        return -1;
    }

    @Test
    public void firmwarePageUpgradeGoesToTheCloudAndItsResultReachesTheList() throws Exception {
        camera = RemoteCameraLiveViewTest.seedCamera();
        StartHost.cloud().offerUpgrade("30001");
        LiveViewFragment live = RemoteCameraLiveViewTest.fromTheStart();
        main = (MainActivity) live.getActivity();
        // live view's question put off with Cancel; the camera menu's Upgrade, then the firmware page's OK
        String title = main.getString(R.string.FIRMWARE_UPGRADE);
        assertTrue(StartHost.waitFor(() -> StartHost.dialogWith(title) != null, 10000));
        StartHost.dialogWith(title).getWindow().getDecorView().findViewWithTag(CustomDialog.secondViewId).performClick();
        live.getView().findViewById(app.res.drawable.ViewIds.barRightImage).performClick();
        RemoteCameraLiveViewTest route = new RemoteCameraLiveViewTest();
        route.main = main;
        CameraMenuFragment menu = route.shown("CamMenu");
        StartHost.waitFor(() -> false, 300);
        assertTrue(RemoteCameraLiveViewTest.menuEntry(menu, app.res.drawable.StringResources.FIRMWARE_UPGRADE));
        ((FirmwareFragment) route.shown("CamFirmware")).getView().findViewById(app.res.drawable.ViewIds.btnOK).performClick();
        // back on the device list the upgrade runs: the row is marked, shows the cloud's progress (7 of 15) as
        // its percent, and the cloud's done ends both
        assertTrue(StartHost.waitFor(() -> tab() instanceof RemoteDeviceFragment && marked((RemoteDeviceFragment) tab(), "30001"), 15000));
        assertTrue(StartHost.waitFor(() -> percent((RemoteDeviceFragment) tab(), "30001") == 46, 15000));
        String done = main.getString(R.string.upgrade_firmware_successfully_msg);
        assertTrue(StartHost.waitFor(() -> StartHost.dialogWith(done) != null, 30000));
        assertTrue(StartHost.waitFor(() -> !marked((RemoteDeviceFragment) tab(), "30001") && percent((RemoteDeviceFragment) tab(), "30001") == -1, 15000));
        // the upgraded camera tapped again plays (on the session and player kept since live view's menu); its Back
        // leaves live view, which drops them
        StartHost.dialogWith(done).findViewById(R.id.buttonDone).performClick();
        RemoteCameraLiveViewTest.openedFromTheList(main);
        main.onBackPressed();
        ((app.tunnel.TunnelManager) main.getDataManager().getValue("id_tunnel_ctrl")).closeConnection(30001);
    }

    @Test
    public void upgradeOfferedInLiveViewGoesToTheCloudForTheCamera() throws Exception {
        camera = RemoteCameraLiveViewTest.seedCamera();
        StartHost.cloud().offerUpgrade("30001");
        main = (MainActivity) RemoteCameraLiveViewTest.fromTheStart().getActivity();
        // playing, live view asks about the offered upgrade; OK goes back to the device list
        String title = main.getString(R.string.FIRMWARE_UPGRADE);
        assertTrue(StartHost.waitFor(() -> StartHost.dialogWith(title) != null, 10000));
        assertTrue(StartHost.dialogWith(title) == StartHost.dialogWith(main.getString(R.string.new_firmware_available_msg)));
        StartHost.dialogWith(title).getWindow().getDecorView().findViewWithTag(CustomDialog.firstViewId).performClick();
        // the cloud answers the camera's upgrade with its progress, and the list marks the camera
        assertTrue(StartHost.waitFor(() -> "7".equals(com.drarano.mydlink.lite20.AppBroadcasts.getRegistryFile().getValue("FW_COUNTER", "30001")), 15000));
        assertTrue(StartHost.waitFor(() -> tab() instanceof RemoteDeviceFragment && marked((RemoteDeviceFragment) tab(), "30001"), 5000));
        // and the cloud's done at the next poll ends the mark
        assertTrue(StartHost.waitFor(() -> !marked((RemoteDeviceFragment) tab(), "30001"), 20000));
        ((app.tunnel.TunnelManager) main.getDataManager().getValue("id_tunnel_ctrl")).closeConnection(30001);
    }

    Fragment tab() {
        return main.getFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    @Test
    public void wifiChangeOnTheCameraShowsInTheListUntilItReportsIn() throws Exception {
        camera = RemoteCameraLiveViewTest.seedCamera();
        camera.radio.networks.add(0, new String[] {"office", "90", "Infrastructure", "AES", "WPA2PSK"});
        // from the start: the camera's live view, its menu, Settings, the Wi-Fi row; "office", its key, Done, Apply
        RemoteCameraLiveViewTest route = new RemoteCameraLiveViewTest();
        CameraSettingsFragment settings = route.settingsOf(RemoteCameraLiveViewTest.fromTheStart());
        main = route.main;
        assertTrue(StartHost.waitFor(() -> settings.wifiReady, 40000));
        new CameraSettingsScreensTest().row(settings, 3).performClick();
        WifiSettingFragment wifi = route.shown("CamWiFiSetting");
        assertTrue(StartHost.waitFor(() -> wifi.wifiList.size() == 3, 10000));
        android.widget.ListView networks = wifi.getListView();
        networks.getAdapter().getView(networks.getHeaderViewsCount() + 4, null, networks).performClick();
        ((EditText) wifi.passwordDialog.findViewByTag(CustomDialog.fourthViewId)).setText("secret99");
        wifi.passwordDialog.findViewByTag(CustomDialog.firstViewId).performClick();
        wifi.getView().findViewById(R.id.btnRight).performClick();
        // saved, the notice's OK goes back to the list, whose camera row is marked until the camera reports in
        String saving = main.getString(R.string.wifi_saving);
        assertTrue(StartHost.waitFor(() -> StartHost.dialogWith(saving) != null, 15000));
        StartHost.dialogWith(saving).findViewById(R.id.buttonDone).performClick();
        assertTrue(StartHost.waitFor(() -> tab() instanceof RemoteDeviceFragment && marked((RemoteDeviceFragment) tab(), "30001")
                && !"0".equals(com.drarano.mydlink.lite20.AppBroadcasts.getRegistryFile().getValue("LAT_VALUE", "30001")), 15000));
        RemoteDeviceFragment list = (RemoteDeviceFragment) tab();
        assertTrue(StartHost.waitFor(() -> camera.reportIns.get() == 1, 15000));
        StartHost.pull(list.getListView());
        assertTrue(StartHost.waitFor(() -> list.listItems.size() == 2 && !marked(list, "30001"), 30000));
        // on its new network the camera has another address and its tunnel is gone: tapped again, it plays on a new
        // tunnel and lists its presets from there (not through the live view, session and player kept since the menu);
        // Back leaves live view, which drops them
        camera.stop();
        camera = RemoteCameraLiveViewTest.seedCamera();
        ((app.tunnel.TunnelManager) main.getDataManager().getValue("id_tunnel_ctrl")).closeConnection(30001);
        LiveViewFragment again = RemoteCameraLiveViewTest.openedFromTheList(main);
        again.getView().findViewById(app.res.drawable.ViewIds.imgPtzPreset).performClick();
        assertTrue(StartHost.waitFor(() -> again.ptzPresetList.getAdapter() != null && again.ptzPresetList.getAdapter().getCount() == 3, 10000));
        main.onBackPressed();
        ((app.tunnel.TunnelManager) main.getDataManager().getValue("id_tunnel_ctrl")).closeConnection(30001);
    }

    @Test
    public void pushReachesTheMainScreensDialog() throws Exception {
        // from the start, the sign-in's push question answered yes, then signed in
        started();
        LoginFragment login = login();
        login.pushNotificationDialog.findViewById(R.id.buttonR).performClick();
        signIn(login, "demo1234");
        assertTrue(StartHost.waitFor(() -> tab() instanceof RemoteDeviceFragment, 15000));
        Intent push = new Intent(main, FcmMessagingService.class);
        push.putExtra("msg", "Motion at the front door");
        push.putExtra("num", "30001");
        Robolectric.buildService(FcmMessagingService.class, push).create().startCommand(0, 1);
        assertTrue(StartHost.waitFor(() -> StartHost.dialogWith("Motion at the front door") != null, 5000));
    }

    @Test
    public void urgentNewsShowsWhenTheCloudIsDownAtTheNextSignIn() throws Exception {
        // signed in (the news fetched), signed out from the menu's settings, then the cloud goes down
        started();
        LoginFragment login = login();
        login.pushNotificationDialog.dismiss();
        signIn(login, "demo1234");
        assertTrue(StartHost.waitFor(() -> tab() instanceof RemoteDeviceFragment && main.getDataManager().getValue("id_announcement") != null, 15000));
        app.about.AccountTestBase.openRow(main, R.id.menu_settings_id).getView().findViewById(R.id.setting_account_info).performClick();
        assertTrue(StartHost.waitFor(() -> tab() instanceof LoginFragment && tab().getView() != null, 15000));
        StartHost.cloud().setMaintenance(true);
        signIn((LoginFragment) tab(), "demo1234");
        assertTrue(StartHost.waitFor(() -> StartHost.dialogWith("Service notice") != null, 10000));
    }
}
