package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a camera's settings CGIs, on loopback only, beside a CameraStandIn whose settings it
 * shares: each GET of a .cgi path stores the query's key=value pairs under that path and answers
 * every pair the path holds as key=value lines (CameraStandIn.cgiReply). The site survey
 * (/config/wlansurvey.cgi, /sitesurvey.cgi) lists the networks in range, one ssid, signal, mode,
 * encryption and auth line each. /dgsounddb.cgi and /dev2/dgsounddb.cgi stream the sound level the
 * camera hears (soundDb), one byte a sample, for as long as the client reads. It runs on
 * SocketHttpServer (WWW-Authenticate: Basic), then Basic admin and the camera's password.
 * The camera serves the same handlers on its own address; run alone beside it:
 * new CameraCgiStandIn(camera).start(0), then point the app's camera port at getPort().
 */
public class CameraCgiStandIn {
    private final CameraStandIn camera;
    private SocketHttpServer server;
    public int requests;
    /** Networks in range: ssid, signal, mode, encryption, auth. */
    public final List<String[]> networks = new ArrayList<String[]>();
    /** Sound level in dB the camera hears, and how many level streams were read. */
    public int soundDb = 60;
    public int soundStreams;

    public CameraCgiStandIn(CameraStandIn camera) {
        this.camera = camera;
        networks.add(new String[]{"home", "80", "Infrastructure", "AES", "WPA2PSK"});
        networks.add(new String[]{"guest", "40", "Infrastructure", "none", "open"});
    }

    public CameraCgiStandIn start(int port) throws IOException {
        server = new SocketHttpServer(port, null, this::handle);
        return this;
    }

    public int getPort() {
        return server.getPort();
    }

    public void stop() {
        server.stop();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!camera.authorized(ex)) {
                ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"camera\"");
                CameraStandIn.reply(ex, 401, "text/plain", "401 Unauthorized".getBytes());
            } else if (path.endsWith("dgsounddb.cgi")) {
                streamSound(ex);
            } else if (!path.endsWith(".cgi")) {
                CameraStandIn.reply(ex, 404, "text/plain", "404 not found".getBytes());
            } else {
                synchronized (this) {
                    requests++;
                }
                String body = path.endsWith("survey.cgi") ? survey() : camera.cgiReply(path, CameraStandIn.parseQuery(ex.getRequestURI().getRawQuery()));
                CameraStandIn.reply(ex, 200, "text/plain", body.getBytes("UTF-8"));
            }
        } finally {
            ex.close();
        }
    }

    /** The sound level stream: a window of 30 samples, then a sample every 200 ms until the client goes away. */
    void streamSound(HttpExchange ex) throws IOException {
        synchronized (this) {
            soundStreams++;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        try {
            for (int n = 0; n < 100000; n++) {
                out.write(soundDb);
                if (n >= 30) {
                    out.flush();
                    Thread.sleep(200);
                }
            }
        } catch (Exception ignored) {
            // the client went away
        }
    }

    String survey() {
        StringBuilder sb = new StringBuilder();
        for (String[] n : networks) {
            sb.append("ssid=").append(n[0]).append("\nsignal=").append(n[1]).append("\nmode=").append(n[2])
                    .append("\nencryption=").append(n[3]).append("\nauth=").append(n[4]).append('\n');
        }
        return sb.toString();
    }
}
