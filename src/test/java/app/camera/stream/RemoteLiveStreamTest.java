package app.camera.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.drarano.media.ui.MediaView;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.camera.model.PlaybackState;
import app.analytics.ActivityUtil;
import app.camera.ui.LiveViewScreensTest;
import com.drarano.mydlink.lite20.a.LiteConfig;
import app.rentefen.model.DeviceInfo;
import app.tunnel.TunnelListener;
import app.tunnel.TunnelManager;
import app.tunnel.config.TunnelConfig;
import app.tunnel2.TunnelWorker.TunnelConnState;
import app.tunnel2.TunnelWorker.TunnelConnType;
import standin.CameraStandIn;
import standin.RelayStandIn;

/**
 * J24: a camera of the account (not found on the LAN) is reached through the tunnel manager as live
 * view asks for it, and the player streams through the tunnel: by the local probe when the camera
 * answers there, else through the relay.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteLiveStreamTest {
    private CameraStandIn camera;
    private RelayStandIn relay;
    private int closedPort;
    private final List<TunnelManager.TunnelInfo> events = new CopyOnWriteArrayList<TunnelManager.TunnelInfo>();

    @Before
    public void setUp() throws Exception {
        camera = new CameraStandIn().start(0, 0, 0);
        relay = new RelayStandIn().start(0);
        ServerSocket s = new ServerSocket(0);
        closedPort = s.getLocalPort();
        s.close();
        System.setProperty("mydlink.relay.ports", relay.getPort() + "," + relay.getPort());
    }

    @After
    public void tearDown() throws Exception {
        camera.stop();
        relay.stop();
        System.clearProperty("mydlink.camera.ports");
        System.clearProperty("mydlink.relay.ports");
    }

    @Test
    public void aCameraOnTheLanIsWatchedThroughTheLocalProbe() throws Exception {
        System.setProperty("mydlink.camera.ports", camera.getHttpPort() + ",443," + closedPort + ",443");
        assertEquals(TunnelConnType.TUNNEL_CONN_TYPE_LOCAL, watch());
    }

    @Test
    public void aCameraOutOfReachIsWatchedThroughTheRelay() throws Exception {
        System.setProperty("mydlink.camera.ports", closedPort + ",443," + closedPort + ",443");
        relay.addDevice(camera.deviceId, camera.mac.replace(":", ""), closedPort, camera.getHttpPort());
        assertEquals(TunnelConnType.TUNNEL_CONN_TYPE_RELAY, watch());
        assertTrue(relay.tunnelsOpened > 0);
    }

    /** Opens the tunnel for a remote camera, then plays it; returns how the tunnel reached it. */
    private TunnelConnType watch() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the account's camera through DeviceHelper's joins (its password, session key and relay address)
        LiteConfig.getInstance().loadConfig(ActivityUtil.readAsset("cfg_devices.json", activity));
        PlaybackState cam = LiveViewScreensTest.cameraEntry(camera, camera.deviceId, "", camera.mac.replace(":", ""));

        TunnelManager manager = new TunnelManager(activity);
        manager.addListener(new TunnelListener() {
            public void onEvent(int connId, Object event) {
                events.add((TunnelManager.TunnelInfo) event);
            }
        });
        // the tunnel device as live view makes it from the camera
        TunnelConfig config = new TunnelConfig();
        config.setUsername(cam.getSessionKey());
        config.setConnectTimeout(cam.getId());
        config.setLocalAddress(cam.getLocalAddress());
        config.setServerName(cam.getServerName());
        config.setProxyUrl(cam.getProxyUrl());
        config.setTunnelName(cam.getRelayHost());
        config.setSessionTimeout(cam.getSessionTimeout());
        config.setRelayHost(cam.getRelayAddress());
        manager.connect(config, true);
        for (int i = 0; i < 600 && events.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(TunnelConnState.TUNNEL_CONN_STATE_READY, events.get(0).getConnState());

        MediaView view = new MediaView(activity);
        List<Integer> media = new CopyOnWriteArrayList<Integer>();
        view.setListener(new MediaView.MediaListener() {
            @Override
            public void onMediaEvent(int action, Object result) {
                media.add(action);
            }
        });
        PlayerController player = new PlayerController(activity, cam, false, manager);
        player.setMediaView(view);
        player.startPlayback();
        for (int i = 0; i < 200 && !media.contains(1895); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        player.stopPlayback(true, true);
        manager.closeConnection(cam.getId());
        assertTrue(media.toString(), media.contains(1895));
        assertEquals("MJPEG", cam.getProfileInfo().getProfileType());
        return events.get(0).getConnType();
    }
}
