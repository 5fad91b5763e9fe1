package app.http.engine;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The raw-socket client that push-to-talk runs on: a POST probe is challenged, the Digest answer
 * goes with the next request, and the audio written on the channel follows its header.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpEngineTest {

    @After
    public void tearDown() {
        HttpEngine.clearCache();
    }

    /** Reads one request: header lines into the map (":request" holds the request line), then len body bytes. */
    static Map<String, String> readRequest(DataInputStream in, int len) throws Exception {
        Map<String, String> h = new HashMap<String, String>();
        h.put(":request", in.readLine());
        for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
            String[] kv = line.split(": ", 2);
            h.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        byte[] body = new byte[len];
        in.readFully(body);
        h.put(":body", new String(body, "ISO-8859-1"));
        return h;
    }

    static String field(String header, String name) {
        Matcher m = Pattern.compile(name + "=\"?([^\",]*)").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    @Test
    public void digestAnswerAndStreamedBodyFollowTheChallenge() throws Exception {
        final ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
        final BlockingQueue<Object> seen = new ArrayBlockingQueue<Object>(4);
        Thread camera = new Thread(() -> {
            try {
                Socket probe = server.accept();
                seen.add(readRequest(new DataInputStream(probe.getInputStream()), 0));
                OutputStream out = probe.getOutputStream();
                out.write(("HTTP/1.1 401 Unauthorized\r\nWWW-Authenticate: Digest realm=\"cam\", "
                        + "nonce=\"abc123\", qop=\"auth\"\r\nContent-Length: 0\r\n\r\n").getBytes());
                out.flush();
                probe.close();
                Socket talk = server.accept();
                seen.add(readRequest(new DataInputStream(talk.getInputStream()), 4));
                talk.close();
            } catch (Exception e) {
                seen.add(e);
            }
        });
        camera.start();

        String url = "http://localhost:" + server.getLocalPort() + "/dev/speaker.cgi";
        HttpEngine engine = new HttpEngine();
        engine.setUrl(url);
        engine.setMethod("POST");
        engine.setContentLength(0L);
        engine.reconnect();
        assertEquals(401, engine.getStatusCode());
        engine.authenticateDigest("admin", "pw");
        engine.close();

        engine.setHeader("Content-Type", "audio/ACAS");
        engine.setContentLength(2000000000L);
        engine.connect(url);
        engine.getChannel().write(ByteBuffer.wrap("PCM!".getBytes()));

        Map<?, ?> probe = (Map<?, ?>) seen.poll(5, TimeUnit.SECONDS);
        assertEquals("POST /dev/speaker.cgi HTTP/1.1", probe.get(":request"));
        assertEquals("0", probe.get("Content-Length"));

        Map<?, ?> talk = (Map<?, ?>) seen.poll(5, TimeUnit.SECONDS);
        String auth = (String) talk.get("Authorization");
        String ha1 = CryptoUtil.md5Hex("admin:cam:pw");
        String ha2 = CryptoUtil.md5Hex("POST:/dev/speaker.cgi");
        assertEquals(CryptoUtil.md5Hex(ha1 + ":abc123:00000002:" + field(auth, "cnonce") + ":auth:" + ha2),
                field(auth, "response"));
        assertEquals("/dev/speaker.cgi", field(auth, "uri"));
        assertEquals("audio/ACAS", talk.get("Content-Type"));
        assertEquals("2000000000", talk.get("Content-Length"));
        assertEquals("PCM!", talk.get(":body"));
        engine.close();
        server.close();
    }
}
