package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpPrincipal;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

/**
 * The camera stand-ins' HTTP(S) server on loopback: a plain (or TLS) ServerSocket, one request per
 * connection, that hands each request to an HttpExchange handler as the JDK server does, but sends
 * header names as cameras do (WWW-Authenticate, Content-Type), where the JDK server rewrites their case.
 * A reply of length 0 streams until the connection closes; -1 has no body.
 */
public class SocketHttpServer {
    private final ServerSocket server;
    private final HttpHandler handler;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();

    /** Listens on loopback at port (0 for a free one), with TLS when ssl is given. */
    public SocketHttpServer(int port, SSLContext ssl, HttpHandler handler) throws IOException {
        InetAddress lo = InetAddress.getLoopbackAddress();
        this.server = ssl == null ? new ServerSocket(port, 50, lo) : ssl.getServerSocketFactory().createServerSocket(port, 50, lo);
        this.handler = handler;
        Thread t = new Thread("SocketHttpServer-" + server.getLocalPort()) {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket s = server.accept();
                        open.add(s);
                        Thread c = new Thread("SocketHttpServer-conn") {
                            @Override
                            public void run() {
                                serve(s);
                            }
                        };
                        c.setDaemon(true);
                        c.start();
                    } catch (IOException e) {
                        // closed
                    }
                }
            }
        };
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // already closed
        }
        for (Socket s : open) {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private void serve(Socket s) {
        try {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] request = line(in).split(" ");
            Headers headers = new Headers();
            for (String h; !(h = line(in)).isEmpty(); ) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    headers.add(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
                }
            }
            if (request.length < 3) {
                return;
            }
            String length = headers.getFirst("Content-Length");
            handler.handle(new Exchange(s, request, headers, new Bounded(in, length == null ? 0 : Long.parseLong(length))));
        } catch (Exception e) {
            // the client went away or sent no request
        } finally {
            open.remove(s);
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) {
                throw new IOException("end of stream");
            }
            if (b != '\r') {
                out.write(b);
            }
        }
        return out.toString("ISO-8859-1");
    }

    /** A header name as cameras write it: Content-Type, WWW-Authenticate. */
    static String headerName(String name) {
        if (name.equalsIgnoreCase("WWW-Authenticate")) {
            return "WWW-Authenticate";
        }
        StringBuilder sb = new StringBuilder(name.toLowerCase());
        for (int i = 0; i < sb.length(); i++) {
            if (i == 0 || sb.charAt(i - 1) == '-') {
                sb.setCharAt(i, Character.toUpperCase(sb.charAt(i)));
            }
        }
        return sb.toString();
    }

    /** The request body: Content-Length bytes of the connection. */
    private static class Bounded extends FilterInputStream {
        private long left;

        Bounded(InputStream in, long length) {
            super(in);
            left = length;
        }

        @Override
        public int read() throws IOException {
            if (left <= 0) {
                return -1;
            }
            left--;
            return super.read();
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (left <= 0) {
                return -1;
            }
            int n = super.read(b, off, (int) Math.min(len, left));
            if (n > 0) {
                left -= n;
            }
            return n;
        }
    }

    private static class Exchange extends HttpExchange {
        private final Socket socket;
        private final String method;
        private final URI uri;
        private final String protocol;
        private final Headers requestHeaders;
        private final Headers responseHeaders = new Headers();
        private final Map<String, Object> attributes = new HashMap<String, Object>();
        private InputStream body;
        private OutputStream out;
        private int code = -1;

        Exchange(Socket socket, String[] request, Headers headers, InputStream body) throws IOException {
            this.socket = socket;
            this.method = request[0];
            this.uri = URI.create(request[1]);
            this.protocol = request[2];
            this.requestHeaders = headers;
            this.body = body;
            this.out = new BufferedOutputStream(socket.getOutputStream());
        }

        @Override
        public void sendResponseHeaders(int rCode, long responseLength) throws IOException {
            code = rCode;
            StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(rCode).append(rCode == 200 ? " OK" : rCode == 401 ? " Unauthorized"
                    : rCode == 404 ? " Not Found" : " Status").append("\r\n");
            for (Map.Entry<String, List<String>> e : responseHeaders.entrySet()) {
                for (String value : e.getValue()) {
                    sb.append(headerName(e.getKey())).append(": ").append(value).append("\r\n");
                }
            }
            if (responseLength != 0) {
                sb.append("Content-Length: ").append(Math.max(0, responseLength)).append("\r\n");
            }
            sb.append("Connection: close\r\n\r\n");
            out.write(sb.toString().getBytes("ISO-8859-1"));
            out.flush();
        }

        @Override
        public Headers getRequestHeaders() {
            return requestHeaders;
        }

        @Override
        public Headers getResponseHeaders() {
            return responseHeaders;
        }

        @Override
        public URI getRequestURI() {
            return uri;
        }

        @Override
        public String getRequestMethod() {
            return method;
        }

        @Override
        public HttpContext getHttpContext() {
            return null;
        }

        @Override
        public void close() {
            try {
                out.flush();
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }

        @Override
        public InputStream getRequestBody() {
            return body;
        }

        @Override
        public OutputStream getResponseBody() {
            return out;
        }

        @Override
        public InetSocketAddress getRemoteAddress() {
            return (InetSocketAddress) socket.getRemoteSocketAddress();
        }

        @Override
        public int getResponseCode() {
            return code;
        }

        @Override
        public InetSocketAddress getLocalAddress() {
            return (InetSocketAddress) socket.getLocalSocketAddress();
        }

        @Override
        public String getProtocol() {
            return protocol;
        }

        @Override
        public Object getAttribute(String name) {
            return attributes.get(name);
        }

        @Override
        public void setAttribute(String name, Object value) {
            attributes.put(name, value);
        }

        @Override
        public void setStreams(InputStream i, OutputStream o) {
            if (i != null) {
                body = i;
            }
            if (o != null) {
                out = o;
            }
        }

        @Override
        public HttpPrincipal getPrincipal() {
            return null;
        }
    }
}
