package app.obtevel.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.http.client.BaseHttpUrlConnection;
import app.http.client.ConnectionConfig;
import app.rentefen.model.CameraModel;
import standin.CameraCgiStandIn;
import standin.CameraStandIn;

/**
 * The rules the settings screens rest on: the camera model picks the CGI path and key names,
 * replies are key=value lines, and a save counts as confirmed when the reply echoes what was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraControllerRulesTest {
    CameraStandIn camera;
    CameraCgiStandIn cgi;

    @Before
    public void setUp() throws Exception {
        camera = new CameraStandIn().start(0, 0, 0);
        cgi = new CameraCgiStandIn(camera).start(0);
    }

    @After
    public void tearDown() {
        cgi.stop();
        camera.stop();
    }

    CameraController controller(CameraModel model) {
        ConnectionConfig config = new ConnectionConfig();
        config.httpPort = cgi.getPort();
        config.protocol = ConnectionConfig.Protocol.ONLY_HTTP;
        config.password = camera.password;
        return new CameraController(config, model);
    }

    boolean saveMotion(CameraModel model) throws Exception {
        final BlockingQueue<Boolean> done = new ArrayBlockingQueue<Boolean>(1);
        controller(model).setMotionSettings(new java.util.HashMap<String, Object>(
                model == CameraModel.ALPHA ? Map.of("MotionDetectionEnable", "1", "MotionDetectionSensitivity", "70")
                        : Map.of("enable", "yes", "sensitivity", "70")),
                new MotionDetectionController.MotionSettingCallback() {
                    public void onResult(boolean success, Map<String, String> settings) {
                        done.add(success);
                    }
                });
        return done.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void alphaCamerasTakeTheRootPathTheirKeysAndConfigReboot() throws Exception {
        assertTrue(saveMotion(CameraModel.ALPHA));
        Map<String, String> alpha = camera.cgi.get("/motion.cgi");
        assertEquals("1", alpha.get("MotionDetectionEnable"));
        assertEquals("no", alpha.get("ConfigReboot"));

        assertTrue(saveMotion(CameraModel.NIPCA));
        Map<String, String> other = camera.cgi.get("/config/motion.cgi");
        assertEquals("yes", other.get("enable"));
        assertEquals("70", other.get("sensitivity"));
        assertNull(other.get("ConfigReboot"));
    }

    @Test
    public void repliesAreKeyValueLines() {
        Map<String, String> map = new BaseHttpUrlConnection().parseKeyValues(Arrays.asList("ssid=a=b", "enable=yes", "flag"));
        assertEquals("a=b", map.get("ssid"));
        assertEquals("yes", map.get("enable"));
        assertEquals("", map.get("flag"));
        assertNull(new BaseHttpUrlConnection().parseKeyValues(Arrays.<String>asList()));
    }

    @Test
    public void aSaveIsConfirmedOnlyWhenTheReplyEchoesEveryValue() {
        BaseHttpUrlConnection http = new BaseHttpUrlConnection();
        String sent = "/config/wireless.cgi?enable=on&essid=my+home";
        assertTrue(http.containsAllParams(sent, Arrays.asList("enable=on", "essid=my home")));
        assertFalse(http.containsAllParams(sent, Arrays.asList("enable=off", "essid=my home")));
        assertFalse(http.containsAllParams(sent, Arrays.asList("enable=on", "essid=other")));
    }
}
