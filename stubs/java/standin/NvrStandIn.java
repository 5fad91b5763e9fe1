/*
 * NVR stand-in: a loopback TCP server speaking the NUSP text protocol that app/rentefen/client
 * speaks. USERLOGIN checks the user name and the password bytes (the app's own rc4Crypt of the
 * held password), answers with a session number and the camera list (indexed headers from
 * firmware 2.8.0 on, comma lists before), then keeps the socket as the text session and answers
 * each KEEPALIVE with ACK. DESCRIBE answers 200 with the camera's own 64-byte stream header (the
 * MJPEG tag, its width, height and frame rate) for a camera that is online, 404 otherwise; SETUP,
 * PLAY, TEARDOWN, QUERYIODEV and PTZCONTROL check the session. SETUP keeps its socket as the
 * stream; PLAY then sends the camera's own frames on it (JPEGs of its size filled with its colour,
 * in the NVR's packets: a 28-byte header, a 12-byte packet header of type 0x1002, the payload)
 * until TEARDOWN or the client closes it.
 * An HTTP GET of /common/info.cgi answers with its MAC address, as the tunnel's local probe asks.
 * Start: java -cp target/classes standin.NvrStandIn [port] [password]
 */
package standin;

import app.http.engine.CryptoUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NvrStandIn {
    /** A camera: name, model, id, channel, ptz ("1" or "0"), online, and the size of its frames. */
    public static class Camera {
        public String name, model;
        public int id, channel;
        public boolean ptz, online = true;
        public int width = 640, height = 480, fps = 10;

        public Camera(String name, String model, int id, int channel, boolean ptz) {
            this.name = name;
            this.model = model;
            this.id = id;
            this.channel = channel;
            this.ptz = ptz;
        }

        /** The colour that fills this camera's frames, one per camera id. */
        public int colour() {
            return java.awt.Color.HSBtoRGB(id * 0.3f, 0.9f, 0.9f) & 0xFFFFFF;
        }
    }

    public final List<Camera> cameras = new ArrayList<>();
    public String user = "admin";
    public String mac = "00:18:e7:00:00:99";
    public String password;
    public String version = "2.8.0";
    public volatile int keepalives;
    /** The TEARDOWNs of a known session, and the camera streams sending frames now. */
    public volatile int teardowns;
    public final java.util.concurrent.atomic.AtomicInteger playing = new java.util.concurrent.atomic.AtomicInteger();
    public final List<String> ptzCommands = new ArrayList<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    /** The stream socket of each SETUP, by the session it answered. */
    private final Map<String, Socket> streams = new HashMap<>();
    private int nextSession = 1000;
    private ServerSocket server;

    public NvrStandIn(String password) {
        this.password = password;
    }

    public int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> serve(s)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String first = in.readLine();
            if (first == null) {
                s.close();
                return;
            }
            Map<String, String> h = new HashMap<>();
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                int i = line.indexOf(": ");
                if (i > 0) h.put(line.substring(0, i), line.substring(i + 2));
            }
            String[] req = first.split(" ");
            String method = req[0];
            if (method.equals("GET") && req.length > 1 && req[1].endsWith("/common/info.cgi")) {
                String body = "macaddr=" + mac + "\n";
                send(out, "HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + body.length()
                        + "\r\nConnection: close\r\n\r\n" + body);
                s.close();
                return;
            }
            String stream = req.length > 1 ? req[1].substring(req[1].lastIndexOf('/') + 1) : "";
            String ver = req.length > 2 ? req[2] : "NUSP/1.0";
            if (method.equals("USERLOGIN")) {
                byte[] pass = new byte[Integer.parseInt(h.getOrDefault("Password-Length", "0"))];
                in.readFully(pass);
                byte[] expected = CryptoUtil.rc4Crypt(password, null);
                if (!user.equals(h.get("Username")) || !Arrays.equals(pass, expected == null ? new byte[0] : expected)) {
                    send(out, ver + " 401 Unauthorized\r\nCSeq: " + h.get("CSeq") + "\r\n\r\n");
                    s.close();
                    return;
                }
                String session;
                synchronized (this) {
                    session = String.valueOf(nextSession++);
                    sessions.put(session, 0);
                }
                send(out, ver + " 200 OK\r\nCSeq: " + h.get("CSeq") + "\r\nUser-Session-No: " + session
                        + "\r\nServer-Version: " + version + "\r\n" + cameraHeaders() + "\r\n");
                textSession(in, out, session);
                s.close();
                return;
            }
            Camera cam = camera(stream);
            String reply;
            switch (method) {
                case "DESCRIBE":
                    if (cam == null || !cam.online) {
                        reply = ver + " 404 Not Found\r\nCSeq: " + h.get("CSeq") + "\r\n\r\n";
                        break;
                    }
                    send(out, ver + " 200 OK\r\nCSeq: " + h.get("CSeq") + "\r\nContent-Length: 64\r\n\r\n");
                    ByteBuffer b = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
                    // The MJPEG tag, type 1, the camera's width, height and frame rate, OSD off.
                    b.putInt(0x4A4D554E).putShort((short) 1).putShort((short) cam.width).putShort((short) cam.height).putShort((short) cam.fps).putInt(0);
                    out.write(b.array());
                    out.flush();
                    s.close();
                    return;
                case "SETUP":
                    if (known(h.get("User-Session-No")) && cam != null) {
                        String ses = h.get("User-Session-No") + "-" + cam.id;
                        synchronized (streams) {
                            streams.put(ses, s);
                        }
                        reply = ver + " 200 OK\r\nSession: " + ses + "\r\n\r\n";
                    } else {
                        reply = ver + " 454 Session Not Found\r\n\r\n";
                    }
                    break;
                case "PLAY":
                case "TEARDOWN": {
                    String ses = h.getOrDefault("Session", "");
                    reply = known(ses.split("-")[0]) ? ver + " 200 OK\r\nCSeq: " + h.get("CSeq") + "\r\n\r\n" : ver + " 454 Session Not Found\r\n\r\n";
                    Socket socket;
                    synchronized (streams) {
                        socket = method.equals("PLAY") ? streams.get(ses) : streams.remove(ses);
                    }
                    if (socket != null && known(ses.split("-")[0])) {
                        if (method.equals("PLAY")) {
                            Camera played = camera("live#" + ses.substring(ses.indexOf('-') + 1));
                            new Thread(() -> streamFrames(socket, played)).start();
                        } else {
                            teardowns++;
                            socket.close();
                        }
                    }
                    break;
                }
                case "PTZCONTROL":
                    if (known(h.get("User-Session-No")) && cam != null && cam.ptz) {
                        synchronized (ptzCommands) {
                            ptzCommands.add(cam.id + ":" + h.get("Control"));
                        }
                        reply = ver + " 200 OK\r\nCSeq: " + h.get("CSeq") + "\r\n\r\n";
                    } else {
                        reply = ver + " 403 Forbidden\r\n\r\n";
                    }
                    break;
                case "QUERYIODEV":
                    reply = known(h.get("User-Session-No")) ? ver + " 200 OK\r\nCSeq: " + h.get("CSeq") + "\r\nIO-Count: 0\r\n\r\n" : ver + " 454 Session Not Found\r\n\r\n";
                    break;
                default:
                    reply = ver + " 501 Not Implemented\r\n\r\n";
            }
            send(out, reply);
            if (!method.equals("SETUP")) s.close();
        } catch (IOException e) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Sends the camera's frames on its stream socket until the socket closes. */
    private void streamFrames(Socket stream, Camera cam) {
        playing.incrementAndGet();
        try {
            OutputStream out = stream.getOutputStream();
            for (int n = 0; !stream.isClosed(); n++) {
                byte[] jpeg = frame(cam, n);
                ByteBuffer b = ByteBuffer.allocate(4 + 28 + 12).order(ByteOrder.LITTLE_ENDIAN);
                b.putInt(0, 28);
                b.putInt(4 + 4, jpeg.length + 12);
                b.putShort(4 + 28, (short) 0x1002);
                b.putInt(4 + 28 + 4, n * 1000 / cam.fps);
                synchronized (out) {
                    out.write(b.array());
                    out.write(jpeg);
                    out.flush();
                }
                Thread.sleep(1000 / cam.fps);
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            playing.decrementAndGet();
        }
    }

    /** A frame of the camera: its size, filled with its colour, with its name and the frame number. */
    static byte[] frame(Camera cam, int n) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(cam.width, cam.height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(cam.colour()));
        g.fillRect(0, 0, cam.width, cam.height);
        g.setColor(java.awt.Color.WHITE);
        g.drawString(cam.name + " " + n, 10, cam.height - 10);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** The text session: each KEEPALIVE message is answered with ACK until the client closes. */
    private void textSession(DataInputStream in, OutputStream out, String session) throws IOException {
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.startsWith("KEEPALIVE ")) {
                keepalives++;
                send(out, "ACK NUTEXTSESSION/1.0\r\nContent-Length:0\r\n\r\n");
            }
        }
        synchronized (this) {
            sessions.remove(session);
        }
    }

    private synchronized boolean known(String session) {
        return session != null && sessions.containsKey(session);
    }

    /** "live#<n>_Low" or "live#<n>": the camera whose id or channel is n. */
    private Camera camera(String stream) {
        if (!stream.startsWith("live#")) return null;
        String n = stream.substring(5).replace("_Low", "");
        for (Camera c : cameras) {
            if (String.valueOf(c.id).equals(n) || String.valueOf(c.channel).equals(n)) return c;
        }
        return null;
    }

    private String cameraHeaders() {
        StringBuilder b = new StringBuilder();
        if (compare(version, "2.8.0") >= 0) {
            b.append("Camera-Count: ").append(cameras.size()).append("\r\n");
            for (int i = 0; i < cameras.size(); i++) {
                Camera c = cameras.get(i);
                b.append("Camera-Names_").append(i).append(": ").append(c.name).append("\r\n")
                        .append("Camera-Models_").append(i).append(": ").append(c.model).append("\r\n")
                        .append("Camera-ID_").append(i).append(": ").append(c.id).append("\r\n")
                        .append("Channel-Numbers_").append(i).append(": ").append(c.channel).append("\r\n")
                        .append("Camera-PTZs_").append(i).append(": ").append(c.ptz ? "1" : "0").append("\r\n");
            }
        } else {
            String[] names = new String[cameras.size()], models = new String[cameras.size()], ids = new String[cameras.size()],
                    chans = new String[cameras.size()], ptzs = new String[cameras.size()];
            for (int i = 0; i < cameras.size(); i++) {
                Camera c = cameras.get(i);
                names[i] = c.name;
                models[i] = c.model;
                ids[i] = String.valueOf(c.id);
                chans[i] = String.valueOf(c.channel);
                ptzs[i] = c.ptz ? "1" : "0";
            }
            b.append("Camera-Names: ").append(String.join(",", names)).append("\r\n")
                    .append("Camera-Models: ").append(String.join(",", models)).append("\r\n")
                    .append("Camera-ID: ").append(String.join(",", ids)).append("\r\n")
                    .append("Channel-Numbers: ").append(String.join(",", chans)).append("\r\n")
                    .append("Camera-PTZs: ").append(String.join(",", ptzs)).append("\r\n");
        }
        return b.toString();
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.min(x.length, y.length); i++) {
            int d = Integer.compare(Integer.parseInt(x[i]), Integer.parseInt(y[i]));
            if (d != 0) return d;
        }
        return Integer.compare(x.length, y.length);
    }

    private static void send(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    public static void main(String[] args) throws Exception {
        NvrStandIn nvr = new NvrStandIn(args.length > 1 ? args[1] : "");
        nvr.cameras.add(new Camera("Front door", "DCS-942L", 1, 1, false));
        nvr.cameras.add(new Camera("Garage", "DCS-5222L", 2, 2, true));
        System.out.println("NVR stand-in on 127.0.0.1:" + nvr.start(args.length > 0 ? Integer.parseInt(args[0]) : 5150));
        Thread.currentThread().join();
    }
}
