/*
 * Router stand-in: a small HTTP server on loopback that speaks the router web admin that
 * app/router and app/recording speak. It serves /goform/form_login, the get_*.asp XML pages with
 * their values in the order RouterSettings reads them, the form_* posts, /common/info.cgi (the
 * tunnel's local probe) and the /localrecording/* JSON. It keeps what is posted, so the next read
 * shows it, and while it reboots after form_apply every answer is "timeout".
 * Start: java -cp target/classes standin.RouterStandIn [port] [password]
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RouterStandIn {
    private ServerSocket server;
    private String password;
    public final Map<String, String> network = new LinkedHashMap<>();
    public final Map<String, String> internet = new LinkedHashMap<>();
    public final Map<String, String> admin = new LinkedHashMap<>();
    public final Map<String, String> email = new LinkedHashMap<>();
    public final Map<String, String> log = new LinkedHashMap<>();
    public final List<Map<String, String>> wireless = new ArrayList<>();
    /** Clients: ip, mac, hostname, lease, kind (have, new or unwelcome). */
    public final List<String[]> clients = new ArrayList<>();
    /** MAC filter (blocked clients) and WLAN ACL entries: mac, hostname, enable. */
    public final List<String[]> macFilter = new ArrayList<>();
    public final List<String[]> wlanAcl = new ArrayList<>();
    public String macFilterMode = "0";
    public String wlanAclMode = "0";
    /** DNS queries the clients made: client MAC, queried host. */
    public final List<String[]> dnsQueries = new ArrayList<>();
    public final List<Map<String, String>> testMails = new ArrayList<>();
    /** Recordings per camera number: start and end times (seconds). */
    /** Local recordings per camera number: start and end in seconds, and optionally the event type. */
    public final Map<String, List<long[]>> recordings = new HashMap<>();
    private final List<String> recordingSessions = new ArrayList<>();
    public long rebootMillis = 3000;
    private long rebootUntil;
    public int boots;
    private long bytesIn, bytesOut, lastSpeedTime = System.currentTimeMillis();

    public RouterStandIn(String password) {
        this.password = password;
        String[][] n = {{"name", "Home router"}, {"model", "DIR-880L"}, {"lan_network_address", "192.168.0.1"},
                {"dhcp_server_enabled", "true"}, {"mac", "00:18:e7:00:00:01"}, {"version", "1.00"}, {"time", ""},
                {"lan", "1"}, {"wireless", "1"}};
        for (String[] kv : n) network.put(kv[0], kv[1]);
        String[][] i = {{"ip_address", "203.0.113.7"}, {"dns", "203.0.113.1"}, {"mac", "00:18:e7:00:00:02"},
                {"wan_mode", "DHCP"}, {"down", "0"}, {"up", "0"}};
        for (String[] kv : i) internet.put(kv[0], kv[1]);
        admin.put("allow_wan_http", "false");
        admin.put("wan_port_http", "8080");
        String[] e = {"log_to_syslog", "log_syslog_addr", "log_opt_system", "log_opt_dropPackets", "log_opt_SysActivity",
                "smtp_email_addr", "smtp_email_subject", "smtp_email_from_email_addr", "smtp_email_server_addr",
                "smtp_email_enable_smtp_auth", "smtp_email_acc_name", "smtp_email_pass", "smtp_email_port", "smtp_email_secret"};
        for (String k : e) email.put(k, "");
        email.put("log_to_syslog", "false");
        email.put("smtp_email_enable_smtp_auth", "true");
        email.put("smtp_email_port", "25");
        String[] l = {"log_enable", "log_userloginfo", "log_fwupgrade", "log_wirelesswarn"};
        for (String k : l) log.put(k, "0");
        for (int b = 0; b < 2; b++) {
            Map<String, String> w = new LinkedHashMap<>();
            String[] keys = {"Wireless_sta", "dns", "f_auto_channel", "ssid", "channel", "mac", "f_authentication",
                    "f_wep_auth_type", "cipher_type", "f_wep_len", "f_wep_format", "f_wep_def_key", "f_wep", "f_wps_psk",
                    "f_wpa_psk_type", "f_radius_ip1", "f_radius_port1", "f_radius_secret1"};
            for (String k : keys) w.put(k, "");
            w.put("Wireless_sta", "1");
            w.put("ssid", b == 0 ? "home" : "home-5G");
            w.put("channel", b == 0 ? "6" : "36");
            w.put("f_auto_channel", "1");
            w.put("f_authentication", "6");
            w.put("cipher_type", "3");
            w.put("f_wps_psk", "secret" + b);
            w.put("f_wpa_psk_type", "2");
            wireless.add(w);
        }
    }

    public int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    serve(s);
                } catch (IOException e) {
                    // the next connection is served anyway
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return getPort();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    /** One HTTP/1.1 request per connection: request line, headers, a Content-Length body. */
    private static class Exchange {
        String method, path, query;
        final Map<String, String> headers = new HashMap<>();
        byte[] body;
        OutputStream out;
        boolean challenge;
    }

    private void serve(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        String first = in.readLine();
        if (first == null) return;
        Exchange ex = new Exchange();
        String[] req = first.split(" ");
        ex.method = req[0];
        URI uri = URI.create(req[1]);
        ex.path = uri.getPath();
        ex.query = uri.getRawQuery();
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            int i = line.indexOf(':');
            if (i > 0) ex.headers.put(line.substring(0, i).trim().toLowerCase(), line.substring(i + 1).trim());
        }
        ex.body = new byte[Integer.parseInt(ex.headers.getOrDefault("content-length", "0"))];
        in.readFully(ex.body);
        ex.out = s.getOutputStream();
        handle(ex);
    }

    public void addClient(String ip, String mac, String hostname, String kind) {
        clients.add(new String[]{ip, mac, hostname, "86400", kind});
    }

    private synchronized void handle(Exchange ex) throws IOException {
        String path = ex.path;
        Map<String, String> q = parseForm(ex.query);
        bytesIn += ex.body.length;
        Map<String, String> form = parseForm(new String(ex.body, StandardCharsets.UTF_8));
        if (System.currentTimeMillis() < rebootUntil) {
            reply(ex, 200, "text/html", "timeout");
            return;
        }
        if (path.startsWith("/localrecording/")) {
            localRecording(ex, path, q, form);
            return;
        }
        if (path.equals("/common/info.cgi")) {
            reply(ex, 200, "text/plain", "model=" + network.get("model") + "\nmacaddr=" + network.get("mac") + "\n");
            return;
        }
        String auth = ex.headers.get("authorization");
        String expected = "Basic " + Base64.getEncoder().encodeToString(("admin:" + password).getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(auth)) {
            ex.challenge = true;
            reply(ex, 401, "text/html", "Unauthorized");
            return;
        }
        if (path.startsWith("/goform/")) {
            reply(ex, 200, "text/html", post(path.substring(8), form));
        } else if (path.endsWith(".asp")) {
            String page = path.substring(path.lastIndexOf('/') + 1);
            String xml = page(page, "1".equals(q.get("displaypass")));
            if (xml == null) {
                reply(ex, 404, "text/html", "Not Found");
            } else {
                reply(ex, 200, "text/xml", xml);
            }
        } else {
            reply(ex, 404, "text/html", "Not Found");
        }
    }

    private String post(String name, Map<String, String> f) {
        if (name.equals("form_login")) {
            return "admin".equals(f.get("login_n")) && password.equals(f.get("login_pass")) ? "ok" : "error";
        }
        if (!"1".equals(f.get("settingsChanged"))) {
            return "error";
        }
        switch (name) {
            case "form_network":
                copy(f, "config.", network, "lan_network_address", "dhcp_server_enabled");
                break;
            case "form_wireless":
            case "form_wireless_5g": {
                Map<String, String> w = wireless.get(name.endsWith("5g") ? 1 : 0);
                String[][] keys = {{"f_enable", "Wireless_sta"}, {"f_channel", "channel"}, {"f_auto_channel", "f_auto_channel"},
                        {"f_ssid", "ssid"}, {"f_authentication", "f_authentication"}, {"f_cipher", "cipher_type"},
                        {"f_wep_len", "f_wep_len"}, {"f_wep_def_key", "f_wep_def_key"}, {"f_wep", "f_wep"},
                        {"f_wpa_psk", "f_wps_psk"}, {"f_wpa_psk_type", "f_wpa_psk_type"}};
                for (String[] k : keys) {
                    if (f.containsKey(k[0])) w.put(k[1], f.get(k[0]));
                }
                break;
            }
            case "form_macfilter":
            case "form_wlan_acl": {
                boolean acl = name.equals("form_wlan_acl");
                List<String[]> list = acl ? wlanAcl : macFilter;
                list.clear();
                for (int i = 0; f.containsKey("mac_" + i); i++) {
                    String mac = colons(f.get("mac_" + i));
                    if (mac.isEmpty()) continue;
                    String host = f.containsKey("mac_hostname_" + i) ? f.get("mac_hostname_" + i) : hostOf(mac);
                    list.add(new String[]{mac, host, f.get("entry_enable_" + i)});
                }
                if (acl) wlanAclMode = f.get("macFltMode"); else macFilterMode = f.get("macFltMode");
                break;
            }
            case "form_admin":
                copy(f, "config.web_server_", admin, "allow_wan_http", "wan_port_http");
                break;
            case "form_emailsetting": {
                Map<String, String> mail = new HashMap<>();
                copy(f, "config.", mail, email.keySet().toArray(new String[0]));
                if ("true".equals(f.get("config.smtp_email_action"))) {
                    if (mail.getOrDefault("smtp_email_server_addr", "").isEmpty() || mail.getOrDefault("smtp_email_addr", "").isEmpty()) {
                        return "error";
                    }
                    testMails.add(mail);
                    return "test ok";
                } else {
                    mail.remove("log_opt_system");
                    mail.remove("log_opt_dropPackets");
                    mail.remove("log_opt_SysActivity");
                    email.putAll(mail);
                }
                break;
            }
            case "form_mydlink_log_opt":
                copy(f, "config.", log, log.keySet().toArray(new String[0]));
                break;
            case "form_portforwarding":
                break;
            case "form_apply":
                if ("1".equals(f.get("Sta_reboot"))) {
                    boots++;
                    rebootUntil = System.currentTimeMillis() + rebootMillis;
                }
                break;
            default:
                return "error";
        }
        return "ok";
    }

    private String page(String name, boolean showPass) {
        StringBuilder x = new StringBuilder("<root>\n");
        switch (name) {
            case "get_Network.asp":
                network.put("time", new java.util.Date().toString());
                values(x, network);
                break;
            case "get_Internet.asp": {
                long now = System.currentTimeMillis();
                long ms = Math.max(1, now - lastSpeedTime);
                internet.put("down", String.valueOf(bytesOut * 8000 / ms));
                internet.put("up", String.valueOf(bytesIn * 8000 / ms));
                bytesIn = bytesOut = 0;
                lastSpeedTime = now;
                values(x, internet);
                break;
            }
            case "get_Admin.asp":
                values(x, admin);
                break;
            case "get_Logopt.asp":
                values(x, log);
                break;
            case "get_Email.asp": {
                Map<String, String> m = new LinkedHashMap<>(email);
                if (!showPass) m.put("smtp_email_pass", "");
                values(x, m);
                break;
            }
            case "get_Wireless.asp":
            case "get_Wireless_5g.asp": {
                Map<String, String> m = new LinkedHashMap<>(wireless.get(name.contains("5g") ? 1 : 0));
                if (!showPass) m.put("f_wps_psk", "");
                values(x, m);
                break;
            }
            case "get_Dhcpclient.asp":
                for (String[] c : clients) {
                    if (entryIndex(macFilter, c[1]) >= 0) continue;
                    x.append("<client>\n<ip_address>").append(c[0]).append("</ip_address>\n<mac>").append(c[1])
                            .append("</mac>\n<host_name>").append(esc(c[2])).append("</host_name>\n<seconds_remaining>")
                            .append(c[3]).append("</seconds_remaining>\n<is_reservation>false</is_reservation>\n")
                            .append("<learned_by>dhcp</learned_by>\n</client>\n");
                }
                break;
            case "get_Macfilter.asp":
                x.append("<enable>").append(macFilterMode).append("</enable>\n");
                entries(x, macFilter);
                break;
            case "get_WlanAcl.asp":
                x.append("<mode>").append(wlanAclMode).append("</mode>\n");
                entries(x, wlanAcl);
                break;
            case "get_TriggedEventHistory.asp":
                for (String[] c : clients) {
                    x.append("<event>").append(System.currentTimeMillis() / 1000).append(";dhcp;").append(c[1]).append(';')
                            .append(c[4]).append("</event>\n");
                }
                break;
            case "get_LogDnsQuery.asp":
                for (String[] d : dnsQueries) {
                    x.append("<query>").append(System.currentTimeMillis() / 1000).append(';').append(ipOf(d[0])).append(';')
                            .append(d[0]).append(';').append(d[1]).append("</query>\n");
                }
                break;
            default:
                return null;
        }
        return x.append("</root>\n").toString();
    }

    private void localRecording(Exchange ex, String path, Map<String, String> q, Map<String, String> form) throws IOException {
        if (path.equals("/localrecording/form_login")) {
            if ("admin".equals(form.get("login_n")) && password.equals(form.get("login_pass"))) {
                String uid = UUID.randomUUID().toString().replace("-", "");
                recordingSessions.add(uid);
                reply(ex, 200, "text/html", "ok;" + uid);
            } else {
                reply(ex, 200, "text/html", "fail");
            }
            return;
        }
        String cookie = ex.headers.get("cookie");
        if (cookie == null || !recordingSessions.contains(cookie.replace("uid=", ""))) {
            reply(ex, 401, null, "Unauthorized");
            return;
        }
        long from = Long.parseLong(q.get("time-from"));
        long to = Long.parseLong(q.get("time-to"));
        boolean events = path.endsWith("/queryevent");
        if (!events && !path.endsWith("/querytimerange")) {
            reply(ex, 404, null, "{\"result\":\"fail\"}");
            return;
        }
        StringBuilder json = new StringBuilder("{\"result\":\"success\",\"no\":\"" + q.get("no") + "\",\"data\":[");
        List<long[]> list = recordings.get(q.get("no"));
        int n = 0;
        if (list != null) {
            for (long[] r : list) {
                boolean hit = events ? r[0] >= from && r[0] <= to : r[0] <= to && r[1] >= from;
                if (!hit) continue;
                json.append(n++ > 0 ? "," : "");
                if (events) {
                    // one entry per event, {"<start seconds>": <event type>}; a recording without a type is motion (256)
                    json.append("{\"").append(r[0]).append("\":").append(r.length > 2 ? r[2] : 256).append('}');
                } else {
                    json.append("{\"from\":").append(Math.max(r[0], from)).append(",\"to\":").append(Math.min(r[1], to)).append('}');
                }
            }
        }
        reply(ex, 200, null, json.append("]}").toString());
    }

    private void values(StringBuilder x, Map<String, String> m) {
        for (Map.Entry<String, String> e : m.entrySet()) {
            x.append('<').append(e.getKey()).append('>').append(esc(e.getValue())).append("</").append(e.getKey()).append(">\n");
        }
    }

    private void entries(StringBuilder x, List<String[]> list) {
        for (String[] e : list) {
            x.append("<entry>\n<addr>").append(e[0]).append("</addr>\n<hostname>").append(esc(e[1]))
                    .append("</hostname>\n<enable>").append(e[2]).append("</enable>\n</entry>\n");
        }
    }

    private int entryIndex(List<String[]> list, String mac) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i)[0].equalsIgnoreCase(mac)) return i;
        }
        return -1;
    }

    private String ipOf(String mac) {
        for (String[] c : clients) {
            if (c[1].equalsIgnoreCase(mac)) return c[0];
        }
        return "";
    }

    private String hostOf(String mac) {
        for (String[] c : clients) {
            if (c[1].equalsIgnoreCase(mac)) return c[2];
        }
        return "";
    }

    private static void copy(Map<String, String> from, String prefix, Map<String, String> to, String... keys) {
        for (String k : keys) {
            if (from.containsKey(prefix + k)) to.put(k, from.get(prefix + k));
        }
    }

    private static String colons(String mac) {
        if (mac == null || mac.contains(":") || mac.length() != 12) return mac == null ? "" : mac;
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 12; i += 2) b.append(i > 0 ? ":" : "").append(mac, i, i + 2);
        return b.toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) continue;
            m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private void reply(Exchange ex, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        bytesOut += b.length;
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : code == 401 ? " Unauthorized" : " Not Found") + "\r\n"
                + (type != null ? "Content-Type: " + type + "\r\n" : "")
                + (ex.challenge ? "WWW-Authenticate: Basic realm=\"router\"\r\n" : "") + "Content-Length: " + b.length + "\r\nConnection: close\r\n\r\n";
        ex.out.write(head.getBytes(StandardCharsets.UTF_8));
        ex.out.write(b);
        ex.out.flush();
    }

    public static void main(String[] args) throws Exception {
        RouterStandIn router = new RouterStandIn(args.length > 1 ? args[1] : "");
        router.addClient("192.168.0.100", "00:11:22:33:44:55", "laptop", "have");
        router.addClient("192.168.0.101", "00:11:22:33:44:66", "phone", "new");
        router.addClient("192.168.0.102", "00:11:22:33:44:77", "unknown", "unwelcome");
        router.dnsQueries.add(new String[]{"00:11:22:33:44:55", "example.com"});
        router.recordings.put("1", new ArrayList<>(List.of(new long[]{1000, 2000}, new long[]{5000, 5600})));
        System.out.println("router stand-in on 127.0.0.1:" + router.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
        Thread.currentThread().join();
    }
}
