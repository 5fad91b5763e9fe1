package app.relay;

import app.http.engine.ConnectionInfo;
import app.http.engine.TunnelLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

/**
 * The channel to the relay server. On the relay's tunnel port (the config's size width) the
 * phone sends "CONNECT did token bid" and the relay answers "OK" before the frames start; in
 * HTTP-tunnel mode (config connected) the frames go through an HttpTunnel on the web port.
 */
public class RelayTunnel extends BaseTunnelChannel {
    private static final int CONNECT_TIMEOUT_MS = 10000;

    public RelayTunnel(ConnectionInfo config) {
        this.config = config;
    }

    /**
     * Asks the relay at host:port whether it serves ("HEALTH", answered "OK"), waiting at most
     * timeoutSec seconds. 0 when it does, -10 when it answers otherwise, -11 when it can't be
     * reached.
     */
    public static int checkHealth(String host, int port, int timeoutSec) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), timeoutSec * 1000);
            socket.setSoTimeout(timeoutSec * 1000);
            OutputStream out = socket.getOutputStream();
            out.write("HEALTH\r\n".getBytes("UTF-8"));
            out.flush();
            String reply = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
            return "OK".equals(reply) ? 0 : -10;
        } catch (Exception e) {
            TunnelLog.logError(RelayTunnel.class.getName(), "checkHealth", e);
            return -11;
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    public int resetClosed() {
        close();
        return 0;
    }

    /** 0 when the relay accepted the tunnel; -1 otherwise. */
    public int open() {
        if (this.config.isConnected()) {
            this.bufferTunnel = new HttpTunnel(this.config);
            return this.bufferTunnel.open(this.config.getHost(), this.config.getSize().getWidth(), CONNECT_TIMEOUT_MS);
        }
        try {
            this.socket = SocketChannel.open();
            this.socket.socket().connect(new InetSocketAddress(this.config.getHost(), this.config.getSize().getWidth()), CONNECT_TIMEOUT_MS);
            String hello = "CONNECT " + this.config.getDeviceId() + " " + this.config.getToken() + " " + this.config.getUrl() + "\r\n";
            this.socket.write(ByteBuffer.wrap(hello.getBytes("UTF-8")));
            String reply = readLine();
            if (!"OK".equals(reply)) {
                TunnelLog.logDebug(RelayTunnel.class.getName(), "open", "relay refused: " + reply);
                close();
                return -1;
            }
            this.socket.configureBlocking(false);
            this.writeSelector = Selector.open();
            this.readSelector = Selector.open();
            this.socket.register(this.writeSelector, SelectionKey.OP_WRITE);
            this.socket.register(this.readSelector, SelectionKey.OP_READ);
            return 0;
        } catch (Exception e) {
            TunnelLog.logError(RelayTunnel.class.getName(), "open", e);
            close();
            return -1;
        }
    }

    /** The relay's reply line, read a byte at a time so no frame byte is taken with it. */
    private String readLine() throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        ByteBuffer one = ByteBuffer.allocate(1);
        while (this.socket.read(one) > 0) {
            char c = (char) one.get(0);
            one.clear();
            if (c == '\n') {
                return sb.toString();
            }
            if (c != '\r') {
                sb.append(c);
            }
        }
        return null;
    }

    @Override
    public int send(ConnectionInfo config, Packet p, int seq) {
        return p == null ? 0 : read(p);
    }

    @Override
    public void close() {
        try {
            if (this.bufferTunnel != null) {
                this.bufferTunnel.close();
            }
            if (this.writeSelector != null) {
                this.writeSelector.close();
            }
            if (this.readSelector != null) {
                this.readSelector.close();
            }
            if (this.socket != null) {
                this.socket.close();
            }
        } catch (Exception ignored) {
        }
        this.bufferTunnel = null;
        this.writeSelector = null;
        this.readSelector = null;
        this.socket = null;
    }
}
