package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for a camera's SD card CGIs, on loopback only, beside a CameraStandIn whose card
 * (date and hour folders of clips) and settings it shares. It runs on SocketHttpServer (the
 * challenge header keeps its case, WWW-Authenticate: Basic), then Basic admin and the camera's
 * password. It answers sdcard.cgi (status, total, used, free), sdcard_list.cgi (paged, from the
 * camera), sdcard_delete.cgi (clips by name, or
 * hours by name under a date), sdcard_format.cgi?format=go (empties the card), recorder.cgi
 * (XML, after setting recycle when one is sent) and sdcard_download.cgi (a clip as an MP4, its
 * ".jpg" as a JPEG); any other .cgi as the camera's settings.
 * The camera answers these paths on its own address through answer(); run alone beside it:
 * new SdCardStandIn(camera).start(0), then point the camera's HTTP port at getPort().
 */
public class SdCardStandIn {
    final CameraStandIn camera;
    public String recycle = "1";
    public String enable = "1";
    private SocketHttpServer server;

    public SdCardStandIn(CameraStandIn camera) {
        this.camera = camera;
    }

    public SdCardStandIn start(int port) throws IOException {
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
            Map<String, String> query = CameraStandIn.parseQuery(ex.getRequestURI().getRawQuery());
            boolean authorized = camera.authorized(ex);
            byte[] body = authorized && path.endsWith(".cgi") ? answer(path, query) : null;
            if (!authorized) {
                ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"camera\"");
                CameraStandIn.reply(ex, 401, "text/plain", "401 Unauthorized".getBytes());
            } else if (body == null) {
                CameraStandIn.reply(ex, 404, "text/plain", "404 not found".getBytes());
            } else {
                String file = query.get("file") == null ? "" : query.get("file");
                String type = path.endsWith("recorder.cgi") ? "text/xml" : !path.endsWith("download.cgi") ? "text/plain" : file.endsWith(".jpg") ? "image/jpeg" : "video/mp4";
                CameraStandIn.reply(ex, 200, type, body);
            }
        } finally {
            ex.close();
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
                return ((sd.get("status") == null ? "" : "status=" + sd.get("status") + "\n") + "total=" + sd.get("total") + "\nused=" + used + "\nfree="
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
}
