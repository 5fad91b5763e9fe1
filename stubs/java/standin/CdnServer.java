package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.CRC32;

/**
 * Stand-in for the app's CDN hosts (device config, news history and news files, intro and portal
 * pages). Plain HTTP on loopback; it serves the files under its root folder by path and answers
 * "<name>.crc" with the CRC32 (hex) of the file "<name>.json" it holds. Point the app at it with
 * System.setProperty("mydlink.cdn", server.baseUrl()).
 * Run alone: java -cp target/classes standin.CdnServer [port] [root].
 */
public class CdnServer {
    public static final String DEFAULT_ROOT = "stubs/java/standin/cdn";

    private final HttpServer server;
    private final File root;

    public CdnServer(int port, File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public CdnServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/")) {
            path = "/index.html";
        }
        byte[] body = null;
        String type = "application/octet-stream";
        File file = new File(root, path.substring(1));
        if (path.contains("..")) {
            file = null;
        } else if (path.endsWith(".crc") && !file.isFile()) {
            File json = new File(root, path.substring(1, path.length() - 4) + ".json");
            if (json.isFile()) {
                CRC32 crc = new CRC32();
                crc.update(Files.readAllBytes(json.toPath()));
                body = Long.toHexString(crc.getValue()).getBytes("UTF-8");
                type = "text/plain";
            }
        }
        if (body == null && file != null && file.isFile()) {
            body = Files.readAllBytes(file.toPath());
            type = path.endsWith(".json") ? "application/json"
                    : path.endsWith(".html") ? "text/html; charset=utf-8" : "text/plain";
        }
        if (body == null) {
            body = "not found".getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", "text/plain");
            ex.sendResponseHeaders(404, body.length);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
        }
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        File root = new File(args.length > 1 ? args[1] : DEFAULT_ROOT);
        CdnServer cdn = new CdnServer(port, root).start();
        System.out.println("CDN stand-in at " + cdn.baseUrl() + " serving " + root);
    }
}
