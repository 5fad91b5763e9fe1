package app.http;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.TreeMap;

/**
 * A camera-like HTTP/1.1 server on loopback for the tests: one request per connection, header names
 * sent exactly as the handler writes them (cameras send "WWW-Authenticate").
 */
public class LoopbackHttp implements Runnable {

    public static class Request {
        public String method;
        public String path;
        public Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        public byte[] body;
    }

    public interface Handler {
        /** Returns the whole reply head after the status line's code, e.g. "200 OK\r\nContent-Type: x". */
        String handle(Request request, ByteArrayOutputStream body) throws Exception;
    }

    private final ServerSocket server;
    private final Handler handler;

    public LoopbackHttp(Handler handler) throws Exception {
        this.server = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
        this.handler = handler;
        Thread thread = new Thread(this, "loopback-http");
        thread.setDaemon(true);
        thread.start();
    }

    public String url(String path) {
        return "http://localhost:" + server.getLocalPort() + path;
    }

    public void close() throws Exception {
        server.close();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                Request req = new Request();
                String[] line = in.readLine().split(" ");
                req.method = line[0];
                req.path = line[1];
                for (String h; (h = in.readLine()) != null && !h.isEmpty(); ) {
                    String[] kv = h.split(":", 2);
                    req.headers.put(kv[0].trim(), kv[1].trim());
                }
                req.body = new byte[Integer.parseInt(req.headers.getOrDefault("Content-Length", "0"))];
                in.readFully(req.body);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                String head = handler.handle(req, body);
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.1 " + head + "\r\nContent-Length: " + body.size()
                        + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                body.writeTo(out);
                out.flush();
            } catch (Exception e) {
                // closed, or a client that went away
            }
        }
    }
}
