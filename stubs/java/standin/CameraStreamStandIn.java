package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * Stand-in for a camera's streaming side over HTTP on loopback (not a real camera): the stream
 * list /config/stream_info.cgi (key=value lines), an MJPEG stream /video/mjpg.cgi made of JPEG
 * frames it draws itself (a frame counter and a moving bar), and the talk upload
 * POST /dev2/dgtalkie.cgi, whose audio chunks it counts. Requests need Basic auth admin:password.
 * Run alone: java -cp target/classes standin.CameraStreamStandIn [port] [password].
 */
public class CameraStreamStandIn {
    static final String BOUNDARY = "--video boundary--";

    private final HttpServer server;
    private final String password;
    private final int width;
    private final int height;
    private final AtomicInteger framesSent = new AtomicInteger();
    private final AtomicInteger talkChunks = new AtomicInteger();
    private final AtomicLong talkBytes = new AtomicLong();
    private volatile boolean talking;

    public CameraStreamStandIn(int port, String password) throws IOException {
        this.password = password;
        this.width = 320;
        this.height = 240;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/config/stream_info.cgi", this::streamInfo);
        server.createContext("/video/mjpg.cgi", this::mjpeg);
        server.createContext("/dev2/dgtalkie.cgi", this::talk);
    }

    public CameraStreamStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public int framesSent() {
        return framesSent.get();
    }

    public int talkChunks() {
        return talkChunks.get();
    }

    public long talkBytes() {
        return talkBytes.get();
    }

    private boolean authorized(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String expected = "Basic " + Base64.getEncoder().encodeToString(("admin:" + password).getBytes());
        if (expected.equals(auth)) {
            return true;
        }
        ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"camera\"");
        ex.sendResponseHeaders(401, -1);
        ex.close();
        return false;
    }

    private void streamInfo(HttpExchange ex) throws IOException {
        if (!authorized(ex)) {
            return;
        }
        String body = "vprofilenum=2\r\n"
                + "vprofile1=MJPEG\r\nvprofileurl1=/video/mjpg.cgi\r\nvprofileres1=" + width + "x" + height + "\r\n"
                + "vprofile2=MJPEG\r\nvprofileurl2=/video/mjpg.cgi?profileid=2\r\nvprofileres2=" + (width * 2) + "x" + (height * 2) + "\r\n"
                + "aprofilenum=1\r\naprofile1=G.711\r\n";
        byte[] bytes = body.getBytes("UTF-8");
        ex.getResponseHeaders().add("Content-Type", "text/plain");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** One JPEG picture showing the frame number n and a bar whose place moves with n. */
    byte[] frame(int n) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x20, 0x60, 0xA0));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.ORANGE);
        g.fillRect((n * 16) % width, height / 2 - 10, 40, 20);
        g.setColor(Color.WHITE);
        g.drawString("frame " + n, 10, 20);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    private void mjpeg(HttpExchange ex) throws IOException {
        if (!authorized(ex)) {
            return;
        }
        ex.getResponseHeaders().add("Content-Type", "multipart/x-mixed-replace; boundary=" + BOUNDARY);
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        try {
            for (int n = 0; ; n++) {
                byte[] jpeg = frame(n);
                out.write(("--" + BOUNDARY + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n").getBytes());
                out.write(jpeg);
                out.write("\r\n".getBytes());
                out.flush();
                framesSent.incrementAndGet();
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            // the viewer went away
        } finally {
            ex.close();
        }
    }

    /**
     * The talk upload: an empty POST answers 200, or 409 while another client talks; the upload
     * itself is a stream of 40-byte little-endian headers (riff mark, format size, data size, ...)
     * each followed by data-size bytes of audio, or 32-byte control messages (mark 0xF7010000).
     */
    private void talk(HttpExchange ex) throws IOException {
        if (!authorized(ex)) {
            return;
        }
        String length = ex.getRequestHeaders().getFirst("Content-Length");
        if (length == null || "0".equals(length)) {
            ex.sendResponseHeaders(talking ? 409 : 200, -1);
            ex.close();
            return;
        }
        talking = true;
        InputStream in = ex.getRequestBody();
        byte[] head = new byte[8];
        try {
            while (readFully(in, head, 4)) {
                int mark = le(head, 0);
                if (mark == 0xF7010000) {
                    in.readNBytes(28);
                    continue;
                }
                if (!readFully(in, head, 8) ) {
                    break;
                }
                int dataSize = le(head, 4);
                in.readNBytes(40 - 12);
                byte[] audio = in.readNBytes(dataSize);
                talkChunks.incrementAndGet();
                talkBytes.addAndGet(audio.length);
            }
        } finally {
            talking = false;
            ex.sendResponseHeaders(200, -1);
            ex.close();
        }
    }

    private static boolean readFully(InputStream in, byte[] buf, int count) throws IOException {
        int n = in.readNBytes(buf, 0, count);
        return n == count;
    }

    private static int le(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        CameraStreamStandIn s = new CameraStreamStandIn(port, args.length > 1 ? args[1] : "").start();
        System.out.println("camera stream stand-in on http://127.0.0.1:" + s.port());
    }
}
