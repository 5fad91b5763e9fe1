package standin;

import app.http.engine.CryptoUtil;
import app.relay.Packet;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the relay server, on loopback only. One port takes all three ways in:
 * "HEALTH" (answered "OK"), "CONNECT did token bid" (answered "OK" when the device is known and
 * token = md5(did + MAC), else "DENIED"), and the HTTP tunnel "GET /tunnel?did=&token=&bid="
 * (answered "HTTP/1.1 101"). Then it carries the app's 1024-byte frames (app.relay.Packet): a
 * control frame 0xCDAD0000 | port opens that CID to the camera's port (mapped to the camera
 * stand-in), data frames carry the bytes both ways, an empty data frame or port 0 closes it.
 * Run alone: java -cp target/classes standin.RelayStandIn [port] [did] [mac] [cameraHttpPort]
 */
public class RelayStandIn {
    private static final int DATA = 922278165;
    private static final int BYE = 920468991;

    /** A device the relay reaches: its MAC and its ports (camera port to loopback port). */
    static class Device {
        String mac;
        Map<Integer, Integer> ports = new HashMap<Integer, Integer>();
    }

    private final Map<String, Device> devices = new HashMap<String, Device>();
    private ServerSocket server;
    public int tunnelsOpened;

    /** Lets the relay reach device did (with this MAC) at loopback port localPort for its cameraPort. */
    public synchronized RelayStandIn addDevice(String did, String mac, int cameraPort, int localPort) {
        Device device = devices.get(did);
        if (device == null) {
            device = new Device();
            device.mac = mac;
            devices.put(did, device);
        }
        device.ports.put(cameraPort, localPort);
        return this;
    }

    public RelayStandIn start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread("RelayStandIn") {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket client = server.accept();
                        new Thread("RelayStandIn-client") {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        }.start();
                    } catch (IOException ignored) {
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
        return this;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return c == -1 && sb.length() == 0 ? null : sb.toString();
    }

    private void serve(Socket client) {
        try {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            String first = readLine(in);
            if (first == null) {
                return;
            }
            String did = null, token = null;
            boolean http = false;
            if (first.equals("HEALTH")) {
                out.write("OK\r\n".getBytes());
                return;
            } else if (first.startsWith("CONNECT ")) {
                String[] parts = first.split(" ");
                did = parts.length > 1 ? parts[1] : null;
                token = parts.length > 2 ? parts[2] : null;
            } else if (first.startsWith("GET ")) {
                http = true;
                String query = first.split(" ")[1];
                query = query.contains("?") ? query.substring(query.indexOf('?') + 1) : "";
                for (String pair : query.split("&")) {
                    if (pair.startsWith("did=")) {
                        did = pair.substring(4);
                    } else if (pair.startsWith("token=")) {
                        token = pair.substring(6);
                    }
                }
                String line;
                while ((line = readLine(in)) != null && line.length() > 0) {
                    // request headers
                }
            }
            Device device;
            synchronized (this) {
                device = did == null ? null : devices.get(did);
            }
            boolean ok = device != null && token != null && token.equals(CryptoUtil.md5Hex(did + device.mac));
            if (http) {
                out.write((ok ? "HTTP/1.1 101 Switching Protocols\r\nUpgrade: tunnel\r\n\r\n" : "HTTP/1.1 403 Forbidden\r\n\r\n").getBytes());
            } else {
                out.write((ok ? "OK\r\n" : "DENIED\r\n").getBytes());
            }
            out.flush();
            if (ok) {
                synchronized (this) {
                    tunnelsOpened++;
                }
                carry(device, new DataInputStream(in), out);
            }
        } catch (IOException ignored) {
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Moves frames between the phone and the device's ports until the phone leaves. */
    private void carry(final Device device, DataInputStream in, final OutputStream out) throws IOException {
        final Socket[] peers = new Socket[31];
        byte[] raw = new byte[1024];
        try {
            while (true) {
                in.readFully(raw);
                Packet p = new Packet();
                p.getBuffer().put(raw);
                int command = p.getCommand();
                int cid = p.getCid();
                if (cid < 1 || cid > 30) {
                    if (command == BYE) {
                        return;
                    }
                    continue;
                }
                if ((command & 0xFFFF0000) == 0xCDAD0000) {
                    // a CID opened again: the old connection's last frames no longer go out under it
                    synchronized (out) {
                        close(peers, cid);
                    }
                    Integer local = device.ports.get(command & 0xFFFF);
                    if (local != null) {
                        peers[cid] = new Socket(InetAddress.getLoopbackAddress(), local);
                        pump(peers, cid, out);
                    }
                } else if (command == DATA && peers[cid] != null) {
                    ByteBuffer data = p.getReadBuffer();
                    peers[cid].getOutputStream().write(data.array(), data.position(), data.remaining());
                }
            }
        } finally {
            for (int cid = 1; cid <= 30; cid++) {
                close(peers, cid);
            }
        }
    }

    private static void close(Socket[] peers, int cid) {
        if (peers[cid] != null) {
            try {
                peers[cid].close();
            } catch (IOException ignored) {
            }
            peers[cid] = null;
        }
    }

    /** The device's bytes back to the phone as data frames of the CID; an empty one at the end. */
    private static void pump(final Socket[] peers, final int cid, final OutputStream out) {
        final Socket peer = peers[cid];
        new Thread("RelayStandIn-cid" + cid) {
            @Override
            public void run() {
                byte[] buf = new byte[1008];
                int n = 0;
                try {
                    InputStream in = peer.getInputStream();
                    while ((n = in.read(buf)) > 0) {
                        write(out, peers, cid, peer, buf, n);
                    }
                } catch (IOException ignored) {
                }
                try {
                    write(out, peers, cid, peer, buf, 0);
                } catch (IOException ignored) {
                }
            }
        }.start();
    }

    /** A data frame of the CID, while the CID still belongs to this peer. */
    private static void write(OutputStream out, Socket[] peers, int cid, Socket peer, byte[] buf, int n) throws IOException {
        Packet p = new Packet();
        p.initTunnelData(cid);
        p.getBuffer().put(buf, 0, n);
        p.setPayloadLength(n);
        synchronized (out) {
            if (peers[cid] != peer) {
                return;
            }
            out.write(p.getBuffer().array(), 0, 1024);
            out.flush();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 2047;
        RelayStandIn relay = new RelayStandIn().start(port);
        if (args.length > 3) {
            relay.addDevice(args[1], args[2], 80, Integer.parseInt(args[3]));
        }
        System.out.println("relay stand-in on 127.0.0.1:" + relay.getPort());
        Thread.currentThread().join();
    }
}
