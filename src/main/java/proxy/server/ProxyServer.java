package proxy.server;

import app.http.engine.TunnelLog;
import app.relay.Packet;
import app.relay.Tunnel;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Brings the camera's ports to this phone through a relay tunnel. Each mapped camera port gets a
 * loopback listener; each connection accepted there gets a CID (1 to 30) and is opened at the relay
 * with a control frame (0xCDAD0000 | camera port). Bytes then travel as data frames of that CID;
 * a data frame without payload, or the control frame for port 0, closes the connection.
 */
public class ProxyServer {
    private static final int MAX_PAYLOAD = 1008;

    private final Tunnel tunnel;
    private final HashMap<Integer, ServerSocket> listeners = new HashMap<Integer, ServerSocket>();
    private final Socket[] connections = new Socket[31];
    private boolean started = false;
    private int nextCid = 1;

    public ProxyServer(Tunnel tunnel) {
        this.tunnel = tunnel;
    }

    public String getUrl() {
        return tunnel.getConfig().getUrl();
    }

    public synchronized void startServer() {
        started = true;
        for (ServerSocket listener : listeners.values()) {
            startAccepting(listener);
        }
    }

    /** Listens on a loopback port for the camera port destPort (once per port). */
    public synchronized void addMapping(int destPort, boolean enabled, int type) {
        if (!enabled || listeners.containsKey(destPort)) {
            return;
        }
        try {
            ServerSocket listener = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            listeners.put(destPort, listener);
            if (started) {
                startAccepting(listener);
            }
        } catch (Exception e) {
            TunnelLog.logError(ProxyServer.class.getName(), "addMapping", e);
        }
    }

    /** The loopback port that reaches camera port destPort; 0 when it isn't mapped. */
    public synchronized int getLocalPort2(int destPort) {
        ServerSocket listener = listeners.get(destPort);
        return listener == null ? 0 : listener.getLocalPort();
    }

    public synchronized void stopServer() {
        started = false;
        for (ServerSocket listener : listeners.values()) {
            try {
                listener.close();
            } catch (Exception ignored) {
            }
        }
        listeners.clear();
        for (int cid = 1; cid <= 30; cid++) {
            closeConnection(cid);
        }
    }

    private void startAccepting(final ServerSocket listener) {
        final int destPort = destPortOf(listener);
        new Thread("ProxyAccept" + destPort) {
            @Override
            public void run() {
                while (!listener.isClosed()) {
                    try {
                        Socket client = listener.accept();
                        int cid = allocCid(client);
                        if (cid == 0) {
                            client.close();
                            continue;
                        }
                        Packet open = tunnel.takeRecvPacket();
                        if (open == null) {
                            client.close();
                            return;
                        }
                        // what the relay sent after an earlier connection on this CID ended (its end
                        // frame) must not reach the new one
                        tunnel.clearCid(queueKey(cid));
                        open.initFrame(cid, destPort);
                        tunnel.enqueueSend(open);
                        startPumps(cid, client);
                    } catch (Exception e) {
                        if (!listener.isClosed()) {
                            TunnelLog.logError(ProxyServer.class.getName(), "accept", e);
                        }
                    }
                }
            }
        }.start();
    }

    private synchronized int destPortOf(ServerSocket listener) {
        for (Integer port : listeners.keySet()) {
            if (listeners.get(port) == listener) {
                return port;
            }
        }
        return 0;
    }

    private synchronized int allocCid(Socket client) {
        for (int i = 0; i < 30; i++) {
            int cid = (nextCid + i - 1) % 30 + 1;
            if (connections[cid] == null) {
                connections[cid] = client;
                nextCid = cid % 30 + 1;
                return cid;
            }
        }
        return 0;
    }

    private synchronized void closeConnection(int cid) {
        Socket client = connections[cid];
        connections[cid] = null;
        if (client != null) {
            try {
                client.close();
            } catch (Exception ignored) {
            }
        }
    }

    private synchronized void releaseConnection(int cid, Socket client) {
        if (connections[cid] == client) {
            connections[cid] = null;
        }
        try {
            client.close();
        } catch (Exception ignored) {
        }
    }

    /** Tunnel's queue key of a CID, as Tunnel.dispatchRecv computes it. */
    private static int queueKey(int cid) {
        return cid % 30 + 1;
    }

    private void startPumps(final int cid, final Socket client) {
        new Thread("ProxyUp" + cid) {
            @Override
            public void run() {
                byte[] buf = new byte[MAX_PAYLOAD];
                try {
                    InputStream in = client.getInputStream();
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        while (!tunnel.waitForSendSlot(cid, 1000)) {
                            if (client.isClosed()) {
                                return;
                            }
                        }
                        Packet p = tunnel.takeRecvPacket();
                        if (p == null) {
                            break;
                        }
                        p.initTunnelData(cid);
                        p.getBuffer().put(buf, 0, n);
                        p.setPayloadLength(n);
                        tunnel.enqueueSend(p);
                    }
                } catch (Exception ignored) {
                }
                Packet close = tunnel.takeRecvPacket();
                if (close != null) {
                    close.initFrame(cid, 0);
                    tunnel.enqueueSend(close);
                }
                // the down pump frees the CID once it has stopped reading its frames
                try {
                    client.close();
                } catch (Exception ignored) {
                }
            }
        }.start();
        new Thread("ProxyDown" + cid) {
            @Override
            public void run() {
                int key = queueKey(cid);
                try {
                    OutputStream out = client.getOutputStream();
                    while (!client.isClosed()) {
                        if (!tunnel.waitForData(key, 500)) {
                            continue;
                        }
                        Packet p = tunnel.pollRecvList(key);
                        if (p == null) {
                            continue;
                        }
                        int len = p.getPayloadLength();
                        if (len <= 0) {
                            tunnel.recycleBuffer(p);
                            break;
                        }
                        ByteBuffer data = p.getReadBuffer();
                        out.write(data.array(), data.position(), data.remaining());
                        out.flush();
                        tunnel.recycleBuffer(p);
                    }
                } catch (Exception ignored) {
                }
                releaseConnection(cid, client);
            }
        }.start();
    }
}
