package app.camera.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.analytics.ActivityUtil;
import app.camera.model.AppSettings;
import app.camera.model.PlaybackState;
import app.rentefen.model.DeviceInfo;
import app.tunnel.TunnelManager;

import com.drarano.mydlink.lite20.MainActivity;
import com.drarano.mydlink.lite20.StartHost;
import com.drarano.mydlink.lite20.a.LiteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.CameraStandIn;

/** J16, J17, J20, J23: live view, quad view, record and snapshot, and the camera menu, opened as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewScreensTest {
    MainActivity main;
    CameraStandIn camera;

    @Before
    public void setUp() throws Exception {
        StartHost.standIns();
        StartHost.prepareApp();
        camera = new CameraStandIn().start(0, 0, 0);
        // The tunnel manager reaches the cameras on this machine (its local probe).
        System.setProperty("mydlink.camera.ports", camera.getHttpPort() + "," + camera.getHttpsPort() + ",1,1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LiteConfig.getInstance().loadConfig(ActivityUtil.readAsset("cfg_devices.json", main));
    }

    @After
    public void tearDown() {
        System.clearProperty("mydlink.camera.ports");
        camera.stop();
    }

    /** A camera of the account as the device lists hand it on (DeviceHelper.buildDeviceListData). */
    PlaybackState cameraEntry(String id, String name, String mac) {
        PlaybackState cam = new PlaybackState();
        cam.setId(id);
        cam.setDeviceName(name);
        cam.setModelName(camera.model);
        cam.setMac(mac);
        cam.setSessionKey(mac);
        cam.setServerName("127.0.0.1");
        cam.setProxyUrl("127.0.0.1");
        cam.setRelayAddress("127.0.0.1");
        cam.setPassword(camera.password);
        cam.setOnline(true);
        DeviceHelper.populateDeviceInfo(cam);
        return cam;
    }

    AppSettings settings(int cameras) {
        AppSettings settings = new AppSettings();
        settings.setSnapshotPath(main.getExternalFilesDir(null).getAbsolutePath());
        settings.setEdition(AppSettings.Tier.PLUS);
        settings.setPlayer((TunnelManager) main.getDataManager().getValue("id_tunnel_ctrl"));
        for (int i = 0; i < cameras; i++) {
            String mac = i == 0 ? camera.mac.replace(":", "") : "B0C5540000" + (10 + i);
            settings.getPlaybackList().add(cameraEntry(String.valueOf(30001 + i), "Camera " + (i + 1), mac));
        }
        settings.setPlayback(settings.getPlaybackList().get(0));
        return settings;
    }

    LiveViewFragment openLiveView() throws Exception {
        LiveViewFragment live = new LiveViewFragment(settings(1));
        main.addFragment(live, "CamLiveview");
        assertTrue(StartHost.waitFor(() -> live.playerReady, 20000));
        return live;
    }

    @Test
    public void j16_liveViewShowsTheCamerasFrames() throws Exception {
        LiveViewFragment live = openLiveView();
        assertNotNull(live.camPlayer.getSurfaceView());
        StartHost.snap(main, null, "liveview");
    }
}
