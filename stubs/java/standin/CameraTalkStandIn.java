package standin;

import app.dcp.device.DcpUtils;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for a camera's talk upload, POST /dev2/dgtalkie.cgi, on loopback (not a real camera).
 * On SocketHttpServer so its headers keep their case (WWW-Authenticate). An empty POST
 * answers 401 with a Digest challenge, 200 once authorised, or 409 while another client talks.
 * The upload is a stream of 40-byte little-endian WAV-style headers (mark 0xF6010000, data size at
 * 8), each followed by its audio bytes, and 32-byte control messages (mark 0xF7010000); it counts
 * chunks, audio bytes and control commands. User admin, its password given at start. The camera
 * (CameraStandIn.talk) serves it on its own address with its own password.
 * Run alone: java -cp target/classes standin.CameraTalkStandIn [port] [password].
 */
public class CameraTalkStandIn {
    private final SocketHttpServer server;
    private final CameraStandIn camera;
    private final String password;
    private final String nonce = Long.toHexString(System.nanoTime());
    private volatile boolean talking;
    private volatile int chunks;
    private volatile long audioBytes;
    private volatile int commands;

    /** Listens on a port of its own, with the given password. */
    public CameraTalkStandIn(int port, String password) throws IOException {
        this.password = password;
        this.camera = null;
        server = new SocketHttpServer(port, null, this::handle);
    }

    /** The camera's own talk path, served on its address with its password. */
    CameraTalkStandIn(CameraStandIn camera) {
        this.password = null;
        this.camera = camera;
        server = null;
    }

    public CameraTalkStandIn start() {
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    public int port() {
        return server.getPort();
    }

    public int chunks() {
        return chunks;
    }

    public long audioBytes() {
        return audioBytes;
    }

    public int commands() {
        return commands;
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String length = ex.getRequestHeaders().getFirst("Content-Length");
            if (!"POST".equals(ex.getRequestMethod()) || !"/dev2/dgtalkie.cgi".equals(ex.getRequestURI().getPath())) {
                answer(ex, 404);
            } else if (!authorised(ex.getRequestHeaders().getFirst("Authorization"))) {
                ex.getResponseHeaders().add("WWW-Authenticate", "Digest realm=\"camera\", nonce=\"" + nonce + "\", qop=\"auth\"");
                answer(ex, 401);
            } else if ("0".equals(length)) {
                answer(ex, talking ? 409 : 200);
            } else {
                talking = true;
                try {
                    upload(ex.getRequestBody());
                } finally {
                    talking = false;
                }
                answer(ex, 200);
            }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private void upload(InputStream in) throws IOException {
        byte[] head = new byte[40];
        while (in.readNBytes(head, 0, 4) == 4) {
            int mark = le(head, 0);
            if (mark == 0xF7010000) {
                in.readNBytes(28);
                commands++;
                continue;
            }
            if (in.readNBytes(head, 4, 36) != 36) {
                return;
            }
            int size = le(head, 8);
            byte[] audio = in.readNBytes(size);
            chunks++;
            audioBytes += audio.length;
        }
    }

    private boolean authorised(String auth) {
        if (auth == null || !auth.startsWith("Digest ")) {
            return false;
        }
        Map<String, String> d = new LinkedHashMap<String, String>();
        for (String part : auth.substring(7).split(",")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                d.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim().replace("\"", ""));
            }
        }
        String ha1 = DcpUtils.md5Hex("admin:" + d.get("realm") + ":" + (camera != null ? camera.password : password));
        String ha2 = DcpUtils.md5Hex("POST:" + d.get("uri"));
        String expected = d.get("qop") == null || "null".equals(d.get("qop"))
                ? DcpUtils.md5Hex(ha1 + ":" + d.get("nonce") + ":" + ha2)
                : DcpUtils.md5Hex(ha1 + ":" + d.get("nonce") + ":" + d.get("nc") + ":" + d.get("cnonce") + ":" + d.get("qop") + ":" + ha2);
        return "admin".equals(d.get("username")) && expected.equals(d.get("response"));
    }

    private static void answer(HttpExchange ex, int code) throws IOException {
        ex.sendResponseHeaders(code, -1);
    }

    private static int le(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        CameraTalkStandIn s = new CameraTalkStandIn(port, args.length > 1 ? args[1] : "").start();
        System.out.println("camera talk stand-in on http://127.0.0.1:" + s.port());
    }
}
