package app.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.analytics.ActivityUtil;
import app.camera.stream.PlayerRegistry;
import app.camera.stream.SessionRegistry;
import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.tunnel.TunnelManager;
import app.res.drawable.ViewIds;

import com.drarano.framework.ui.control.AdapterItem;
import com.drarano.mydlink.lite20.MainActivity;
import com.drarano.mydlink.lite20.StartHost;
import com.drarano.mydlink.lite20.a.LiteConfig;
import com.drarano.mydlinkplus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.CameraStandIn;

/** J11, J16, J24: the account's camera tapped in the remote list opens live view, reached through the tunnel. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowFrameTextureView.class, StartHost.FrameworkTabHost.class, StartHost.FrameworkTabSpec.class})
public class RemoteCameraLiveViewTest {
    MainActivity main;
    CameraStandIn camera;
    LiveViewFragment live;

    @Before
    public void setUp() throws Exception {
        StartHost.standIns();
        StartHost.prepareApp();
        camera = seedCamera();
    }

    /**
     * From the start, as a user goes: LaunchActivity, MainActivity's intro, the remote tab's sign-in
     * with the seed account, then a tap on its camera in the device list; returns the live view once it plays.
     */
    public static LiveViewFragment fromTheStart() throws Exception {
        MainActivity main = signedInDeviceList();
        android.widget.ListView rows = ((RemoteDeviceFragment) tab(main)).getListView();
        rows.getChildAt(rows.getHeaderViewsCount()).performClick();
        assertTrue(awaitPlayer(main));
        return (LiveViewFragment) main.getFragmentManager().findFragmentByTag("CamLiveview");
    }

    /** From the start to the account's device list, signed in with the seed account. */
    static MainActivity signedInDeviceList() throws Exception {
        org.robolectric.android.controller.ActivityController<com.drarano.mydlink.lite20.LaunchActivity> launch =
                Robolectric.buildActivity(com.drarano.mydlink.lite20.LaunchActivity.class).setup();
        assertTrue(StartHost.waitFor(() -> org.robolectric.Shadows.shadowOf(launch.get()).peekNextStartedActivity() != null, 30000));
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                org.robolectric.Shadows.shadowOf(launch.get()).getNextStartedActivity()).setup().get();
        StartHost.waitFor(() -> false, 1000);
        main.getFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.btnOK).performClick();
        assertTrue(StartHost.waitFor(() -> tab(main) instanceof LoginFragment, 15000));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        android.view.View login = tab(main).getView();
        ((android.widget.EditText) login.findViewById(R.id.edtAccount)).setText("demo@example.com");
        ((android.widget.EditText) login.findViewById(R.id.edtPassword)).setText("demo1234");
        login.findViewById(R.id.btnSign).performClick();
        assertTrue(StartHost.waitFor(() -> tab(main) instanceof RemoteDeviceFragment
                && ((RemoteDeviceFragment) tab(main)).getListView().getChildCount() > 1, 15000));
        return main;
    }

    static android.app.Fragment tab(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    /** The seed's "Front door" camera, on loopback where the cloud record points, its ports set for live view. */
    public static CameraStandIn seedCamera() throws Exception {
        CameraStandIn camera = new CameraStandIn();
        camera.mac = "B0:C5:54:00:00:01";
        camera.deviceId = "30001";
        // its own admin password, as the account's device list holds it
        camera.password = "front-door-pw";
        camera.start(0, 0, 0);
        System.setProperty("mydlink.camera.ports", camera.getHttpPort() + "," + camera.getHttpsPort() + ",1,1");
        return camera;
    }

    /** Waits until the live view shown under "CamLiveview" plays its camera. */
    public static boolean awaitPlayer(android.app.Activity main) throws Exception {
        return StartHost.waitFor(() -> main.getFragmentManager().findFragmentByTag("CamLiveview") != null, 5000)
                && LiveViewScreensTest.waitFor(() -> ((LiveViewFragment) main.getFragmentManager().findFragmentByTag("CamLiveview")).playerReady, 20000);
    }

    @After
    public void tearDown() {
        if (live != null && live.device != null) {
            ((TunnelManager) main.getDataManager().getValue("id_tunnel_ctrl")).closeConnection(live.device.getId());
            PlayerRegistry.getInstance().unregister(live.device.getSessionKey());
            SessionRegistry.getInstance().removeSession(live.device.getSessionKey());
        }
        System.clearProperty("mydlink.camera.ports");
        System.clearProperty("mydlink.dcp.host");
        System.clearProperty("mydlink.dcp.port");
        System.clearProperty("mydlink.dcp.listen");
        camera.stop();
    }

    /**
     * J18, J19, J21 and J9 from the start on the account's camera: Listen plays the camera's sound
     * on, and again after it is tapped off and on; talk uploads the microphone to the camera; the
     * preset list opens and a tapped row moves the camera; the silent-audio service is bound while
     * live view plays.
     */
    @Test
    public void fromTheStartListenTalkAndPresets() throws Exception {
        // Android binds the app's declared services: the silent-audio keep-alive and the recorder.
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, com.drarano.mydlink.service.AudioService.class),
                Robolectric.setupService(com.drarano.mydlink.service.AudioService.class).onBind(null));
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, com.drarano.mydlink.recordLib.RecordService.class),
                Robolectric.setupService(com.drarano.mydlink.recordLib.RecordService.class).onBind(null));
        java.util.concurrent.atomic.AtomicLong played = new java.util.concurrent.atomic.AtomicLong();
        org.robolectric.shadows.ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, pcm, format) -> played.addAndGet(pcm.length);
        org.robolectric.shadows.ShadowAudioTrack.addAudioDataListener(speaker);
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                java.util.Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 0x20);
                android.os.SystemClock.sleep(20);
                return sizeInBytes;
            }
        });
        try {
            live = fromTheStart();
            main = (MainActivity) live.getActivity();
            assertTrue(org.robolectric.Shadows.shadowOf(app).getBoundServiceConnections().stream()
                    .anyMatch(c -> c.getClass().getSimpleName().equals("AudioServiceConnection")));

            // Listen: the camera's sound plays on, well past the first 20 KB, and again after off and on.
            android.view.View sound = live.getView().findViewById(ViewIds.imgSound);
            sound.performClick();
            assertTrue(LiveViewScreensTest.waitFor(() -> played.get() > 48000, 20000));
            sound.performClick();
            sound.performClick();
            long before = played.get();
            assertTrue(LiveViewScreensTest.waitFor(() -> played.get() > before + 16000, 20000));

            // Talk: the camera counts the uploaded audio chunks.
            android.view.View talk = live.getView().findViewById(ViewIds.imgTalkie);
            talk.performClick();
            assertTrue(LiveViewScreensTest.waitFor(() -> camera.talk.chunks() >= 3, 20000));
            talk.performClick();

            // Presets: the list shows the camera's presets; a tapped row moves the camera there.
            live.getView().findViewById(ViewIds.imgPtzPreset).performClick();
            android.widget.ListView list = live.ptzPresetList;
            assertTrue(LiveViewScreensTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 10000));
            list.measure(android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 600, 600);
            int door = -1;
            for (int i = 0; i < list.getChildCount(); i++) {
                if ("door".equals(((android.widget.TextView) list.getChildAt(i).findViewById(ViewIds.textName)).getText().toString())) {
                    door = i;
                }
            }
            assertTrue(door >= 0);
            list.performItemClick(list.getChildAt(door), door, door);
            assertTrue(LiveViewScreensTest.waitFor(() -> "30".equals(camera.cgi.get("/config/ptz_pos.cgi").get("p")), 10000));
            assertEquals("-5", camera.cgi.get("/config/ptz_pos.cgi").get("t"));

        } finally {
            org.robolectric.shadows.ShadowAudioTrack.removeAudioDataListener(speaker);
            org.robolectric.shadows.ShadowAudioRecord.clearSource();
        }
    }

    /**
     * J12 from the start: signed in, the local tab finds the account's camera on the LAN and, with its
     * password typed, opens its live view (not the page that adds a camera to the account).
     */
    @Test
    public void fromTheStartTheLocalTabOpensTheAccountsCamera() throws Exception {
        camera.stop();
        java.net.DatagramSocket socket = new java.net.DatagramSocket(0);
        int phonePort = socket.getLocalPort();
        socket.close();
        CameraStandIn lan = new CameraStandIn();
        lan.mac = camera.mac;
        lan.deviceId = camera.deviceId;
        lan.password = camera.password;
        // in the account, so it reports itself registered
        lan.registered = true;
        camera = lan.start(0, phonePort, 0);
        System.setProperty("mydlink.camera.ports", camera.getHttpPort() + "," + camera.getHttpsPort() + ",1,1");
        System.setProperty("mydlink.dcp.host", "127.0.0.1");
        System.setProperty("mydlink.dcp.port", String.valueOf(camera.getDcpPort()));
        System.setProperty("mydlink.dcp.listen", String.valueOf(phonePort));
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        org.robolectric.Shadows.shadowOf(info).setInetAddress(java.net.InetAddress.getByName("192.0.2.10"));
        org.robolectric.Shadows.shadowOf(wifi).setConnectionInfo(info);

        main = signedInDeviceList();
        ((android.widget.TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(0).performClick();
        assertTrue(StartHost.waitFor(() -> tab(main) instanceof LocalDeviceFragment
                && ((LocalDeviceFragment) tab(main)).listItems.size() == 1, 20000));
        LocalDeviceFragment local = (LocalDeviceFragment) tab(main);
        local.getListView().getChildAt(local.getListView().getHeaderViewsCount()).performClick();
        assertTrue(local.passwordDialog.isShowing());
        ((android.widget.EditText) local.passwordDialog.findViewById(R.id.input_device_password)).setText(camera.password);
        local.passwordDialog.findViewById(R.id.buttonR).performClick();
        assertTrue(awaitPlayer(main));
        live = (LiveViewFragment) main.getFragmentManager().findFragmentByTag("CamLiveview");
        assertEquals(30001, live.device.getId());
        assertTrue(main.getFragmentManager().findFragmentByTag("FgmtJoinToMydlink") == null);
    }

    @Test
    public void tappingTheAccountsCameraPlaysItThroughTheTunnel() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LiteConfig.getInstance().loadConfig(ActivityUtil.readAsset("cfg_devices.json", main));
        OpenApiHelper api = (OpenApiHelper) main.getDataManager().getValue("id_openapi_ctrl");
        final Object[] result = new Object[1];
        api.addListener(new EventListener2() {
            @Override
            public void onEvent(int type, Object data) {
                result[0] = data;
            }
        });
        api.getUserTokenByUserPass("api.auto.cloud.example", "demo@example.com", "demo1234", 1019);
        assertTrue(StartHost.waitFor(() -> result[0] != null, 10000));

        RemoteDeviceFragment remote = new RemoteDeviceFragment();
        main.addFragment(remote, "FgmtRemoteDevice");
        assertTrue(StartHost.waitFor(() -> remote.listItems.size() == 2, 15000));
        remote.onItemEvent(AdapterItem.ItemEvent.EVENT_ITEM_CLICK, 0, null);
        assertTrue(awaitPlayer(main));
        live = (LiveViewFragment) main.getFragmentManager().findFragmentByTag("CamLiveview");

        TunnelManager tunnels = (TunnelManager) main.getDataManager().getValue("id_tunnel_ctrl");
        assertEquals(30001, live.device.getId());
        assertEquals("127.0.0.1", tunnels.getConnectionInfo(30001).getIp());
    }
}
