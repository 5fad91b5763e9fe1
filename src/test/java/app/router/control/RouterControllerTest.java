package app.router.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.http.client.ConnectionConfig;
import app.http.engine.TunnelConfig;
import standin.RouterStandIn;

/**
 * Save, apply, reboot and speed refresh against the router stand-in, and the rules they rest
 * on: login, the "timeout" body, the positional XML parse.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterControllerTest {
    RouterStandIn router;
    final List<Object> events = new ArrayList<>();
    final Handler handler = new Handler(Looper.getMainLooper(), m -> events.add(m.obj));

    @Before
    public void setUp() throws Exception {
        router = new RouterStandIn("secret");
        router.addClient("192.168.0.100", "00:11:22:33:44:55", "laptop", "have");
        router.addClient("192.168.0.102", "00:11:22:33:44:77", "intruder", "unwelcome");
        router.start(0);
        RouterSettings.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        router.stop();
    }

    RouterController controller(String password) {
        RouterController c = new RouterController(RuntimeEnvironment.getApplication(),
                Arrays.asList(RouterController.TYPE_NETWORK, RouterController.TYPE_WIRELESS,
                        RouterController.TYPE_WIRELESS_5G, RouterController.TYPE_ADMIN),
                "admin", password, "DIR-880L", handler);
        ConnectionConfig config = new ConnectionConfig();
        config.host = "127.0.0.1";
        config.httpPort = router.getPort();
        config.protocol = ConnectionConfig.Protocol.ONLY_HTTP;
        config.username = "admin";
        config.password = password;
        c.setConfig(config);
        return c;
    }

    Object await(Object event) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no " + event + " in " + events, events.contains(event));
        return event;
    }

    @Test
    public void saveAndRebootPostsChangesAndTheNextLoadReadsThemBack() throws Exception {
        router.rebootMillis = 0;
        RouterController c = controller("secret");
        c.startSettingsLoad();
        await(RouterController.RouterEvent.CONNECT_SUCCESS);
        RouterSettings s = RouterSettings.getInstance();
        assertEquals("home", s.getWireless24gField(RouterSettings.Wireless24gField.SSID));
        assertEquals("192.168.0.1", s.getNetworkField(RouterSettings.NetworkField.LAN_NETWROK_ADDRESS));
        assertEquals(1, s.getUnwelcomeCount());

        s.setWireless24gField(RouterSettings.Wireless24gField.SSID, "attic");
        s.setAdminField(RouterSettings.AdminField.WEB_SERVER_ALLOW_WAN_HTTP, "true");
        s.setAdminField(RouterSettings.AdminField.WEB_SERVER_WAN_PORT_HTTP, "1080");
        assertTrue(s.hasAnyChanges());
        Thread t = new Thread(c::saveAndReboot);
        t.start();
        t.join();
        assertEquals("attic", router.wireless.get(0).get("ssid"));
        assertEquals("1080", router.admin.get("wan_port_http"));
        assertEquals(1, router.boots);
        assertFalse(s.hasAnyChanges());

        events.clear();
        s.setWireless24gField(RouterSettings.Wireless24gField.SSID, "stale");
        controller("secret").startSettingsLoad();
        await(RouterController.RouterEvent.CONNECT_SUCCESS);
        assertEquals("attic", s.getWireless24gField(RouterSettings.Wireless24gField.SSID));
        assertEquals("true", s.getAdminField(RouterSettings.AdminField.WEB_SERVER_ALLOW_WAN_HTTP));

        events.clear();
        c.refreshSpeed();
        await(RouterController.RouterEvent.ROUTER_SPEED_REFRESHED);
        assertEquals(router.internet.get("up"), s.getInternetField(RouterSettings.InternetField.UP_VALUE));
    }

    @Test
    public void wrongPasswordAndTimeoutBodyReportRouterError() throws Exception {
        RouterController wrong = controller("guess");
        assertFalse(wrong.login());
        wrong.startSettingsLoad();
        await(RouterController.RouterEvent.ROUTER_ERROR);
        assertFalse(events.contains(RouterController.RouterEvent.CONNECT_SUCCESS));

        RouterController c = controller("secret");
        assertTrue(c.login());
        TunnelConfig.setState(0);
        router.rebootMillis = 60000;
        c.reboot();
        assertEquals(1, router.boots);
        assertFalse(c.login());
        assertEquals(4, TunnelConfig.getState());
    }

    @Test
    public void positionalParseFillsInDocumentOrderAndStopsAtTheArray() {
        RouterSettings s = RouterSettings.getInstance();
        // Tag names are not read: the n-th value fills the n-th field, an empty element gives "".
        assertTrue(s.setInternetSettings("<r>\n<x>1.2.3.4</x>\n<y>8.8.8.8</y>\n<z/>\n<w>PPPoE</w>\n<d>500</d>\n<u>70</u>\n</r>"));
        assertEquals("1.2.3.4", s.getInternetField(RouterSettings.InternetField.IP_ADDRESS));
        assertEquals("", s.getInternetField(RouterSettings.InternetField.MAC));
        assertEquals("70", s.getInternetField(RouterSettings.InternetField.UP_VALUE));
        // The loop runs while i <= count, so a third value reaches index 2 of a 2-slot array; the
        // overflow is caught and the first two values stay.
        assertTrue(s.setAdminSettings("<r><a>true</a><b>88</b><c>extra</c></r>"));
        assertEquals("true", s.getAdminField(RouterSettings.AdminField.WEB_SERVER_ALLOW_WAN_HTTP));
        assertEquals("88", s.getAdminField(RouterSettings.AdminField.WEB_SERVER_WAN_PORT_HTTP));
    }
}
