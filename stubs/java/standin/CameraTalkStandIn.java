package standin;

import app.dcp.device.DcpUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for a camera's talk upload, POST /dev2/dgtalkie.cgi, on loopback (not a real camera).
 * Plain HTTP/1.1 over a socket so its headers keep their case (WWW-Authenticate). An empty POST
 * answers 401 with a Digest challenge, 200 once authorised, or 409 while another client talks.
 * The upload is a stream of 40-byte little-endian WAV-style headers (mark 0xF6010000, data size at
 * 8), each followed by its audio bytes, and 32-byte control messages (mark 0xF7010000); it counts
 * chunks, audio bytes and control commands. User admin, its password given at start.
 * Run alone: java -cp target/classes standin.CameraTalkStandIn [port] [password].
 */
public class CameraTalkStandIn {
    private final ServerSocket server;
    private final String password;
    private final String nonce = Long.toHexString(System.nanoTime());
    private volatile boolean talking;
    private volatile int chunks;
    private volatile long audioBytes;
    private volatile int commands;

    public CameraTalkStandIn(int port, String password) throws IOException {
        this.password = password;
        server = new ServerSocket(port, 8, InetAddress.getLoopbackAddress());
    }

    public CameraTalkStandIn start() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket s = server.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(s);
                            }
                        }).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    public int port() {
        return server.getLocalPort();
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

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String request = line(in);
            Map<String, String> headers = new LinkedHashMap<String, String>();
            for (String h = line(in); h != null && h.length() > 0; h = line(in)) {
                int c = h.indexOf(':');
                if (c > 0) {
                    headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
                }
            }
            if (request == null || !request.startsWith("POST /dev2/dgtalkie.cgi")) {
                answer(out, "404 Not Found", "");
            } else if (!authorised(headers.get("authorization"))) {
                answer(out, "401 Unauthorized", "WWW-Authenticate: Digest realm=\"camera\", nonce=\"" + nonce + "\", qop=\"auth\"\r\n");
            } else if ("0".equals(headers.get("content-length"))) {
                answer(out, talking ? "409 Conflict" : "200 OK", "");
            } else {
                talking = true;
                try {
                    upload(in);
                } finally {
                    talking = false;
                }
                answer(out, "200 OK", "");
            }
            s.close();
        } catch (IOException ignored) {
            // the client went away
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
        String ha1 = DcpUtils.md5Hex("admin:" + d.get("realm") + ":" + password);
        String ha2 = DcpUtils.md5Hex("POST:" + d.get("uri"));
        String expected = d.get("qop") == null || "null".equals(d.get("qop"))
                ? DcpUtils.md5Hex(ha1 + ":" + d.get("nonce") + ":" + ha2)
                : DcpUtils.md5Hex(ha1 + ":" + d.get("nonce") + ":" + d.get("nc") + ":" + d.get("cnonce") + ":" + d.get("qop") + ":" + ha2);
        return "admin".equals(d.get("username")) && expected.equals(d.get("response"));
    }

    private static void answer(OutputStream out, String status, String headers) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\n" + headers + "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes());
        out.flush();
    }

    private static String line(DataInputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return c < 0 && sb.length() == 0 ? null : sb.toString();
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
