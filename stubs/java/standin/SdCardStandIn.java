package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for a camera's SD card, beside CameraStandIn (which holds the card's folders): the
 * recorder setting (recorder.cgi, key=value on a read, XML after a set), the format
 * (sdcard_format.cgi empties the card and frees its space) and the download of a clip as an MP4
 * or of its ".jpg" thumbnail as a JPEG (sdcard_download.cgi).
 */
public class SdCardStandIn {
    final CameraStandIn camera;
    public String recycle = "1";
    public String enable = "1";

    public SdCardStandIn(CameraStandIn camera) {
        this.camera = camera;
    }

    /** The reply for path, or null when the path is not the SD card's. */
    synchronized byte[] answer(String path, Map<String, String> query) throws IOException {
        if (path.equals("/cgi/admin/recorder.cgi")) {
            if (query.get("recycle") != null) {
                recycle = query.get("recycle");
                return ("<?xml version=\"1.0\"?><root><record><enable>" + enable + "</enable></record><recycle>"
                        + recycle + "</recycle><keepSpace>500</keepSpace></root>").getBytes("UTF-8");
            }
            return ("enable=" + enable + "\nrecycle=" + recycle + "\nkeepSpace=500\n").getBytes("UTF-8");
        }
        if (path.equals("/config/sdcard_format.cgi") && "go".equals(query.get("format"))) {
            synchronized (camera) {
                camera.sdcard.clear();
                Map<String, String> sd = camera.cgi.get("/config/sdcard.cgi");
                sd.put("free", sd.get("total"));
            }
            return "result=ok\n".getBytes("UTF-8");
        }
        if (path.equals("/config/sdcard_download.cgi") && query.get("file") != null) {
            String file = query.get("file");
            String mp4 = file.replace(".jpg", ".mp4");
            if (!holds(query.get("path"), mp4)) {
                return null;
            }
            return file.endsWith(".jpg") ? CameraStandIn.clipBytes(mp4) : mp4(mp4);
        }
        return null;
    }

    private boolean holds(String path, String clip) {
        String[] parts = path == null ? new String[0] : path.replaceFirst("^/", "").split("/");
        synchronized (camera) {
            TreeMap<String, List<String>> hours = parts.length == 2 ? camera.sdcard.get(parts[0]) : null;
            return hours != null && hours.containsKey(parts[1]) && hours.get(parts[1]).contains(clip);
        }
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
