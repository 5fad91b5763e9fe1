package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a camera's settings CGIs, on loopback only, beside a CameraStandIn whose settings it
 * shares: each GET of a .cgi path stores the query's key=value pairs under that path and answers
 * every pair the path holds as key=value lines (CameraStandIn.cgiReply). The site survey
 * (/config/wlansurvey.cgi, /sitesurvey.cgi) lists the networks in range, one ssid, signal, mode,
 * encryption and auth line each. /dgsounddb.cgi and /dev2/dgsounddb.cgi stream the sound level the
 * camera hears (soundDb), one byte a sample. Plain HTTP/1.1 over a socket so the challenge header keeps its
 * case (WWW-Authenticate: Basic), then Basic admin and the camera's password.
 * Run beside the camera: new CameraCgiStandIn(camera).start(0), then point the app's camera port at getPort().
 */
public class CameraCgiStandIn {
    private final CameraStandIn camera;
    private ServerSocket server;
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
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket s = server.accept();
                        new Thread(new Runnable() {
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

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
        }
    }

    private void serve(Socket s) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            String request = in.readLine();
            String auth = null;
            String line;
            while ((line = in.readLine()) != null && line.length() > 0) {
                if (line.toLowerCase().startsWith("authorization:")) {
                    auth = line.substring(14).trim();
                }
            }
            OutputStream out = s.getOutputStream();
            String target = request == null ? "/" : request.split(" ")[1];
            String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
            String expected = "Basic " + Base64.getEncoder().encodeToString(("admin:" + camera.password).getBytes("UTF-8"));
            if (!expected.equals(auth)) {
                answer(out, "401 Unauthorized", "WWW-Authenticate: Basic realm=\"camera\"\r\n", "401 Unauthorized");
            } else if (path.endsWith("dgsounddb.cgi")) {
                synchronized (this) {
                    soundStreams++;
                }
                byte[] samples = new byte[30];
                java.util.Arrays.fill(samples, (byte) soundDb);
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + samples.length
                        + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                out.write(samples);
                out.flush();
            } else if (!path.endsWith(".cgi")) {
                answer(out, "404 Not Found", "", "404 not found");
            } else {
                synchronized (this) {
                    requests++;
                }
                answer(out, "200 OK", "", path.endsWith("survey.cgi") ? survey() : camera.cgiReply(path, query(target)));
            }
            s.close();
        } catch (IOException e) {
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

    private static Map<String, String> query(String target) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        int q = target.indexOf('?');
        if (q < 0) {
            return map;
        }
        for (String pair : target.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static void answer(OutputStream out, String status, String headers, String body) throws IOException {
        byte[] b = body.getBytes("UTF-8");
        out.write(("HTTP/1.1 " + status + "\r\n" + headers + "Content-Type: text/plain\r\nContent-Length: " + b.length
                + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
        out.write(b);
        out.flush();
    }
}
