package proxy.server;

import app.relay.Tunnel;
import app.tunnel.config.TunnelConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The local proxy servers, one per relay tunnel, found by the tunnel's URL (its bid).
 */
public class ProxyServerPool {
    private final List<ProxyServer> servers = new ArrayList<ProxyServer>();

    public synchronized ProxyServer allocServer(Tunnel tunnel, TunnelConfig device) {
        if (tunnel == null) {
            return null;
        }
        ProxyServer server = new ProxyServer(tunnel);
        servers.add(server);
        return server;
    }

    public synchronized ProxyServer findServer(String url) {
        for (ProxyServer server : servers) {
            if (server.getUrl().equals(url)) {
                return server;
            }
        }
        return null;
    }

    public synchronized void stopServer(String url) {
        ProxyServer server = findServer(url);
        if (server != null) {
            server.stopServer();
            servers.remove(server);
        }
    }

    public synchronized void closeAll() {
        for (ProxyServer server : servers) {
            server.stopServer();
        }
        servers.clear();
    }
}
