package app.router.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.rentefen.client.DeviceConfig;
import standin.NvrStandIn;

/**
 * NVR sign-in and camera list through RouterManager and the NUSP session against the NVR
 * stand-in, and the rules: camera headers of new and old firmware, login failure.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterManagerTest {
    NvrStandIn nvr;
    int port;
    final BlockingQueue<Integer> states = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        nvr = new NvrStandIn("1234");
        nvr.cameras.add(new NvrStandIn.Camera("Front door", "DCS-942L", 1, 1, false));
        nvr.cameras.add(new NvrStandIn.Camera("Garage", "DCS-5222L", 2, 2, true));
        nvr.cameras.get(1).online = false;
        port = nvr.start(0);
    }

    @After
    public void tearDown() throws Exception {
        RouterManager.getInstance().start();
        nvr.stop();
    }

    int signIn(String password) throws InterruptedException {
        RouterManager.getInstance().connect("127.0.0.1", String.valueOf(port), "admin", password, (state, data) -> states.add(state));
        RouterManager.getInstance().refresh();
        Integer state = states.poll(20, TimeUnit.SECONDS);
        return state == null ? -1 : state;
    }

    @Test
    public void signInListsTheCamerasWithTheirOnlineStateAndKeepsTheSessionAlive() throws Exception {
        assertEquals(1, signIn("1234"));
        List<DeviceConfig> cams = RouterManager.getInstance().getRouterList();
        assertEquals(2, cams.size());
        assertEquals("Front door", cams.get(0).getAlias());
        assertEquals("DCS-5222L", cams.get(1).getSerial());
        assertEquals(Integer.valueOf(2), cams.get(1).getIndex());
        assertTrue(cams.get(0).isOnline());
        assertFalse(cams.get(1).isOnline());
        assertTrue(cams.get(1).stateInfo.ptzSupported);
        long end = System.currentTimeMillis() + 5000;
        while (nvr.keepalives == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, nvr.keepalives);
    }

    @Test
    public void oldFirmwareCommaListsGiveTheSameCameras() throws Exception {
        nvr.version = "2.7.9";
        assertEquals(1, signIn("1234"));
        List<DeviceConfig> cams = RouterManager.getInstance().getRouterList();
        assertEquals(2, cams.size());
        assertEquals("Garage", cams.get(1).getAlias());
        assertEquals(2, cams.get(1).getQuality());
        assertFalse(cams.get(0).stateInfo.ptzSupported);
    }

    @Test
    public void wrongPasswordIsReportedAs500() throws Exception {
        assertEquals(500, signIn("0000"));
    }
}
