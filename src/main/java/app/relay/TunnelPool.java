/*
 * Keeps up to nine Tunnel objects in a synchronized list and finds them by the URL in each
 * tunnel's config. allocTunnel hands out an idle tunnel or appends a new one. closeTunnel sends a
 * closing frame, shuts the tunnel down and removes it; tickAll does the same to every tunnel but
 * keeps them listed. checkRelayServer retries a relay health check.
 */
package app.relay;

import app.http.engine.ConnectionInfo;
import app.http.engine.Size;
import app.http.engine.TraceLog;
import app.http.engine.TunnelLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Manages a pool of tunnel objects.
 * Reuses idle tunnels or creates new ones on demand.
 */
public class TunnelPool {
    List<Tunnel> tunnels = null;

    public TunnelPool() {
        this.tunnels = Collections.synchronizedList(new ArrayList(10));
    }

    /**
     * A tunnel with connected 0 gets sendStartPacket, which acts only in state 1; the others get
     * sendBye. Each tunnel is then shut down but left in the list.
     */
    public int tickAll() {
        for (int i = 0; i < this.tunnels.size(); ++i) {
            if (this.tunnels.get(i) != null) {
                Tunnel tunnel = this.tunnels.get(i);
                if (tunnel.getConnected() == 0) {
                    tunnel.sendStartPacket();
                } else {
                    tunnel.sendBye();
                }

                tunnel.shutdown();
            }
        }

        return 0;
    }

    public Tunnel findTunnel(String url) {
        for (int i = 0; i < this.tunnels.size(); ++i) {
            if ((this.tunnels.get(i)).getConfig().getUrl().equals(url)) {
                return this.tunnels.get(i);
            }
        }

        return null;
    }

    /**
     * Removes every match, and --i revisits the index the next element shifted into. Returns the
     * last removed tunnel, or null.
     */
    public Tunnel removeTunnel(String url) {
        Tunnel tunnel = null;

        for (int i = 0; i < this.tunnels.size(); ++i) {
            if ((this.tunnels.get(i)).getConfig().getUrl().equals(url)) {
                tunnel = this.tunnels.remove(i);
                --i;
            }
        }

        return tunnel;
    }

    /**
     * The scan continues after a hit, so the last idle tunnel before any null entry wins. A reused
     * tunnel keeps its own config, and the argument is ignored. With no idle tunnel, idleIndex
     * equals the list size: nine busy tunnels give null, and fewer lead to a new Tunnel inserted
     * at that index.
     */
    public Tunnel allocTunnel(ConnectionInfo config) {
        boolean bReused = false;
        Tunnel result = null;
        int idleIndex = 0;
        if (!this.tunnels.isEmpty()) {
            int i = 0;

            for (; i < this.tunnels.size(); ++i) {
                if (this.tunnels.get(i) != null && this.tunnels.get(i).isIdle()) {
                    TunnelLog.logDebug(TunnelPool.class.getName(), "allocTunnel", "Reuse Tunnel [" + i + "]");
                    result = this.tunnels.get(i);
                    result.resetStats();
                    bReused = true;
                } else if (this.tunnels.get(i) == null) {
                    break;
                }
            }

            idleIndex = i;
        }

        if (!bReused && idleIndex == 9) {
            TraceLog.log("Had reached the max tunnel number! So return alloc failed!");
            return null;
        } else {
            if (!bReused) {
                result = new Tunnel(config);
                this.tunnels.add(idleIndex, result);
            }

            return result;
        }
    }

    public int closeTunnel(String url) {
        Tunnel tunnel = this.findTunnel(url);
        if (tunnel == null) {
            return -1;
        } else {
            if (tunnel.getConnected() == 0) {
                tunnel.sendStartPacket();
            } else {
                tunnel.sendBye();
            }

            // Shutdown always returns 0, so a found tunnel is always removed. -1 means no tunnel
            // has this url.
            int result = tunnel.shutdown();
            if (result == 0) {
                this.removeTunnel(url);
            }

            return result;
        }
    }

    /**
     * Makes up to three RelayTunnel.checkHealth calls with the ID, the resolution width and code
     * 8. A failed attempt sets result to -11, so the method returns either 0 or -11.
     */
    public int checkRelayServer(String cameraBizId, String cameraPassword, String serverHost, Size resolution) {
        int result = 0;
        int retryCount = 3;
        int errorCode = 8;
        int i = 1;

        while (i <= retryCount) {
            result = RelayTunnel.checkHealth(cameraBizId, resolution.getWidth(), errorCode);
            if (result == 0) {
                break;
            }

            TunnelLog.logDebug(TunnelPool.class.getName(), "serverHealth", "Relay Server Fail in try [" + i + "]");
            ++i;
            result = -11;
        }

        int ret = -1;
        if (result == 0) {
            ret = 0;
        } else if (result != 0) {
            ret = result;
        }

        return ret;
    }
}
