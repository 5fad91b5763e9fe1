package standin;

import app.dcp.device.DcpMessage;
import app.dcp.device.DcpUtils;
import app.http.engine.CryptoUtil;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for a camera on the LAN, on loopback only.
 * - DCP over UDP: answers discovery (1), join (2), network info (3), password check and set (4),
 *   force restart (6), server restart (8), DHCP (9) and the register flag (S) in the app's own
 *   frame format (DcpMessage), to the phone's DCP port (mydlink.dcp.listen). Commands other than 1 and 2
 *   must carry X = md5(command + the cipher key it handed out).
 * - HTTP and HTTPS (SocketHttpServer; a self-signed key made with the JDK's keytool): the camera CGI set with Basic or Digest auth (admin and its password; /common/info.cgi
 *   is open). Settings are kept per CGI path: query parameters set them and every reply lists
 *   what the path holds. /video/mjpg.cgi streams generated JPEG frames, /video/ACVS-H264.cgi raw
 *   H.264, /image/jpeg.cgi gives one JPEG,
 *   the audio paths stream a generated tone as framed u-law (APPRO's ACAS.cgi in its own 40-byte
 *   frames). The SD card holds two days of clips:
 *   sdcard_list, sdcard_delete and sdcard_download work on it. /config/notify_stream.cgi streams
 *   detector lines (md1, audio_detected, tpC, tpF) from the motion, sound and thermal settings.
 *   PTZ: ptz_preset_list lists its presets (name=pan,tilt), ptz_move.cgi?p=&t= moves to that
 *   position and ptdc.cgi?command=set_relative_pos&posX=&posY= by that step; ptz_pos.cgi reports it.
 *   user_mod.cgi sets the admin password (sealed in the password field) that signs in from then on, and
 *   reports it in to the cloud it is bound to (cloud), as a camera does. Told another Wi-Fi setting
 *   (a wireless.cgi set), it takes REJOIN_MILLIS to join its network, then reports in to that cloud too.
 *   The site survey (wlansurvey.cgi, sitesurvey.cgi) lists the networks in range (radio), dgsounddb.cgi
 *   streams the sound level it hears (radio), /dev2/dgtalkie.cgi takes the talk upload (talk).
 *   Lullabies: sys_music_list.cgi lists its built-in songs, sdcard_music_list.cgi those on its card
 *   (name|seconds, ':'-joined); sys_music_play.cgi and sdcard_play.cgi play the named file (an empty one: the
 *   first), music_stop.cgi stops.
 * Run alone: java -cp target/classes:target/test-classes standin.CameraStandIn [dcpPort] [phoneDcpPort] [httpPort]
 * and start the app with -Dmydlink.dcp.host=127.0.0.1 -Dmydlink.dcp.port=<dcpPort> -Dmydlink.dcp.listen=<phoneDcpPort>.
 */
public class CameraStandIn {
    public String mac = "B0:C5:54:12:34:56";
    public String model = "DCS-8000LH";
    public String hostName = "Living room";
    public String deviceId = "12345678";
    public String firmware = "2.02.02";
    public String version = "1.0";
    public String password = "admin123";
    public String cipherKey = "k3y0fDcp";
    public String pinCode = "12345678";
    public String pairCode = "ABCDEF";
    public String accountId = "";
    public boolean registered = false;
    /** The cloud this camera reports in to (under deviceId); none when null. */
    public CloudServer cloud;
    /** How many times it reported in to its cloud. */
    public final java.util.concurrent.atomic.AtomicInteger reportIns = new java.util.concurrent.atomic.AtomicInteger();
    /** How long it takes to join the network a Wi-Fi setting names. */
    static final long REJOIN_MILLIS = 3000;
    /** CGI settings by path; a set followed by a get returns the new value. */
    public final Map<String, Map<String, String>> cgi = new LinkedHashMap<String, Map<String, String>>();
    public int dcpCommands;
    /** The video and audio streams open now. */
    public final java.util.concurrent.atomic.AtomicInteger streams = new java.util.concurrent.atomic.AtomicInteger();
    /** The SD card: date (yyyyMMdd) to hour (HH) to clip file names. */
    public final TreeMap<String, TreeMap<String, java.util.List<String>>> sdcard = new TreeMap<String, TreeMap<String, java.util.List<String>>>();

    /** Its built-in lullabies and those on its SD card, as name|seconds; the one it plays now, or null. */
    public final java.util.List<String> songs = new java.util.ArrayList<String>(java.util.Arrays.asList("Brahms|60", "Twinkle|45"));
    public final java.util.List<String> sdSongs = new java.util.ArrayList<String>(java.util.Arrays.asList("Rain|90", "Waves|120"));
    public volatile String playing;

    /** The SD card's recorder setting, format and downloads. */
    public final SdCardStandIn sdCard = new SdCardStandIn(this);
    /** The networks in range, as the site survey lists them. */
    public final CameraCgiStandIn radio = new CameraCgiStandIn(this);
    /** The talk upload (/dev2/dgtalkie.cgi, Digest) and the chunks it counted. */
    public final CameraTalkStandIn talk = new CameraTalkStandIn(this);
    private DatagramSocket dcp;
    private int phonePort;
    private SocketHttpServer http;
    private SocketHttpServer https;
    private volatile boolean stopped;
    private final String realm = "camera";
    private final String nonce = CryptoUtil.randomHex(8);

    public CameraStandIn() {
        put("/config/stream_info.cgi", "vprofilenum=2", "vprofile1=MJPEG", "vprofileurl1=/video/mjpg.cgi",
                "vprofileres1=640x480", "vprofile2=MJPEG", "vprofileurl2=/video/mjpg.cgi?profileid=2",
                "vprofileres2=320x240", "aprofile11=G.711");
        put("/config/mic.cgi", "enable=yes");
        put("/config/speaker.cgi", "enable=yes", "volume=50");
        put("/config/motion.cgi", "enable=no", "sensitivity=50", "mbmask=");
        put("/config/audio_detection.cgi", "enable=no", "sensitivity=50");
        put("/config/thermal_detection.cgi", "enable=0", "tpC=22", "tpF=72");
        put("/config/icr.cgi", "mode=auto");
        put("/config/led.cgi", "led=on");
        put("/config/privacy.cgi", "enable=no");
        put("/users/bootup_music.cgi", "enable=yes");
        put("/config/wireless.cgi", "WirelessDisable=0", "WirelessMode=0", "SSID=home", "APSSID=", "APExtendName=");
        put("/config/wlansurvey.cgi", "ap_num=2", "ssid_1=home", "signal_1=80", "security_1=WPA2", "ssid_2=guest",
                "signal_2=40", "security_2=NONE");
        put("/config/sdcard.cgi", "status=ready", "total=32000", "free=16000");
        put("/config/ptz_pos.cgi", "p=0", "t=0");
        put("/config/light_ctrl.cgi", "action=off", "mode=none");
        put("/config/ptz_info.cgi", "pmax=170", "pmin=-170", "tmax=90", "tmin=-30");
        put("/config/ptz_home.cgi", "p=0", "t=0");
        put("/config/ptz_preset_list.cgi", "door=30,-5", "window=-60,10");
        put("/config/displaymode.cgi", "mode=0");
        put("/config/camera_info.cgi", "name=" + hostName);
        put("/config/datetime.cgi", "timezone=20");
        long now = System.currentTimeMillis();
        for (int day = 0; day < 2; day++) {
            String date = new SimpleDateFormat("yyyyMMdd").format(new Date(now - day * 86400000L));
            TreeMap<String, java.util.List<String>> hours = new TreeMap<String, java.util.List<String>>();
            for (String hour : new String[] { "07", "14" }) {
                java.util.List<String> clips = new java.util.ArrayList<String>();
                clips.add(date + hour + "0512.mp4");
                clips.add(date + hour + "3040.mp4");
                hours.put(hour, clips);
            }
            sdcard.put(date, hours);
        }
    }

    /**
     * sdcard_list.cgi: the entries under path ("/", "/date", "/date/hour") as "name|count" for
     * folders and "name|size" for clips, joined by ':', a page (page, pagesize) at a time.
     */
    synchronized String sdList(Map<String, String> query) {
        String[] path = pathOf(query);
        java.util.List<String> items = new java.util.ArrayList<String>();
        if (path.length == 0) {
            for (Map.Entry<String, TreeMap<String, java.util.List<String>>> e : sdcard.descendingMap().entrySet()) {
                items.add(e.getKey() + "|" + e.getValue().size());
            }
        } else if (path.length == 1 && sdcard.containsKey(path[0])) {
            for (Map.Entry<String, java.util.List<String>> e : sdcard.get(path[0]).entrySet()) {
                items.add(e.getKey() + "|" + e.getValue().size());
            }
        } else if (path.length == 2 && sdcard.containsKey(path[0]) && sdcard.get(path[0]).containsKey(path[1])) {
            for (String clip : sdcard.get(path[0]).get(path[1])) {
                items.add(clip + "|" + clipBytes(clip).length);
            }
        }
        int size = Math.max(1, toInt(query.containsKey("pagesize") ? query.get("pagesize") : "100"));
        int page = Math.max(1, toInt(query.containsKey("page") ? query.get("page") : "1"));
        int pages = (items.size() + size - 1) / size;
        StringBuilder sb = new StringBuilder();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
            sb.append(sb.length() > 0 ? ":" : "").append(items.get(i));
        }
        return "sd_status=" + cgi.get("/config/sdcard.cgi").get("status") + "\ntotal_page=" + pages + "\nitems=" + sb + "\n";
    }

    /** sdcard_delete.cgi: the clips named (':'-joined) under path, or the whole folder without a name. */
    synchronized String sdDelete(Map<String, String> query) {
        String[] path = pathOf(query);
        String names = query.get("name");
        if (path.length == 1 && names == null) {
            sdcard.remove(path[0]);
        } else if (path.length == 2 && sdcard.containsKey(path[0])) {
            TreeMap<String, java.util.List<String>> hours = sdcard.get(path[0]);
            if (names == null) {
                hours.remove(path[1]);
            } else if (hours.containsKey(path[1])) {
                hours.get(path[1]).removeAll(java.util.Arrays.asList(names.split(":")));
            }
        }
        return "result=ok\n";
    }

    private static String[] pathOf(Map<String, String> query) {
        String path = query.containsKey("path") ? query.get("path") : "/";
        java.util.List<String> parts = new java.util.ArrayList<String>();
        for (String part : path.split("/")) {
            if (part.length() > 0) {
                parts.add(part);
            }
        }
        return parts.toArray(new String[0]);
    }

    /** A clip's bytes: its first frame as a JPEG, numbered by the clip's minute. */
    static byte[] clipBytes(String clip) {
        try {
            return frame(320, 240, toInt(clip.substring(10, 12)));
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private void put(String path, String... entries) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String entry : entries) {
            int eq = entry.indexOf('=');
            map.put(entry.substring(0, eq), entry.substring(eq + 1));
        }
        cgi.put(path, map);
    }

    /** Starts both sides; 0 for a port takes a free one. Returns this. */
    public CameraStandIn start(int dcpPort, int phoneDcpPort, int httpPort) throws IOException {
        phonePort = phoneDcpPort;
        dcp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), dcpPort));
        Thread t = new Thread("CameraStandIn-DCP") {
            @Override
            public void run() {
                serveDcp();
            }
        };
        t.setDaemon(true);
        t.start();
        http = new SocketHttpServer(httpPort, null, this::handle);
        https = new SocketHttpServer(0, selfSigned(), this::handle);
        return this;
    }

    private static SSLContext tls = null;

    /** A TLS context on a self-signed key, made once with the JDK's keytool. */
    private static synchronized SSLContext selfSigned() throws IOException {
        if (tls != null) {
            return tls;
        }
        try {
            File store = File.createTempFile("camera-standin", ".p12");
            store.delete();
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-alias", "camera",
                    "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", "standin", "-keypass", "standin").redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            p.waitFor();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            FileInputStream in = new FileInputStream(store);
            ks.load(in, "standin".toCharArray());
            in.close();
            store.delete();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "standin".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            tls = ssl;
            return ssl;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public void stop() {
        stopped = true;
        if (dcp != null) {
            dcp.close();
        }
        if (http != null) {
            http.stop();
        }
        if (https != null) {
            https.stop();
        }
    }

    public int getDcpPort() {
        return dcp.getLocalPort();
    }

    public int getHttpPort() {
        return http.getPort();
    }

    public int getHttpsPort() {
        return https.getPort();
    }

    // ---- DCP ----

    private void serveDcp() {
        byte[] buf = new byte[1500];
        while (!dcp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                dcp.receive(packet);
                if (packet.getLength() < 14) {
                    continue;
                }
                byte[] mac = new byte[6];
                System.arraycopy(buf, 2, mac, 0, 6);
                String dest = DcpUtils.toMacString(mac);
                System.arraycopy(buf, 8, mac, 0, 6);
                String phone = DcpUtils.toMacString(mac).toUpperCase();
                if (!dest.equalsIgnoreCase(this.mac) && !dest.equalsIgnoreCase("FF:FF:FF:FF:FF:FF")) {
                    continue;
                }
                DcpMessage command = DcpMessage.parse(new String(buf, 14, packet.getLength() - 14, "UTF-8"));
                if (command == null) {
                    continue;
                }
                String reply = answer(command);
                if (reply != null) {
                    send(phone, reply);
                }
            } catch (IOException e) {
                if (!dcp.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** The reply to one DCP command, computed from what it carries and what the camera holds. */
    synchronized String answer(DcpMessage command) {
        String header = command.getHeader();
        String target = command.getParam("M");
        if (target == null || (!target.equalsIgnoreCase(mac) && !target.equalsIgnoreCase("FF:FF:FF:FF:FF:FF"))) {
            return null;
        }
        String raw = command.getRawText();
        if (!"1".equals(header) && !"2".equals(header)) {
            int x = raw.indexOf(";X=");
            String sum = command.getParam("X");
            if (x < 0 || sum == null || !sum.equals(DcpUtils.md5Hex(raw.substring(0, x) + keyInUse()))) {
                return null;
            }
        }
        dcpCommands++;
        String me = header + ";M=" + mac + ";D=" + model;
        if ("1".equals(header)) {
            return me + ";W=6;V=" + deviceId + ";G=" + (registered ? 1 : 0) + ";C=1;P=1.0;I=" + version
                    + ";N=" + seal(hostName, null) + ";F=" + deviceId + ";H=" + firmware;
        } else if ("2".equals(header)) {
            String u = pinCode + Base64.getEncoder().encodeToString(pairCode.getBytes());
            if ("2.0".equals(version)) {
                return me + ";R=1;U=" + u + ";Y=" + accountId;
            }
            return me + ";P=" + Base64.getEncoder().encodeToString(cipherKey.getBytes()) + ";U=" + u + ";Y=" + accountId;
        } else if ("3".equals(header)) {
            return me + ";A=127.0.0.1;H=" + getHttpPort() + ";T=" + getHttpsPort();
        } else if ("4".equals(header)) {
            String newPassword = command.getParam("L");
            if (newPassword != null) {
                password = new String(open(newPassword, keyInUse()));
            }
            return me + ";L=" + seal(password, keyInUse());
        } else if ("S".equals(header)) {
            registered = "1".equals(command.getParam("G"));
            return me + ";R=1;G=" + (registered ? 1 : 0) + ";Y=" + accountId;
        } else if ("6".equals(header) || "8".equals(header) || "9".equals(header)) {
            return me + ";R=1";
        }
        return null;
    }

    /** The key the phone holds for this camera: none on a 2.0 camera, else the one handed out. */
    private String keyInUse() {
        return "2.0".equals(version) ? "" : cipherKey;
    }

    /** The DCP field crypto: RC4 with the key (rc4Crypt's default for none), in Base64. */
    static String seal(String text, String key) {
        return Base64.getEncoder().encodeToString(CryptoUtil.rc4Crypt(text, key));
    }

    static byte[] open(String field, String key) {
        byte[] data = Base64.getDecoder().decode(field);
        byte[] stream = CryptoUtil.rc4Crypt(new String(new char[data.length]), key);
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] ^ stream[i]);
        }
        return data;
    }

    private void send(String phoneMac, String content) throws IOException {
        byte[] payload = DcpMessage.parseTokens(content).encode().getBytes("UTF-8");
        byte[] frame = new byte[14 + payload.length];
        frame[0] = (byte) (payload.length / 256);
        frame[1] = (byte) payload.length;
        System.arraycopy(DcpUtils.macToBytes(phoneMac), 0, frame, 2, 6);
        System.arraycopy(DcpUtils.macToBytes(mac), 0, frame, 8, 6);
        System.arraycopy(payload, 0, frame, 14, payload.length);
        dcp.send(new DatagramPacket(frame, frame.length, InetAddress.getLoopbackAddress(), phonePort));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            if (path.equals("/dev2/dgtalkie.cgi")) {
                talk.handle(ex);
                return;
            }
            if (!path.equals("/common/info.cgi") && !authorized(ex)) {
                ex.getResponseHeaders().add("WWW-Authenticate", "Digest realm=\"" + realm + "\", qop=\"auth\", nonce=\"" + nonce + "\"");
                ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"" + realm + "\"");
                reply(ex, 401, "text/plain", "401 Unauthorized".getBytes());
                return;
            }
            byte[] sd = path.contains("/sdcard") || path.endsWith("/recorder.cgi") ? sdCard.answer(path, query) : null;
            if (sd != null) {
                reply(ex, 200, path.endsWith("download.cgi") ? (query.get("file").endsWith(".jpg") ? "image/jpeg" : "video/mp4") : "text/plain", sd);
            } else if (path.equals("/video/mjpg.cgi")) {
                streamMjpeg(ex, "2".equals(query.get("profileid")) ? 320 : 640);
            } else if (path.equals("/video/ACVS-H264.cgi")) {
                streamH264(ex);
            } else if (path.equals("/image/jpeg.cgi") || path.equals("/image2/jpeg.cgi")) {
                reply(ex, 200, "image/jpeg", frame(640, 480, 0));
            } else if (path.endsWith("ACAS-ULAW.cgi") || path.endsWith("ACAS.cgi") || path.equals("/audio.cgi")
                    || path.equals("/dgaudio.cgi")) {
                streamAudio(ex, path.endsWith("/ACAS.cgi"));
            } else if (path.endsWith("/dgsounddb.cgi")) {
                radio.streamSound(ex);
            } else if (path.equals("/config/notify_stream.cgi")) {
                streamEvents(ex);
            } else if (path.equals("/config/sdcard_list.cgi")) {
                reply(ex, 200, "text/plain", sdList(query).getBytes("UTF-8"));
            } else if (path.equals("/config/sdcard_delete.cgi")) {
                reply(ex, 200, "text/plain", sdDelete(query).getBytes("UTF-8"));
            } else if (path.equals("/config/sdcard_download.cgi") && query.get("file") != null) {
                reply(ex, 200, "image/jpeg", clipBytes(query.get("file")));
            } else if (path.endsWith("survey.cgi")) {
                reply(ex, 200, "text/plain", radio.survey().getBytes("UTF-8"));
            } else if (path.endsWith(".cgi")) {
                reply(ex, 200, "text/plain", cgiReply(path, query).getBytes("UTF-8"));
            } else {
                reply(ex, 404, "text/plain", "404 not found".getBytes());
            }
        } finally {
            ex.close();
        }
    }

    synchronized String cgiReply(String path, Map<String, String> query) {
        StringBuilder sb = new StringBuilder();
        if (path.equals("/common/info.cgi")) {
            sb.append("model=").append(model).append("\nmacaddr=").append(mac).append("\nname=").append(hostName)
                    .append("\nversion=").append(firmware).append("\nhw_version=A1\n");
            return sb.toString();
        }
        if (path.equals("/config/user_mod.cgi")) {
            // the admin password it signs in with from now on, sealed with the key it hands out over DCP or, by a
            // phone it never handed it to, with the default key: the one under which it reads as a password
            String key = new String(open(query.get("password"), keyInUse()), java.nio.charset.StandardCharsets.ISO_8859_1)
                    .matches("[\\x21-\\x7E]+") ? keyInUse() : null;
            password = new String(open(query.get("password"), key));
            if (cloud != null) {
                cloud.reportIn(deviceId, password);
                reportIns.incrementAndGet();
            }
            return "name=" + query.get("name") + "\npassword=" + seal(password, key) + "\n";
        }
        Map<String, String> store = cgi.get(path);
        if (store == null) {
            store = new LinkedHashMap<String, String>();
            cgi.put(path, store);
        }
        if (path.equals("/config/ptz_move.cgi")) {
            Map<String, String> pos = cgi.get("/config/ptz_pos.cgi");
            pos.putAll(query);
            store = pos;
        } else if (path.equals("/cgi/ptdc.cgi") && "set_relative_pos".equals(query.get("command"))) {
            Map<String, String> pos = cgi.get("/config/ptz_pos.cgi");
            pos.put("p", String.valueOf(toInt(pos.get("p")) + toInt(query.get("posX"))));
            pos.put("t", String.valueOf(toInt(pos.get("t")) + toInt(query.get("posY"))));
            store = pos;
        } else if (path.equals("/config/sdcard_format.cgi") && "go".equals(query.get("format"))) {
            Map<String, String> sd = cgi.get("/config/sdcard.cgi");
            sd.put("free", sd.get("total"));
            store = sd;
        } else if (path.startsWith("/music/")) {
            store.putAll(query);
            java.util.List<String> list = path.contains("sdcard") ? sdSongs : songs;
            if (path.endsWith("_music_list.cgi")) {
                store.put("items", String.join(":", list));
            } else if (path.endsWith("_play.cgi")) {
                playing = null;
                for (String song : list) {
                    String name = song.split("\\|")[0];
                    if (playing == null && (name.equals(query.get("file")) || "".equals(query.get("file")))) {
                        playing = name;
                    }
                }
            } else if (path.endsWith("music_stop.cgi")) {
                playing = null;
            }
        } else if (path.equals("/config/datetime.cgi") || path.equals("/datetime.cgi")) {
            store.putAll(query);
            store.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            store.put("time", new SimpleDateFormat("HH:mm:ss").format(new Date()));
        } else {
            store.putAll(query);
            if (path.endsWith("/wireless.cgi") && !query.isEmpty() && cloud != null) {
                rejoin(cloud);
            }
        }
        for (Map.Entry<String, String> e : store.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
        }
        return sb.toString();
    }

    /** Leaves its network for the one just set and, joined, reports in to the cloud. */
    private void rejoin(final CloudServer to) {
        Thread t = new Thread("CameraStandIn-rejoin") {
            @Override
            public void run() {
                try {
                    Thread.sleep(REJOIN_MILLIS);
                    if (!stopped) {
                        to.reportIn(deviceId);
                        reportIns.incrementAndGet();
                    }
                } catch (InterruptedException e) {
                    // stopped
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    /** Basic admin:password, or Digest (MD5, qop auth or none) over the same. */
    boolean authorized(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null) {
            return false;
        }
        if (auth.startsWith("Basic ")) {
            String plain = new String(Base64.getDecoder().decode(auth.substring(6).trim()), "UTF-8");
            return plain.equals("admin:" + password);
        }
        if (auth.startsWith("Digest ")) {
            Map<String, String> d = new LinkedHashMap<String, String>();
            for (String part : auth.substring(7).split(",")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    d.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim().replace("\"", ""));
                }
            }
            if (!"admin".equals(d.get("username"))) {
                return false;
            }
            String ha1 = DcpUtils.md5Hex("admin:" + d.get("realm") + ":" + password);
            String ha2 = DcpUtils.md5Hex(ex.getRequestMethod() + ":" + d.get("uri"));
            String expected = d.get("qop") == null ? DcpUtils.md5Hex(ha1 + ":" + d.get("nonce") + ":" + ha2)
                    : DcpUtils.md5Hex(ha1 + ":" + d.get("nonce") + ":" + d.get("nc") + ":" + d.get("cnonce") + ":" + d.get("qop") + ":" + ha2);
            return expected.equals(d.get("response"));
        }
        return false;
    }

    static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A generated picture: a bar that moves with the frame number, and the number itself. */
    static byte[] frame(int width, int height, int n) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(30, 60, 90));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.ORANGE);
        g.fillRect((n * 8) % width, height / 3, width / 8, height / 3);
        g.setColor(Color.WHITE);
        g.drawString("frame " + n, 10, 20);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    private void streamMjpeg(HttpExchange ex, int width) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=myboundary");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        streams.incrementAndGet();
        try {
            for (int n = 0; n < 100000; n++) {
                byte[] jpeg = frame(width, width * 3 / 4, n);
                out.write(("--myboundary\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n").getBytes());
                out.write(jpeg);
                out.write("\r\n".getBytes());
                out.flush();
                Thread.sleep(100);
            }
        } catch (Exception ignored) {
            // the client went away
        } finally {
            streams.decrementAndGet();
        }
    }

    /** Raw H.264 (Annex B): an SPS, a PPS and an IDR slice carrying the frame number, ten a second. */
    private void streamH264(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "video/h264");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        streams.incrementAndGet();
        try {
            for (int n = 0; n < 100000; n++) {
                out.write(new byte[] {0, 0, 0, 1, 0x67, 0x42, 0, 0x1e, (byte) 0x95, (byte) 0xa8, 0x28,
                        0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80,
                        0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84, (byte) (n >> 8 | 0x20), (byte) (n | 0x20)});
                out.flush();
                Thread.sleep(100);
            }
        } catch (Exception ignored) {
            // the client went away
        } finally {
            streams.decrementAndGet();
        }
    }

    /**
     * A 41-byte header (byte 39: 16 bits << 2 | mono; byte 40: rate code 0, 8000 Hz), then frames of a 20-byte
     * header (samples at 6..11, size at 12..15 in the parser's 7-bit layout) and 400 u-law bytes
     * of a 500 Hz tone. APPRO's ACAS.cgi has no stream header; each frame is a 40-byte little-endian
     * header (size at 8, rate at 12, samples at 20, codec 1 (G.711) at 24, bits at 28, mono at 30,
     * sequence at 36) and 480 u-law bytes of the tone.
     */
    private void streamAudio(HttpExchange ex, boolean appro) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "audio/basic");
        // not chunked: the parser takes the 41-byte header in one read
        ex.sendResponseHeaders(200, Long.MAX_VALUE);
        OutputStream out = ex.getResponseBody();
        streams.incrementAndGet();
        try {
            byte[] header = new byte[41];
            header[39] = (byte) ((16 << 2) | 1);
            header[40] = 0;
            if (!appro) out.write(header);
            long samples = 0;
            for (int n = 0; n < 100000; n++) {
                int head = appro ? 40 : 20, size = appro ? 480 : 400;
                byte[] frame = new byte[head + size];
                int o0 = size & 0xFF, o1 = (size >> 8) & 0xFF, o2 = (size >> 16) & 0xFF;
                if (appro) {
                    java.nio.ByteBuffer.wrap(frame).order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(8, size).putInt(12, 8000)
                            .putInt(20, (int) samples).putShort(24, (short) 1).putShort(28, (short) 16).putShort(30, (short) 1).putInt(36, n);
                } else {
                    frame[12] = (byte) ((o0 & 0x7F) << 1);
                    frame[13] = (byte) (((o1 & 0x7F) << 1) | (o0 >> 7));
                    frame[14] = (byte) (((o2 & 0x7F) << 1) | (o1 >> 7));
                    frame[15] = (byte) (o2 >> 7);
                    for (int i = 0; i < 6; i++) {
                        frame[6 + i] = (byte) (samples >> (8 * i));
                    }
                }
                for (int i = 0; i < size; i++, samples++) {
                    frame[head + i] = ulaw((short) (8000 * Math.sin(2 * Math.PI * 500 * samples / 8000.0)));
                }
                out.write(frame);
                out.flush();
                Thread.sleep(50);
            }
        } catch (Exception ignored) {
            // the client went away
        } finally {
            streams.decrementAndGet();
        }
    }

    /**
     * The event stream: every second a line per detector, from what the settings hold; an
     * enabled motion or sound detector reports a detection every fifth second.
     */
    private void streamEvents(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/plain");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        try {
            for (int n = 1; n < 100000; n++) {
                String lines;
                synchronized (this) {
                    boolean motion = "yes".equals(cgi.get("/config/motion.cgi").get("enable"));
                    boolean sound = "yes".equals(cgi.get("/config/audio_detection.cgi").get("enable"));
                    Map<String, String> thermal = cgi.get("/config/thermal_detection.cgi");
                    lines = "md1=" + (motion && n % 5 == 0 ? "on" : "off") + "\naudio_detected=" + (sound && n % 5 == 0 ? "on" : "off")
                            + "\ntpC=" + thermal.get("tpC") + "\ntpF=" + thermal.get("tpF") + "\n";
                }
                out.write(lines.getBytes("UTF-8"));
                out.flush();
                Thread.sleep(1000);
            }
        } catch (Exception ignored) {
            // the client went away
        }
    }

    static byte ulaw(short pcm) {
        int sign = (pcm >> 8) & 0x80;
        int magnitude = Math.min(Math.abs((int) pcm), 32635) + 0x84;
        int exponent = 7;
        for (int mask = 0x4000; (magnitude & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        int mantissa = (magnitude >> (exponent + 3)) & 0x0F;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }

    public static void main(String[] args) throws Exception {
        int dcpPort = args.length > 0 ? Integer.parseInt(args[0]) : 5979;
        int phonePort = args.length > 1 ? Integer.parseInt(args[1]) : 5978;
        int httpPort = args.length > 2 ? Integer.parseInt(args[2]) : 8080;
        CameraStandIn camera = new CameraStandIn().start(dcpPort, phonePort, httpPort);
        System.out.println("camera stand-in: DCP 127.0.0.1:" + camera.getDcpPort() + " (answers to " + phonePort
                + "), HTTP http://127.0.0.1:" + camera.getHttpPort() + ", HTTPS port " + camera.getHttpsPort() + ", admin/" + camera.password + " mac " + camera.mac);
    }
}
