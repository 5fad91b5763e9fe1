package app.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.analytics.ActivityUtil;
import app.camera.stream.PlayerRegistry;
import app.camera.stream.SessionRegistry;
import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.tunnel.TunnelManager;

import com.drarano.framework.ui.control.AdapterItem;
import com.drarano.mydlink.lite20.MainActivity;
import com.drarano.mydlink.lite20.StartHost;
import com.drarano.mydlink.lite20.a.LiteConfig;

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
@Config(shadows = ShadowFrameTextureView.class)
public class RemoteCameraLiveViewTest {
    MainActivity main;
    CameraStandIn camera;
    LiveViewFragment live;

    @Before
    public void setUp() throws Exception {
        StartHost.standIns();
        StartHost.prepareApp();
        camera = seedCamera();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LiteConfig.getInstance().loadConfig(ActivityUtil.readAsset("cfg_devices.json", main));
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
        camera.stop();
    }

    @Test
    public void tappingTheAccountsCameraPlaysItThroughTheTunnel() throws Exception {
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
