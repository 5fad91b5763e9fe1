package app.dcp.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.DatagramSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.http.engine.CryptoUtil;
import standin.CameraStandIn;

/**
 * LAN discovery and login through DcpController, against the camera stand-in over DCP on
 * loopback; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DcpControllerTest {
    private CameraStandIn camera;
    private DcpController dcp;
    private final List<String> events = new ArrayList<String>();

    static int freeUdpPort() throws Exception {
        DatagramSocket s = new DatagramSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    @Before
    public void setUp() throws Exception {
        int phonePort = freeUdpPort();
        camera = new CameraStandIn().start(0, phonePort, 0);
        System.setProperty("mydlink.dcp.host", "127.0.0.1");
        System.setProperty("mydlink.dcp.port", String.valueOf(camera.getDcpPort()));
        System.setProperty("mydlink.dcp.listen", String.valueOf(phonePort));
        DcpController.setCommandTimeout(3000);
        dcp = DcpController.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        dcp.stop();
        camera.stop();
    }

    private void waitFor(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private DcpController.BindCallback bindCallback() {
        return new DcpController.BindCallback() {
            public void onSuccess() { events.add("correct"); }
            public void onFailure() { events.add("wrong"); }
            public void onTimeout() { events.add("no mydlink number"); }
            public void onCancel() { events.add("no answer"); }
        };
    }

    /** Finds the camera, joins it (cipher key, PIN, pair code) and logs in with its password. */
    private DeviceInfo discover() throws InterruptedException {
        dcp.startDiscoveryWithTimeout(new DcpController.DiscoveryCallback() {
            public void onDiscovered() { events.add("scan over"); }
            public void onDiscoveryDone() { events.add("found"); }
        }, 2000);
        waitFor(1);
        assertEquals("found", events.get(0));
        DeviceInfo device = dcp.getDeviceList().get(0);
        dcp.stopObteVelScan();
        events.clear();
        return device;
    }

    @Test
    public void discoversTheCameraAndLogsIn() throws Exception {
        DeviceInfo device = discover();
        assertEquals(camera.mac, device.getMac());
        assertEquals(camera.model, device.getModelName());
        assertEquals(camera.hostName, device.getHostName());
        assertEquals(camera.cipherKey, device.getCipherKey());
        assertEquals(camera.pinCode, device.getPinCode());
        assertEquals(camera.pairCode, device.getPairCode());

        dcp.setCurrentDevice(device);
        dcp.startBind(camera.password, bindCallback());
        waitFor(1);
        assertEquals("[correct]", events.toString());
    }

    @Test
    public void aWrongPasswordIsRefusedAndASetPasswordIsKept() throws Exception {
        dcp.setCurrentDevice(discover());
        dcp.startBind("not-it", bindCallback());
        waitFor(1);
        assertEquals("[wrong]", events.toString());

        events.clear();
        dcp.startAccountLogin("n3w-pass", new DcpController.AccountCallback() {
            public void onSuccess() { events.add("refused"); }
            public void onFailure() { events.add("set"); }
            public void onCancel() { events.add("no answer"); }
        });
        waitFor(1);
        assertEquals("[set]", events.toString());
        assertEquals("n3w-pass", camera.password);

        events.clear();
        dcp.startBind("n3w-pass", bindCallback());
        waitFor(1);
        assertEquals("[correct]", events.toString());
    }

    @Test
    public void setupCommandsCarryTheDevicesAnswers() throws Exception {
        DeviceInfo device = discover();
        dcp.setCurrentDevice(device);
        dcp.startActionSetup(new DcpController.PortCallback() {
            public void onFinish() { events.add("network info"); }
            public void onNetworkTimeout() { events.add("no answer"); }
        });
        waitFor(1);
        assertEquals("[network info]", events.toString());
        assertEquals("127.0.0.1", device.getIpAddress());
        assertEquals(String.valueOf(camera.getHttpPort()), device.getPort());
        assertEquals(String.valueOf(camera.getHttpsPort()), device.getSslPort());

        events.clear();
        camera.accountId = "acct-42";
        dcp.startOperation(1, new DcpController.OperationCallback() {
            public void onComplete() { events.add("flag set"); }
            public void onCancel() { events.add("refused"); }
            public void onSetRegisterFlagTimeout() { events.add("no answer"); }
        });
        waitFor(1);
        assertEquals("[flag set]", events.toString());
        assertTrue(camera.registered);
        assertEquals("acct-42", device.getAccountId());
    }

    @Test
    public void aCommandNobodyAnswersTimesOut() throws Exception {
        dcp.setCurrentDevice(discover());
        camera.stop();
        DcpController.setCommandTimeout(1000);
        dcp.startBind(camera.password, bindCallback());
        waitFor(1);
        assertEquals("[no answer]", events.toString());
    }

    @Test
    public void aScanWithoutDevicesEndsWhenItsTimeIsUp() throws Exception {
        camera.stop();
        dcp.startDiscoveryWithTimeout(new DcpController.DiscoveryCallback() {
            public void onDiscovered() { events.add("scan over"); }
            public void onDiscoveryDone() { events.add("found"); }
        }, 1000);
        waitFor(1);
        assertEquals("[scan over]", events.toString());
        assertTrue(dcp.getDeviceList().isEmpty());
    }

    @Test
    public void aCommandWithABadChecksumIsIgnored() throws Exception {
        DeviceInfo device = discover();
        device.setCipherKey("guessed");
        dcp.setCurrentDevice(device);
        DcpController.setCommandTimeout(1000);
        dcp.startBind(camera.password, bindCallback());
        waitFor(1);
        assertEquals("[no answer]", events.toString());
    }

    @Test
    public void framesParseAsTheDeviceSendsThem() {
        DcpMessage sent = DcpMessage.parseTokens("1;M=B0:C5:54:12:34:56;D=DCS-8000LH;G=0");
        DcpMessage got = DcpMessage.parse(sent.encode());
        assertEquals("1", got.getHeader());
        assertEquals("DCS-8000LH", got.getParam("D"));
        assertEquals("0", got.getParam("G"));

        // a login reply that lists its keys after commas carries them as one L field
        DcpMessage keys = DcpMessage.parse(DcpMessage.parseTokens("4;M=B0:C5:54:12:34:56;D=x,k1,k2").encode());
        assertEquals("k1&k2", keys.getParam("L"));

        assertNull(DcpMessage.parse(DcpMessage.parseTokens("2;M=a;D=b").encode().substring(4)));
    }

    @Test
    public void fieldCryptoRoundTripsWithTheExchangedKey() {
        CryptoUtil.setFieldKey("k3y0fDcp");
        String sealed = CryptoUtil.encrypt("secret pass");
        assertEquals("secret pass", CryptoUtil.decrypt(sealed));
        CryptoUtil.setFieldKey("other");
        assertTrue(!"secret pass".equals(CryptoUtil.decrypt(sealed)));
        CryptoUtil.setFieldKey(null);
    }
}
