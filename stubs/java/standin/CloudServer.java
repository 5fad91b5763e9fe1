package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the cloud OpenAPI host (app.openapi.OpenApiHelper's server), listening on loopback.
 * It speaks the client's wire format: JSON under /api/v1, the access token as "Authorization:
 * Bearer", replies {"data": ...} whose keys are the app's model field names, or {"error": {"code",
 * "message"}} with the HTTP status (401 wrong password, 414 unknown token, 415 account exists,
 * 425 device bound elsewhere, 452 no recording service, 463 over quota, 464 duplicate name,
 * 465 clip too short, 533 maintenance).
 *
 * Thumbnails, snapshots and storyboards it hands out are served under /media as generated JPEGs,
 * its clips and playback sessions as MP4 files holding such a frame.
 *
 * A device's firmware upgrade is held and reported step by step; devices/info gives each device's
 * last report-in time (reportIn) as its timestamp, which is how the app sees a Wi-Fi change; a camera
 * whose admin password changed reports it in too, and the device list's hint gives it from then on.
 * State (accounts, devices, services, events, clips, plans, orders) is held in memory, seeded from
 * stubs/cloud-seed.json. No plan is active, so subscriptions and orders answer unpaid, until a
 * test calls setPlan.
 *
 * Start: java -cp target/classes standin.CloudServer [seed file] [port]
 * and run the app with -Dmydlink.cloud.url=http://127.0.0.1:&lt;port&gt;.
 */
public class CloudServer {
  static final List<String> WORDS = List.of("oauth", "token", "api_token", "site", "info", "accounts", "account", "verify_email",
      "email", "password", "devices", "firmware", "events", "timeline", "quota", "snapshot", "storyboard", "services", "push",
      "remove", "logs", "nvr", "sessions", "playlist", "clips", "query", "delete", "subscriptions", "cancel", "products", "orders");

  private final HttpServer server;
  private final Map<String, Object> seed;
  private final List<Map<String, Object>> accounts = new ArrayList<>();
  private final Map<String, Map<String, Object>> tokens = new HashMap<>();
  private boolean maintenance;
  /** How many times the device list was asked for (GET /devices), answered or not. */
  private int deviceListRequests;
  /** How many requests came in, of any kind, answered or not. */
  private int requests;
  /** This server as the client reached it; the media URLs it hands out point here. */
  private String base = "";
  private long nextId = 90000;
  /** When this server started (seconds): the time a seeded device last reported in. */
  private final long started = System.currentTimeMillis() / 1000;
  /** Polls a firmware upgrade is answered "progressing" before it is done. */
  static final int UPGRADE_POLLS = 2;
  /** The playback sessions opened, by id. */
  private final List<String> sessions = new ArrayList<>();

  @SuppressWarnings("unchecked")
  public CloudServer(String seedFile, int port) throws IOException {
    seed = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
    for (Object a : (List<Object>) seed.get("accounts")) {
      Map<String, Object> acc = (Map<String, Object>) a;
      acc.put("plans", new HashMap<String, Object>());
      acc.put("orders", new ArrayList<Object>());
      acc.put("services", new ArrayList<Object>());
      for (Map<String, Object> c : list(acc, "clips"))
        c.put("id", "c" + (nextId++));
      // An event seeded "ago" seconds happened that long before the stand-in started.
      for (Map<String, Object> e : list(acc, "events"))
        if (e.containsKey("ago"))
          e.put("time", System.currentTimeMillis() - num(e.get("ago")) * 1000);
      accounts.add(acc);
    }
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/api/v1/", this::handle);
    server.createContext("/media/", this::media);
    server.start();
  }

  public static void main(String[] args) throws IOException {
    CloudServer s = new CloudServer(args.length > 0 ? args[0] : "stubs/cloud-seed.json", args.length > 1 ? Integer.parseInt(args[1]) : 18080);
    System.out.println("cloud stand-in on " + s.url());
  }

  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  /** Maintenance: every call answers 533 while it is on. */
  public synchronized void setMaintenance(boolean on) {
    maintenance = on;
  }

  public synchronized int deviceListRequests() {
    return deviceListRequests;
  }

  public synchronized int requests() {
    return requests;
  }

  /**
   * A device reports in to the cloud (after it joined another Wi-Fi network): devices/info gives its
   * new report time as the record's timestamp.
   */
  public synchronized void reportIn(String deviceId) {
    for (Map<String, Object> a : accounts)
      for (Map<String, Object> d : list(a, "devices"))
        if (d.get("id").equals(deviceId))
          d.put("seen", Math.max(System.currentTimeMillis() / 1000, num(d.getOrDefault("seen", started)) + 1));
  }

  /** A device reports in with its new admin password: the device list's hint gives it from now on. */
  public synchronized void reportIn(String deviceId, String password) {
    for (Map<String, Object> a : accounts)
      for (Map<String, Object> d : list(a, "devices"))
        if (d.get("id").equals(deviceId))
          d.put("password", password);
    reportIn(deviceId);
  }

  /** A newer firmware is out for the device: devices/info lists its feature 310 until the upgrade is done. */
  @SuppressWarnings("unchecked")
  public synchronized void offerUpgrade(String deviceId) {
    for (Map<String, Object> a : accounts)
      for (Map<String, Object> d : list(a, "devices"))
        if (d.get("id").equals(deviceId))
          ((List<Object>) d.get("features")).add(310L);
  }

  /** A test's own device, bound to the account like the seed's: it is at lan, keeps in touch with the relay, and has this admin password. */
  public synchronized void addDevice(String email, String id, String mac, String model, String name, String lan, String password) {
    list(account(email), "devices").add(Json.obj("id", id, "mac", mac, "model", model, "name", name, "lan", lan, "wan", lan, "fw", "1.00",
        "features", new ArrayList<Object>(), "password", password, "relay", "127.0.0.1"));
  }

  /** A test's own purchase, made now: the device of that account gets the plan and an order. */
  public synchronized void setPlan(String email, String deviceId, String plan) {
    setPlan(email, deviceId, plan, System.currentTimeMillis() / 1000);
  }

  /**
   * A test's own purchase made at startedAt (seconds): the device gets the plan, renewed each
   * month or year since, and the account an order at the seed's price of the plan.
   */
  @SuppressWarnings("unchecked")
  public synchronized void setPlan(String email, String deviceId, String plan, long startedAt) {
    Map<String, Object> acc = account(email);
    // A plan name reads cnvr_<kind>_<7|30>_days_<monthly|yearly>: the badge holds days and period.
    long days = plan.contains("_30_") ? 30 : 7;
    String period = plan.endsWith("yearly") ? "YEA" : "MON";
    long paid = (period.equals("YEA") ? 365 : 30) * 86400L;
    long renews = startedAt + paid;
    while (renews <= System.currentTimeMillis() / 1000)
      renews += paid;
    ((Map<String, Object>) acc.get("plans")).put(deviceId, Json.obj("plan", plan, "startedAt", startedAt, "renews", renews));
    double price = 0;
    String item = plan;
    for (Map<String, Object> pr : list(seed, "products"))
      if (pr.get("reference").equals(plan)) {
        price = ((Number) pr.get("amount")).doubleValue();
        item = String.valueOf(pr.get("title"));
      }
    long tax = num(seed.get("taxPercent"));
    // The order names its device by id (location) and by name (notes), as the order pages read it;
    // it was made at createdAt and pays until updatedAt, at price (longitude) plus tax (score, rank %).
    ((List<Object>) acc.get("orders")).add(Json.obj("title", plan, "subtitle", deviceId, "location", deviceId,
        "notes", name(acc, deviceId), "priority", 1L, "url", item, "createdAt", startedAt, "updatedAt", startedAt + paid,
        "longitude", price, "score", Math.round(price * tax) / 100.0, "rank", tax,
        "token", "sub-" + deviceId, "badge", Json.obj("label", period, "rank", days)));
  }

  /** How many verification e-mails the account asked for. */
  public synchronized long verificationMails(String email) {
    return num(account(email).get("verifyMails"));
  }

  private Map<String, Object> account(String email) {
    for (Map<String, Object> a : accounts)
      if (String.valueOf(a.get("email")).equalsIgnoreCase(email))
        return a;
    return null;
  }

  static final class Reply extends Exception {
    final int status;
    final Object data;

    Reply(int status, Object data) {
      this.status = status;
      this.data = data;
    }
  }

  static Reply ok(Object data) {
    return new Reply(200, data);
  }

  static Reply fail(int status, String message) {
    return new Reply(status, message);
  }

  private void handle(HttpExchange ex) throws IOException {
    Reply r;
    String location = null;
    synchronized (this) {
      try {
        String path = ex.getRequestURI().getPath().substring("/api/v1".length());
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        Object parsed = Json.parse(bytes.toString("UTF-8"));
        @SuppressWarnings("unchecked")
        Map<String, Object> body = parsed instanceof Map ? (Map<String, Object>) parsed : new HashMap<String, Object>();
        base = "http://" + ex.getRequestHeaders().getFirst("Host");
        requests++;
        if (ex.getRequestMethod().equals("GET") && path.equals("/devices"))
          deviceListRequests++;
        if (maintenance)
          throw fail(533, "server maintenance");
        if (path.equals("/site/redirect"))
          location = "https://" + seed.get("site");
        else
          route(ex.getRequestMethod(), path, q, body, ex.getRequestHeaders().getFirst("Authorization"));
        r = ok(null);
      } catch (Reply reply) {
        r = reply;
      } catch (RuntimeException e) {
        r = fail(400, String.valueOf(e));
      }
    }
    byte[] out;
    if (location != null) {
      ex.getResponseHeaders().set("Location", location);
      out = new byte[0];
      ex.sendResponseHeaders(302, -1);
      ex.close();
      return;
    }
    if (r.status == 200)
      out = Json.write(Json.obj("data", r.data)).getBytes(StandardCharsets.UTF_8);
    else
      out = Json.write(Json.obj("error", Json.obj("code", (long) r.status, "message", r.data))).getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "application/json");
    ex.sendResponseHeaders(r.status, out.length);
    OutputStream os = ex.getResponseBody();
    os.write(out);
    os.close();
  }

  /**
   * Thumbnails, snapshots and storyboards: a JPEG drawn from the path (a name ending _WxH gives its
   * size, else 160x90); the clips and playback sessions it handed out: an MP4 file (ftyp, then an
   * mdat box holding such a frame).
   */
  private void media(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath();
    String file = path.substring(path.lastIndexOf('/') + 1);
    boolean video = path.endsWith(".mp4") && held(file.substring(0, file.length() - 4));
    if (!path.endsWith(".jpg") && !video) {
      ex.sendResponseHeaders(404, -1);
      ex.close();
      return;
    }
    Matcher size = Pattern.compile("_(\\d+)x(\\d+)\\.jpg$").matcher(file);
    boolean sized = size.find();
    BufferedImage img = new BufferedImage(sized ? Integer.parseInt(size.group(1)) : 160, sized ? Integer.parseInt(size.group(2)) : 90, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(new Color(path.hashCode() & 0xFFFFFF));
    g.fillRect(0, 0, img.getWidth(), img.getHeight());
    g.setColor(Color.WHITE);
    g.drawString(file, 6, 48);
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(img, "jpg", out);
    if (video) {
      byte[] frame = out.toByteArray();
      byte[] ftyp = "isom\0\0\2\0isomiso2mp41".getBytes(StandardCharsets.ISO_8859_1);
      out = new ByteArrayOutputStream();
      DataOutputStream d = new DataOutputStream(out);
      d.writeInt(8 + ftyp.length);
      d.writeBytes("ftyp");
      d.write(ftyp);
      d.writeInt(8 + frame.length);
      d.writeBytes("mdat");
      d.write(frame);
    }
    ex.getResponseHeaders().set("Content-Type", video ? "video/mp4" : "image/jpeg");
    ex.sendResponseHeaders(200, out.size());
    OutputStream os = ex.getResponseBody();
    out.writeTo(os);
    os.close();
  }

  /** Whether id names a clip of an account or a playback session this server opened. */
  private synchronized boolean held(String id) {
    if (sessions.contains(id))
      return true;
    for (Map<String, Object> a : accounts)
      for (Map<String, Object> c : list(a, "clips"))
        if (id.equals(c.get("id")))
          return true;
    return false;
  }

  static Map<String, String> query(String raw) {
    Map<String, String> q = new HashMap<>();
    if (raw != null)
      for (String part : raw.split("&")) {
        int eq = part.indexOf('=');
        if (eq > 0)
          q.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
      }
    return q;
  }

  static long num(Object o) {
    if (o instanceof Number)
      return ((Number) o).longValue();
    String s = String.valueOf(o);
    return s.isEmpty() || s.equals("null") ? 0 : Long.parseLong(s);
  }

  @SuppressWarnings("unchecked")
  static List<Map<String, Object>> list(Map<String, Object> m, String key) {
    return (List<Map<String, Object>>) (List<?>) m.get(key);
  }

  private Map<String, Object> signedIn(String auth) throws Reply {
    Map<String, Object> acc = auth == null ? null : tokens.get(auth.replace("Bearer ", ""));
    if (acc == null)
      throw fail(414, "invalid access token");
    return acc;
  }

  private String name(Map<String, Object> acc, String id) {
    for (Map<String, Object> d : list(acc, "devices"))
      if (d.get("id").equals(id))
        return String.valueOf(d.get("name"));
    return "";
  }

  private Map<String, Object> device(Map<String, Object> acc, String id) throws Reply {
    for (Map<String, Object> d : list(acc, "devices"))
      if (d.get("id").equals(id) || id.equals(d.get("pin")))
        return d;
    throw fail(404, "no such device");
  }

  /**
   * The account as the app reads it: pinned = e-mail verified; favorite = the account may be used,
   * verified or still before its verifyBy date (seconds).
   */
  private Map<String, Object> profile(Map<String, Object> acc) {
    boolean usable = Boolean.TRUE.equals(acc.get("verified")) || num(acc.get("verifyBy")) > System.currentTimeMillis() / 1000;
    return Json.obj("building", acc.get("email"), "category", acc.get("email"), "subject", acc.get("id"),
        "campus", acc.get("nickname"), "reminder", acc.get("country"), "archived", acc.get("news"),
        "pinned", acc.get("verified"), "favorite", usable, "repeatCount", acc.get("terms"),
        "instructor", acc.getOrDefault("firstName", ""), "startDate", acc.getOrDefault("lastName", ""),
        "semester", acc.getOrDefault("phone", ""));
  }

  private long quota(Map<String, Object> acc, String deviceId) {
    boolean paid = ((Map<?, ?>) acc.get("plans")).containsKey(deviceId);
    return num(seed.get("freeQuota")) * (paid ? 10 : 1);
  }

  private long used(Map<String, Object> acc, String deviceId) {
    long used = 0;
    for (Map<String, Object> c : list(acc, "clips"))
      if (c.get("device").equals(deviceId))
        used += (num(c.get("end")) - num(c.get("start"))) / 1000;
    return used;
  }

  private Map<String, Object> clipEntry(Map<String, Object> c, int sequence) {
    long start = num(c.get("start"));
    long end = num(c.get("end"));
    return Json.obj("id", c.get("id"), "name", c.get("name"), "title", base + "/media/clips/" + c.get("id") + ".mp4",
        "url", base + "/media/clips/" + c.get("id") + ".jpg", "duration", (end - start) / 1000,
        "timeRange", List.of(start, end), "timestamp", c.get("created"), "sequence", (long) sequence, "active", false);
  }

  @SuppressWarnings("unchecked")
  private void route(String method, String path, Map<String, String> q, Map<String, Object> body, String auth) throws Reply {
    String[] p = path.substring(1).split("/");
    StringBuilder k = new StringBuilder(method).append(' ');
    for (int i = 0; i < p.length; i++)
      k.append(i > 0 ? "/" : "").append(WORDS.contains(p[i]) ? p[i] : "*");
    String key = k.toString();
    if (key.equals("POST oauth/token")) {
      Map<String, Object> acc = account(String.valueOf(body.get("email")));
      if (acc == null || !acc.get("password").equals(body.get("password")))
        throw fail(401, "invalid user or password");
      String token = "tok" + (nextId++);
      tokens.put(token, acc);
      Map<String, Object> rec = profile(acc);
      rec.put("notes", token);
      rec.put("teacher", seed.get("site"));
      rec.put("description", seed.get("web"));
      rec.put("pinned", false);
      throw ok(rec);
    }
    if (key.equals("POST accounts")) {
      if (account(String.valueOf(body.get("email"))) != null)
        throw fail(415, "account exists");
      Map<String, Object> acc = Json.obj("email", body.get("email"), "password", body.get("password"), "id", String.valueOf(nextId++),
          "verified", false, "terms", 0L, "nickname", body.get("nickname"), "country", "", "news", "true".equals(body.get("news")),
          "devices", new ArrayList<Object>(), "events", new ArrayList<Object>(), "clips", new ArrayList<Object>(),
          "plans", new HashMap<String, Object>(), "orders", new ArrayList<Object>(), "services", new ArrayList<Object>());
      accounts.add(acc);
      throw ok(null);
    }
    Map<String, Object> acc = signedIn(auth != null ? auth : "Bearer " + body.get("access_token"));
    switch (key) {
      case "POST account/verify_email":
        // The account keeps how many verification e-mails it asked for.
        acc.put("verifyMails", num(acc.get("verifyMails")) + 1);
        throw ok(null);
      case "GET account":
        throw ok(profile(acc));
      case "PUT account":
        if (body.get("campus") != null) acc.put("nickname", body.get("campus"));
        if (body.get("reminder") != null) acc.put("country", body.get("reminder"));
        if (body.get("archived") != null) acc.put("news", body.get("archived"));
        if (body.get("instructor") != null) acc.put("firstName", body.get("instructor"));
        if (body.get("startDate") != null) acc.put("lastName", body.get("startDate"));
        if (body.get("semester") != null) acc.put("phone", body.get("semester"));
        if (body.get("repeatCount") != null) acc.put("terms", body.get("repeatCount"));
        throw ok(null);
      case "PUT account/email":
      case "PUT account/password":
        if (!acc.get("password").equals(body.get("password")))
          throw fail(401, "wrong password");
        if (key.endsWith("email")) {
          if (account(String.valueOf(body.get("email"))) != null)
            throw fail(415, "account exists");
          acc.put("email", body.get("email"));
        } else {
          acc.put("password", body.get("new_password"));
        }
        throw ok(null);
      case "POST oauth/api_token":
        throw ok("api" + auth.hashCode());
      case "GET site/info":
        throw ok(Json.obj("tag", seed.get("currency"), "title", seed.get("site")));
      case "GET devices": {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> d : list(acc, "devices"))
          // errorCode the relay (signal) server the device keeps in touch with, hint its admin password,
          // retryable that it is bound to this account (as every device this list holds is)
          out.add(Json.obj("detail", d.get("id"), "message", d.get("mac"), "errorCode", d.getOrDefault("relay", ""), "hint", d.getOrDefault("password", ""),
              "retryable", true));
        throw ok(out);
      }
      case "POST devices/info": {
        List<Object> out = new ArrayList<>();
        List<Object> wanted = new ArrayList<>();
        for (Map<String, Object> l : list(body, "devices"))
          wanted.add(l.get("title"));
        for (Map<String, Object> d : list(acc, "devices"))
          if (wanted.isEmpty() || wanted.contains(d.get("id")))
            out.add(Json.obj("title", d.get("id"), "author", d.get("model"), "deviceModel", d.get("model"), "description", d.get("name"),
                "version", d.get("lan"), "status", d.get("wan"), "language", d.get("name"), "region", "0", "platform", "0", "tagIds", d.get("features"), "visible", true,
                "format", d.get("fw"), "timestamp", d.getOrDefault("seen", started), "reviewed", true));
        throw ok(out);
      }
      case "POST devices": {
        // The model and firmware of a device come from the factory list, by MAC.
        String mac = String.valueOf(body.get("mac")).replace(":", "");
        for (Map<String, Object> a : accounts)
          for (Map<String, Object> d : list(a, "devices"))
            if (String.valueOf(d.get("mac")).replace(":", "").equalsIgnoreCase(mac))
              throw fail(425, "device already registered");
        Map<String, Object> made = Json.obj("model", "", "fw", "");
        for (Map<String, Object> f : list(seed, "factory"))
          if (String.valueOf(f.get("mac")).replace(":", "").equalsIgnoreCase(mac))
            made = f;
        list(acc, "devices").add(Json.obj("id", String.valueOf(nextId++), "pin", body.get("pin"), "mac", body.get("mac"), "model", made.get("model"),
            "name", "", "fw", made.get("fw"), "features", new ArrayList<Object>()));
        throw ok(null);
      }
      case "PUT devices/*":
        device(acc, p[1]).put("name", body.get("name"));
        throw ok(null);
      case "DELETE devices/*":
        list(acc, "devices").remove(device(acc, p[1]));
        list(acc, "clips").removeIf(c -> c.get("device").equals(p[1]));
        throw ok(null);
      case "POST devices/*/firmware": {
        // The device's upgrade is held and goes a step further at each call: "progressing" in step 2
        // with its progress, then "done" (step 3, 15), when the offer of an upgrade (feature 310) ends.
        // fileName is the device, checksum the status, mimeType the step, sourceUrl the progress as a
        // count out of 15 (the app's list turns it into a percent).
        Map<String, Object> d = device(acc, p[1]);
        long polls = num(d.getOrDefault("upgrade", 0L)) + 1;
        if (polls < UPGRADE_POLLS) {
          d.put("upgrade", polls);
          throw ok(Json.obj("fileName", p[1], "checksum", "progressing", "mimeType", "2", "sourceUrl", String.valueOf(polls * 15 / UPGRADE_POLLS)));
        }
        d.remove("upgrade");
        if (d.get("features") instanceof List)
          ((List<?>) d.get("features")).removeIf(f -> String.valueOf(f).equals("310"));
        throw ok(Json.obj("fileName", p[1], "checksum", "done", "mimeType", "3", "sourceUrl", "15"));
      }
      case "GET services":
        throw ok(Json.obj("folders", acc.get("services")));
      case "PUT services":
        for (Map<String, Object> f : list(body, "folders")) {
          list(acc, "services").removeIf(old -> old.get("name").equals(f.get("name")));
          list(acc, "services").add(f);
        }
        throw ok(null);
      case "POST push":
      case "POST push/remove": {
        // Push registrations live in the "mpn" service: device id, token, platform, 1 = on.
        Map<String, Object> mpn = null;
        for (Map<String, Object> f : list(acc, "services"))
          if (f.get("name").equals("mpn"))
            mpn = f;
        if (mpn == null) {
          mpn = Json.obj("name", "mpn", "entries", new ArrayList<Object>());
          list(acc, "services").add(mpn);
        }
        for (Map<String, Object> d : list(body, "devices")) {
          list(mpn, "entries").removeIf(e -> {
            Map<?, ?> m = (Map<?, ?>) e.get("courseSchedule");
            return m.get("name").equals(d.get("deviceName")) && m.get("code").equals(d.get("osVersion"));
          });
          if (key.equals("POST push"))
            list(mpn, "entries").add(Json.obj("courseSchedule", Json.obj("name", d.get("deviceName"), "code", d.get("osVersion"),
                "label", d.get("platform"), "count", 1L)));
        }
        throw ok(null);
      }
      case "POST logs":
        throw ok(null);
      case "GET devices/*/events":
      case "GET devices/*/timeline":
      case "GET devices/*/events/quota": {
        // Events newest first, a page at a time: an entry's sizeBytes is its time, active means
        // more; timeline ranges come oldest first within the page, enabled means more.
        device(acc, p[1]);
        // Recorded ranges and their storage exist only under a plan: without one, 452 (no data).
        if (!path.endsWith("events") && !((Map<?, ?>) acc.get("plans")).containsKey(p[1]))
          throw fail(452, "no recording service");
        long from = num(q.get("from"));
        long to = q.containsKey("to") ? num(q.get("to")) : Long.MAX_VALUE;
        List<Map<String, Object>> found = new ArrayList<>();
        long bytes = 0;
        for (Map<String, Object> e : list(acc, "events"))
          if (e.get("device").equals(p[1]) && num(e.get("time")) >= from && num(e.get("time")) <= to) {
            found.add(e);
            bytes += num(e.get("size"));
          }
        if (path.endsWith("quota"))
          throw ok(List.of(bytes));
        found.sort((x, y) -> Long.compare(num(y.get("time")), num(x.get("time"))));
        int size = (int) num(seed.get("pageSize"));
        boolean more = found.size() > size;
        List<Map<String, Object>> page = found.subList(0, Math.min(size, found.size()));
        List<Object> files = new ArrayList<>();
        List<Object> groups = new ArrayList<>();
        for (Map<String, Object> e : page) {
          long t = num(e.get("time"));
          // An event's custom name (empty for the camera's own kinds) and its kind: 256 motion, 512 sound.
          files.add(Json.obj("path", base + "/media/events/" + p[1] + "/" + t + ".jpg", "label", e.get("action"),
              "mimeType", e.getOrDefault("name", ""), "sequence", num(e.get("type")), "sizeBytes", t));
          groups.add(0, Json.obj("ids", List.of(t, t + 60000)));
        }
        if (path.endsWith("timeline"))
          throw ok(Json.obj("label", p[1], "groups", groups, "enabled", more));
        throw ok(Json.obj("name", p[1], "startTime", from, "endTime", to, "files", files, "active", more));
      }
      case "GET devices/*/snapshot":
        device(acc, p[1]);
        throw ok(base + "/media/snapshots/" + p[1] + "/" + q.get("at") + ".jpg");
      case "GET devices/*/storyboard": {
        // A storyboard per recorded range (an event's minute, under a plan) that meets from..to: one
        // image of row x column frames of w x h, each interval seconds (teacher "row,col,w,h,interval").
        device(acc, p[1]);
        long from = num(q.get("from"));
        long to = num(q.get("to"));
        List<Object> boards = new ArrayList<>();
        for (Map<String, Object> e : list(acc, "events")) {
          long t = num(e.get("time"));
          if (e.get("device").equals(p[1]) && ((Map<?, ?>) acc.get("plans")).containsKey(p[1]) && t <= to && t + 60000 >= from)
            boards.add(Json.obj("title", base + "/media/storyboard/" + p[1] + "/" + t + "_640x540.jpg", "teacher", "2,3,320,180,10",
                "start", t, "end", t + 60000));
        }
        throw ok(Json.obj("name", p[1], "start", from, "end", to, "sessions", boards, "published", true));
      }
      case "POST nvr/sessions": {
        device(acc, String.valueOf(body.get("device")));
        // The session's id names the start it plays from, so its media URL tells which recording it is.
        String session = "s" + (nextId++) + "_" + num(body.get("start"));
        sessions.add(session);
        throw ok(Json.obj("title", body.get("device"), "message", session, "time", num(body.get("start"))));
      }
      case "GET nvr/sessions/*/playlist":
        throw ok(base + "/media/nvr/" + p[2] + ".mp4");
      case "POST clips/query": {
        List<Object> devices = (List<Object>) body.get("columns");
        long from = num(body.get("offset"));
        long to = num(body.get("limit"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> c : list(acc, "clips"))
          if (devices.contains(c.get("device")) && (to == 0 || (num(c.get("start")) >= from && num(c.get("start")) <= to)))
            found.add(c);
        boolean ascending = "ASC".equals(body.get("sortOrder"));
        found.sort((a, b) -> Long.compare(num(a.get("created")), num(b.get("created"))) * (ascending ? 1 : -1));
        int size = (int) num(seed.get("pageSize"));
        int page = Math.max(1, (int) num(body.get("page")));
        List<Object> clips = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++)
          clips.add(clipEntry(found.get(i), i));
        throw ok(Json.obj("clips", clips, "more", page * size < found.size()));
      }
      case "GET clips/quota":
        device(acc, q.get("device"));
        throw ok(Json.obj("total", quota(acc, q.get("device")), "used", used(acc, q.get("device"))));
      case "POST clips": {
        String dev = String.valueOf(body.get("device"));
        device(acc, dev);
        long start = num(body.get("start"));
        long end = num(body.get("end"));
        if ((end - start) / 1000 < num(seed.get("minClipSeconds")))
          throw fail(465, "clip too short");
        for (Map<String, Object> c : list(acc, "clips"))
          if (c.get("device").equals(dev) && c.get("name").equals(body.get("name")))
            throw fail(464, "clip name exists");
        if (used(acc, dev) + (end - start) / 1000 > quota(acc, dev))
          throw fail(463, "clip quota exceeded");
        list(acc, "clips").add(Json.obj("id", "c" + (nextId++), "device", dev, "name", body.get("name"), "start", start, "end", end,
            "created", System.currentTimeMillis()));
        throw ok(null);
      }
      case "PUT clips/*":
        for (Map<String, Object> c : list(acc, "clips"))
          if (c.get("name").equals(body.get("name")) && c.get("device").equals(body.get("device")))
            throw fail(464, "clip name exists");
        for (Map<String, Object> c : list(acc, "clips"))
          if (c.get("id").equals(p[1])) {
            c.put("name", body.get("name"));
            throw ok(null);
          }
        throw fail(404, "no such clip");
      case "POST clips/delete": {
        List<Object> ids = (List<Object>) body.get("ids");
        list(acc, "clips").removeIf(c -> ids.contains(c.get("id")));
        throw ok(null);
      }
      case "POST subscriptions/query": {
        List<Object> out = new ArrayList<>();
        Map<String, Object> plans = (Map<String, Object>) acc.get("plans");
        for (Object d : (List<Object>) body.get("devices"))
          if (plans.containsKey(d)) {
            // The plan as bought: its start, and its next renewal (lastRunAt, deadline).
            Map<String, Object> plan = (Map<String, Object>) plans.get(d);
            out.add(Json.obj("label", d, "url", plan.get("plan"), "token", "sub-" + d, "priority", 1L, "timeout", 1L, "enabled", true,
                "retryCount", 1L, "startedAt", plan.get("startedAt"), "lastRunAt", plan.get("renews"), "deadline", plan.get("renews")));
          } else
            // A device without a plan answers as a record of priority 0 (not subscribed).
            out.add(Json.obj("label", d, "url", "", "token", "", "priority", 0L, "timeout", 0L, "enabled", false,
                "retryCount", 0L, "startedAt", 0L, "deadline", 0L));
        throw ok(out);
      }
      case "POST subscriptions/*/cancel": {
        String dev = p[1].replace("sub-", "");
        if (((Map<String, Object>) acc.get("plans")).remove(dev) == null)
          throw fail(404, "no such subscription");
        throw ok(null);
      }
      case "GET products": {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> pr : list(seed, "products"))
          out.add(Json.obj("reference", pr.get("reference"), "title", pr.get("title"), "notes", "",
              "price", Json.obj("amount", pr.get("amount"), "currency", seed.get("currency"))));
        throw ok(out);
      }
      case "GET orders": {
        List<Object> orders = (List<Object>) acc.get("orders");
        int size = (int) num(seed.get("pageSize"));
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        List<Object> events = new ArrayList<>(orders.subList(Math.min(orders.size(), (page - 1) * size), Math.min(orders.size(), page * size)));
        // The client asks for page count + 1 while done is set: count is this page, done means more.
        throw ok(Json.obj("events", events, "index", (long) page, "count", (long) page, "done", page * size < orders.size()));
      }
      case "GET orders/devices": {
        List<Object> out = new ArrayList<>();
        List<Object> listed = new ArrayList<>();
        for (Object o : (List<Object>) acc.get("orders")) {
          Map<String, Object> d = device(acc, String.valueOf(((Map<String, Object>) o).get("subtitle")));
          // Each device with orders once, however many orders it has.
          if (listed.contains(d.get("id")))
            continue;
          listed.add(d.get("id"));
          out.add(Json.obj("name", d.get("name"), "address", d.get("id"), "phone", d.get("id")));
        }
        throw ok(out);
      }
      default:
        throw fail(404, "unknown call " + method + " " + path);
    }
  }
}
