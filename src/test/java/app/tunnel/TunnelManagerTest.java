package app.tunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.http.engine.HttpClientHelper;
import app.relay.Packet;
import app.tunnel.config.TunnelConfig;
import app.tunnel2.TunnelWorker.TunnelConnState;
import app.tunnel2.TunnelWorker.TunnelConnType;
import standin.CameraStandIn;
import standin.RelayStandIn;

/**
 * Reaching a camera through TunnelManager: directly when the local probe finds it, else through
 * the relay; against the camera and relay stand-ins on loopback. Then the frames the relay rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class TunnelManagerTest {
    private CameraStandIn camera;
    private RelayStandIn relay;
    private TunnelManager manager;
    private final List<TunnelManager.TunnelInfo> events = new ArrayList<TunnelManager.TunnelInfo>();
    private int closedPort;

    @Before
    public void setUp() throws Exception {
        camera = new CameraStandIn().start(0, 0, 0);
        relay = new RelayStandIn().start(0);
        ServerSocket s = new ServerSocket(0);
        closedPort = s.getLocalPort();
        s.close();
        System.setProperty("mydlink.relay.ports", relay.getPort() + "," + relay.getPort());
        manager = new TunnelManager(RuntimeEnvironment.getApplication());
        manager.addListener(new TunnelListener() {
            public void onEvent(int connId, Object event) {
                synchronized (events) {
                    events.add((TunnelManager.TunnelInfo) event);
                    events.notifyAll();
                }
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        manager.closeConnection(7001);
        camera.stop();
        relay.stop();
        System.clearProperty("mydlink.camera.ports");
        System.clearProperty("mydlink.relay.ports");
    }

    private TunnelConfig device(String relayHost) {
        TunnelConfig device = new TunnelConfig();
        device.setConnectTimeout(7001);
        device.setUsername(camera.mac.replace(":", ""));
        device.setServerName("127.0.0.1");
        device.setProxyUrl("127.0.0.1");
        device.setPassword("127.0.0.1:" + closedPort);
        device.setRelayHost(relayHost);
        return device;
    }

    private TunnelManager.TunnelInfo firstEvent() throws InterruptedException {
        synchronized (events) {
            long end = System.currentTimeMillis() + 30000;
            while (events.isEmpty() && System.currentTimeMillis() < end) {
                events.wait(500);
            }
            return events.get(0);
        }
    }

    /** info.cgi of the camera, through the address and port the tunnel gives. */
    private String infoThroughTunnel() throws Exception {
        TunnelManager.ConnectionInfo info = manager.getConnectionInfo(7001);
        HttpClientHelper helper = new HttpClientHelper();
        HttpURLConnection conn = helper.open("http://" + info.getIp() + ":" + info.allocatePort(1) + "/common/info.cgi", 5000, 5000);
        try {
            return helper.getString(false);
        } finally {
            conn.disconnect();
        }
    }

    @Test
    public void aCameraOnTheLanIsReachedDirectly() throws Exception {
        System.setProperty("mydlink.camera.ports", camera.getHttpPort() + ",443," + closedPort + ",443");
        manager.connect(device(null), false);
        TunnelManager.TunnelInfo event = firstEvent();
        assertEquals(TunnelConnState.TUNNEL_CONN_STATE_READY, event.getConnState());
        assertEquals(TunnelConnType.TUNNEL_CONN_TYPE_LOCAL, event.getConnType());
        assertEquals(camera.getHttpPort(), manager.getConnectionInfo(7001).allocatePort(1));
        assertTrue(infoThroughTunnel().contains("macaddr=" + camera.mac));
    }

    @Test
    public void aCameraOutOfReachIsReachedThroughTheRelay() throws Exception {
        System.setProperty("mydlink.camera.ports", closedPort + ",443," + closedPort + ",443");
        relay.addDevice("7001", camera.mac.replace(":", ""), closedPort, camera.getHttpPort());
        manager.connect(device("127.0.0.1"), false);
        TunnelManager.TunnelInfo event = firstEvent();
        assertEquals(TunnelConnState.TUNNEL_CONN_STATE_READY, event.getConnState());
        assertEquals(TunnelConnType.TUNNEL_CONN_TYPE_RELAY, event.getConnType());
        assertTrue(infoThroughTunnel().contains("macaddr=" + camera.mac));
        assertTrue(infoThroughTunnel().contains("model=" + camera.model));
    }

    @Test
    public void theRelayRefusesADeviceItDoesNotServe() throws Exception {
        System.setProperty("mydlink.camera.ports", closedPort + ",443," + closedPort + ",443");
        manager.connect(device("127.0.0.1"), false);
        TunnelManager.TunnelInfo event = firstEvent();
        assertEquals(TunnelConnState.TUNNEL_CONN_STATE_ERROR, event.getConnState());
        assertEquals(0, relay.tunnelsOpened);
    }

    @Test
    public void framesCarryTheirHeaderLittleEndian() {
        Packet p = new Packet();
        p.initTunnelData(5);
        p.getBuffer().put("abc".getBytes());
        p.setPayloadLength(3);
        byte[] raw = p.getBuffer().array();
        assertEquals(0x15, raw[0] & 0xFF);
        assertEquals(5, raw[4]);
        assertEquals(3, raw[12]);
        assertEquals(922278165, p.getCommand());
        assertEquals(5, p.getCid());
        assertEquals(3, p.getReadBuffer().remaining());

        p.initFrame(7, 80);
        assertEquals(0xCDAD0050, p.getCommand());
        assertEquals(7, p.getCid());
        assertEquals(0, p.getPayloadLength());
    }
}
