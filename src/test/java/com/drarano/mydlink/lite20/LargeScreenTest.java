package com.drarano.mydlink.lite20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.camera.ui.LoginLandFragment;
import app.camera.ui.MasterDetailFragment;
import app.camera.ui.RemoteCameraLiveViewTest;
import app.camera.ui.RemoteDeviceFragment;
import app.camera.ui.ShadowFrameTextureView;
import app.camera.ui.StartPageFragment;
import app.router.status.RouterStatusFragment;

import com.drarano.mydlink.playback.PlaybackMainLandFragment;
import com.drarano.mydlinkplus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.CameraStandIn;
import standin.CloudServer;
import standin.RouterStandIn;

/** The large-screen branches from the start, on an xlarge landscape screen: each screen change plays the slide animations. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi", shadows = {ShadowFrameTextureView.class})
public class LargeScreenTest {
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        StartHost.standIns();
        StartHost.prepareApp();
    }

    /** The seed camera's tunnel, stream and player (kept app-wide under its session key) go with its stand-in. */
    @After
    public void tearDown() {
        app.offline.model.ContentRecord record = main == null ? null : LiteUtils.getDeviceInfoByMydlinkId(main.getDataManager(), "30001");
        if (record == null)
            return;
        String key = app.camera.ui.DeviceHelper.buildDeviceListData(main, main.getDataManager(), record).getPlayback().getSessionKey();
        ((app.tunnel.TunnelManager) main.getDataManager().getValue("id_tunnel_ctrl")).closeConnection(30001);
        app.camera.stream.PlayerRegistry.getInstance().unregister(key);
        app.camera.stream.SessionRegistry.getInstance().removeSession(key);
    }

    /** LaunchActivity, MainActivity, then Done on the intro: the master/detail screen asks for the account. */
    LoginLandFragment signInPage() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(StartHost.waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null, 30000));
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
        main.getFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.btnOK).performClick();
        assertTrue(StartHost.waitFor(() -> main.getFragmentManager().findFragmentById(R.id.container) instanceof LoginLandFragment, 15000));
        StartHost.dialogWith(main.getString(R.string.push_notification_title)).dismiss();
        return (LoginLandFragment) main.getFragmentManager().findFragmentById(R.id.container);
    }

    /** Signs in with a seed account and waits for its devices in the master list. */
    ListView signIn(LoginLandFragment login, String account, String password, int devices) throws Exception {
        ((EditText) login.getView().findViewById(R.id.edtAccount)).setText(account);
        ((EditText) login.getView().findViewById(R.id.edtPassword)).setText(password);
        login.getView().findViewById(R.id.btnSign).performClick();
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

            // what the camera's Wi-Fi page sends once the camera is told to join another network
            app.offline.model.ContentRecord front = LiteUtils.getDeviceInfoByMydlinkId(main.getDataManager(), "30001");
            app.camera.model.AppSettings settings = app.camera.ui.DeviceHelper.buildDeviceListData(main, main.getDataManager(), front);
            settings.setCallback((app.openapi.OpenApiHelper) main.getDataManager().getValue("id_openapi_ctrl"));
            main.sendData("id_change_cam_wifi_status", settings.getPlayback());
            assertTrue(StartHost.waitFor(() -> marked("30001") && !"0".equals(AppBroadcasts.getRegistryFile().getValue("LAT_VALUE", "30001")), 15000));
            StartHost.cloud().reportIn("30001");
            ((RemoteDeviceFragment) main.getFragmentManager().findFragmentById(R.id.viewContentMaster)).onRefresh();
            assertTrue(StartHost.waitFor(() -> !marked("30001"), 30000));
        } finally {
            System.clearProperty("mydlink.camera.ports");
            camera.stop();
        }
    }

    /** The master list's row of the device is marked busy (an upgrade or a Wi-Fi change under way). */
    boolean marked(String id) {
        return app.camera.ui.DeviceListsTest.marked((RemoteDeviceFragment) main.getFragmentManager().findFragmentById(R.id.viewContentMaster), id);
    }
}
