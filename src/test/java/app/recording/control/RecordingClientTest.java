package app.recording.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.http.client.ConnectionConfig;
import standin.RouterStandIn;

/**
 * The local-recording query: the client signs in for a session cookie, then asks the router
 * stand-in for the recorded time ranges of one camera.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingClientTest {
    RouterStandIn router;
    final List<Result> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        router = new RouterStandIn("");
        router.recordings.put("1", new ArrayList<>(List.of(new long[]{1000, 2000}, new long[]{5000, 5600})));
        System.setProperty(RecordingClient.URL_PROPERTY, "http://127.0.0.1:" + router.start(0));
    }

    @After
    public void tearDown() {
        System.clearProperty(RecordingClient.URL_PROPERTY);
        router.stop();
    }

    static HashMap<String, String> range(String from, String to) {
        HashMap<String, String> q = new HashMap<>();
        q.put(RecordingController.KEY_NO, "1");
        q.put(RecordingController.KEY_TIME_FROM, from);
        q.put(RecordingController.KEY_TIME_TO, to);
        return q;
    }

    Result await() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(results.isEmpty());
        return results.remove(0);
    }

    @Test
    public void queryTimeRangeSignsInAndReturnsTheOverlappingRanges() throws Exception {
        RecordingClient client = new RecordingClient(1, null);
        client.queryTimeRange(range("1500", "5100"), results::add);
        Result r = await();
        assertTrue(r.success);
        assertEquals("success", r.data.get(RecordingController.KEY_RESULT));
        List<?> data = (List<?>) r.data.get(RecordingController.KEY_DATA);
        assertEquals(2, data.size());
        assertEquals(1500, ((HashMap<?, ?>) data.get(0)).get("from"));
        assertEquals(5100, ((HashMap<?, ?>) data.get(1)).get("to"));

        // The session cookie is kept, so the next query goes straight to the recorder.
        client.queryEvent(range("0", "1200"), results::add);
        r = await();
        assertTrue(r.success);
        assertEquals(1, ((List<?>) r.data.get(RecordingController.KEY_DATA)).size());
    }

    @Test
    public void failedSignInReports211() throws Exception {
        ConnectionConfig config = new ConnectionConfig();
        config.host = "127.0.0.1";
        config.httpPort = router.getPort();
        config.protocol = ConnectionConfig.Protocol.ONLY_HTTP;
        config.password = "wrong";
        new RecordingClient(2, config).queryTimeRange(range("0", "10"), results::add);
        Result r = await();
        assertFalse(r.success);
        assertEquals("211", r.data.get(RecordingController.KEY_ERROR_CODE));
    }
}
