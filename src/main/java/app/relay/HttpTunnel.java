package app.relay;

import app.http.engine.ConnectionInfo;
import app.http.engine.TunnelLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * The relay reached as an HTTP request on its web port: a GET to the tunnel path that the relay
 * answers with "101", after which the connection carries the same 1024-byte frames.
 */
public class HttpTunnel {
    private final ConnectionInfo config;
    private Socket socket = null;
    private InputStream in = null;
    private OutputStream out = null;

    public HttpTunnel(ConnectionInfo config) {
        this.config = config;
    }

    /** 0 when the relay took the request; -1 otherwise. */
    public int open(String host, int port, int timeoutMs) {
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), timeoutMs);
            out = socket.getOutputStream();
            in = socket.getInputStream();
            String request = "GET " + config.getPath() + "?did=" + config.getDeviceId() + "&token=" + config.getToken()
                    + "&bid=" + config.getUrl() + " HTTP/1.1\r\nHost: " + host + "\r\nConnection: Upgrade\r\nUpgrade: tunnel\r\n\r\n";
            out.write(request.getBytes("UTF-8"));
            out.flush();
            String status = readLine();
            String line = status;
            while (line != null && line.length() > 0) {
                line = readLine();
            }
            if (status != null && status.startsWith("HTTP/1.1 101")) {
                return 0;
            }
            TunnelLog.logDebug(HttpTunnel.class.getName(), "open", "relay refused: " + status);
        } catch (Exception e) {
            TunnelLog.logError(HttpTunnel.class.getName(), "open", e);
        }
        close();
        return -1;
    }

    private String readLine() throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return c == -1 && sb.length() == 0 ? null : sb.toString();
    }

    public boolean sendPacket(Packet p) {
        try {
            ByteBuffer buf = p.getBuffer();
            out.write(buf.array(), buf.position(), buf.remaining());
            out.flush();
            return true;
        } catch (Exception e) {
            TunnelLog.logError(HttpTunnel.class.getName(), "sendPacket", e);
            return false;
        }
    }

    /** Reads what has arrived into the packet's buffer; -1 at the end of the stream. */
    public int receive(Packet p) {
        try {
            ByteBuffer buf = p.getBuffer();
            int n = in.read(buf.array(), buf.position(), buf.remaining());
            if (n > 0) {
                ((Buffer) buf).position(buf.position() + n);
            }
            return n;
        } catch (Exception e) {
            return -1;
        }
    }

    public void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception ignored) {
        }
    }
}
