package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for a camera's SD card CGIs, on loopback only, beside a CameraStandIn whose card
 * (date and hour folders of clips) and settings it shares. Plain HTTP/1.1 over a socket so the
 * challenge header keeps its case (WWW-Authenticate: Basic), then Basic admin and the camera's
 * password. It answers sdcard.cgi (status, total, used, free), sdcard_list.cgi (paged, from the
 * camera), sdcard_delete.cgi (clips by name, or
 * hours by name under a date), sdcard_format.cgi?format=go (empties the card), recorder.cgi
 * (XML, after setting recycle when one is sent) and sdcard_download.cgi (a clip as an MP4, its
 * ".jpg" as a JPEG); any other .cgi as the camera's settings.
 * Run beside the camera: new SdCardStandIn(camera).start(0), then point the camera's HTTP port at getPort().
 */
public class SdCardStandIn {
    final CameraStandIn camera;
    public String recycle = "1";
    public String enable = "1";
    private ServerSocket server;

    public SdCardStandIn(CameraStandIn camera) {
        this.camera = camera;
    }

    public SdCardStandIn start(int port) throws IOException {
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
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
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
            byte[] body = expected.equals(auth) && path.endsWith(".cgi") ? answer(path, query(target)) : null;
            if (!expected.equals(auth)) {
                reply(out, "401 Unauthorized", "WWW-Authenticate: Basic realm=\"camera\"\r\n", "text/plain", "401 Unauthorized".getBytes());
            } else if (body == null) {
                reply(out, "404 Not Found", "", "text/plain", "404 not found".getBytes());
            } else {
                String type = path.endsWith("recorder.cgi") ? "text/xml" : !path.endsWith("download.cgi") ? "text/plain" : target.contains(".jpg") ? "image/jpeg" : "video/mp4";
                reply(out, "200 OK", "", type, body);
            }
            s.close();
        } catch (IOException e) {
        }
    }

    /** The reply for a .cgi path, or null for a file the card doesn't hold. */
    byte[] answer(String path, Map<String, String> query) throws IOException {
        synchronized (camera) {
            if (path.equals("/cgi/admin/recorder.cgi")) {
                if (query.get("recycle") != null) {
                    recycle = query.get("recycle");
                }
                return ("<?xml version=\"1.0\"?><root><record><enable>" + enable + "</enable></record><recycle>"
                        + recycle + "</recycle><keepSpace>500</keepSpace></root>").getBytes("UTF-8");
            }
            Map<String, String> sd = camera.cgi.get("/config/sdcard.cgi");
            if (path.equals("/config/sdcard.cgi")) {
                int used = Integer.parseInt(sd.get("total")) - Integer.parseInt(sd.get("free"));
                return ("status=" + sd.get("status") + "\ntotal=" + sd.get("total") + "\nused=" + used + "\nfree="
                        + sd.get("free") + "\n").getBytes("UTF-8");
            }
            if (path.equals("/config/sdcard_format.cgi") && "go".equals(query.get("format"))) {
                camera.sdcard.clear();
                sd.put("free", sd.get("total"));
                sd.put("status", "ready");
                return "result=ok\n".getBytes("UTF-8");
            }
            if (path.equals("/config/sdcard_list.cgi")) {
                return camera.sdList(query).getBytes("UTF-8");
            }
            if (path.equals("/config/sdcard_delete.cgi")) {
                String[] parts = query.containsKey("path") ? query.get("path").replaceFirst("^/", "").split("/") : new String[0];
                if (parts.length == 1 && query.get("name") != null && camera.sdcard.containsKey(parts[0])) {
                    for (String hour : query.get("name").split(":")) {
                        camera.sdcard.get(parts[0]).remove(hour);
                    }
                    if (camera.sdcard.get(parts[0]).isEmpty()) {
                        camera.sdcard.remove(parts[0]);
                    }
                    return "result=ok\n".getBytes("UTF-8");
                }
                return camera.sdDelete(query).getBytes("UTF-8");
            }
            if (path.equals("/config/sdcard_download.cgi")) {
                String file = query.get("file") == null ? "" : query.get("file");
                String clip = file.replace(".jpg", ".mp4");
                if (!holds(query.get("path"), clip)) {
                    return null;
                }
                return file.endsWith(".jpg") ? CameraStandIn.clipBytes(clip) : mp4(clip);
            }
            return camera.cgiReply(path, query).getBytes("UTF-8");
        }
    }

    private boolean holds(String path, String clip) {
        String[] parts = path == null ? new String[0] : path.replaceFirst("^/", "").split("/");
        TreeMap<String, List<String>> hours = parts.length == 2 ? camera.sdcard.get(parts[0]) : null;
        return hours != null && hours.containsKey(parts[1]) && hours.get(parts[1]).contains(clip);
    }

    /** An MP4 file: its ftyp box, then an mdat box holding the clip's first frame. */
    static byte[] mp4(String clip) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        box(out, "ftyp", "isom\0\0\2\0isomiso2mp41".getBytes("ISO-8859-1"));
        box(out, "mdat", CameraStandIn.clipBytes(clip));
        return out.toByteArray();
    }

    private static void box(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        int size = 8 + body.length;
        out.write(new byte[] { (byte) (size >>> 24), (byte) (size >>> 16), (byte) (size >>> 8), (byte) size });
        out.write(type.getBytes("ISO-8859-1"));
        out.write(body);
    }

    private static void reply(OutputStream out, String status, String headers, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\n" + headers + "Content-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
        out.write(body);
        out.flush();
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
}
