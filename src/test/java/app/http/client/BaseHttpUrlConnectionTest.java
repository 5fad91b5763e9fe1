package app.http.client;

import static org.junit.Assert.assertEquals;

import app.http.LoopbackHttp;
import app.http.engine.CryptoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Camera CGI requests over loopback: a Basic or Digest challenge is answered with a second
 * request, and the reply is read by its content type.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseHttpUrlConnectionTest {

    static Map<String, String> authFields(String header) {
        Map<String, String> map = new HashMap<String, String>();
        for (String item : header.substring(header.indexOf(' ') + 1).split(",")) {
            String[] kv = item.trim().split("=", 2);
            map.put(kv[0], kv.length > 1 ? kv[1].replace("\"", "") : "");
        }
        return map;
    }

    static BaseHttpUrlConnection client(String user, String password) {
        BaseHttpUrlConnection conn = new BaseHttpUrlConnection();
        ConnectionConfig cfg = new ConnectionConfig();
        cfg.username = user;
        cfg.password = password;
        cfg.timeoutMillis = 5000;
        conn.setConfig(cfg);
        conn.init(0, null);
        return conn;
    }

    @Test
    public void basicChallengeIsAnsweredWithTheCredentials() throws Exception {
        LoopbackHttp camera = new LoopbackHttp((req, body) -> {
            String auth = req.headers.get("Authorization");
            if (auth == null) {
                return "401 Unauthorized\r\nWWW-Authenticate: Basic realm=\"cam\"";
            }
            if (!auth.equals("Basic YWRtaW46c2VjcmV0")) {
                return "403 Forbidden";
            }
            body.write("name=cam1\nmac=00:11:22:33:44:55".getBytes());
            return "200 OK\r\nContent-Type: text/plain";
        });
        BaseHttpUrlConnection conn = client("admin", "secret");
        Object lines = conn.postForResult(camera.url("/config/info.cgi"), null, null, BaseHttpUrlConnection.GET_METHOD);
        assertEquals(Arrays.asList("name=cam1", "mac=00:11:22:33:44:55"), lines);
        assertEquals(200, conn.getResult().type);
        assertEquals("cam1", conn.parseKeyValues((List<String>) lines).get("name"));
        camera.close();
    }

    @Test
    public void digestChallengeIsAnsweredPerRfc2617() throws Exception {
        LoopbackHttp camera = new LoopbackHttp((req, body) -> {
            String auth = req.headers.get("Authorization");
            if (auth == null) {
                return "401 Unauthorized\r\nWWW-Authenticate: Digest realm=\"cam\", nonce=\"n0nce\", qop=\"auth\"";
            }
            Map<String, String> f = authFields(auth);
            String ha1 = CryptoUtil.md5Hex("admin:cam:pw");
            String ha2 = CryptoUtil.md5Hex("GET:" + f.get("uri"));
            String expected = CryptoUtil.md5Hex(ha1 + ":n0nce:" + f.get("nc") + ":" + f.get("cnonce") + ":auth:" + ha2);
            if (!expected.equals(f.get("response")) || !"admin".equals(f.get("username"))) {
                return "401 Unauthorized";
            }
            body.write("led=on".getBytes());
            return "200 OK\r\nContent-Type: text/plain";
        });
        BaseHttpUrlConnection conn = client("admin", "pw");
        Object lines = conn.postForResult(camera.url("/config/led.cgi"), null, null, BaseHttpUrlConnection.GET_METHOD);
        assertEquals(Arrays.asList("led=on"), lines);
        assertEquals(200, conn.getResult().type);
        camera.close();
    }

    @Test
    public void replyIsReadByItsContentType() throws Exception {
        LoopbackHttp camera = new LoopbackHttp((req, body) -> {
            String type = "text/html";
            if (req.path.equals("/xml")) {
                type = "text/xml";
                body.write("<sd><record><enable>1</enable></record><file>a</file><file>b</file></sd>".getBytes());
            } else if (req.path.equals("/badxml")) {
                type = "text/xml";
                body.write("<sd><record>".getBytes());
            } else if (req.path.equals("/json")) {
                type = "application/json";
                body.write("{\"status\":\"ok\",\"list\":[1,2]}".getBytes());
            } else {
                body.write((new String(req.body, StandardCharsets.UTF_8) + "|" + req.method).getBytes());
            }
            return "200 OK\r\nContent-Type: " + type;
        });

        Map<?, ?> xml = (Map<?, ?>) ((Map<?, ?>) client("admin", "").postForResult(camera.url("/xml"), null, null, "GET")).get("sd");
        assertEquals("1", ((Map<?, ?>) xml.get("record")).get("enable"));
        assertEquals(Arrays.asList("a", "b"), xml.get("file"));

        // Not well-formed XML: the body text itself comes back.
        assertEquals("<sd><record>", client("admin", "").postForResult(camera.url("/badxml"), null, null, "GET"));

        Map<?, ?> json = (Map<?, ?>) client("admin", "").postForResult(camera.url("/json"), null, null, "GET");
        assertEquals("ok", json.get("status"));
        assertEquals(Arrays.asList(1, 2), json.get("list"));

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ssid", "my net&1");
        assertEquals("ssid=my+net%261|POST", client("admin", "").postForResult(camera.url("/form"), params, null, "POST"));
        camera.close();
    }
}
