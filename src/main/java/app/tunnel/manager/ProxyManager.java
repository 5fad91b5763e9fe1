/*
 * Pairs relay tunnels from a TunnelPool with local proxy servers from a ProxyServerPool, keyed by
 * host name. checkHealth must run first, because it records the start time and the relay result
 * that openTunnel later uses for the connection port and the remaining connect time. openTunnel
 * then allocates a tunnel and a proxy server and starts both. The other methods add or read port
 * mappings on a running proxy, tear down one host, or close everything. The state field is static,
 * so all instances share it.
 */
package app.tunnel.manager;

import app.http.engine.ConnectionInfo;
import app.http.engine.EngineSettings;
import app.http.engine.Size;
import app.http.engine.TraceLog;
import app.http.engine.TunnelLog;
import app.relay.Tunnel;
import app.relay.TunnelPool;
import app.tunnel.config.TunnelConfig;
import proxy.server.ProxyServer;
import proxy.server.ProxyServerPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProxyManager
{
    private static int STATE_IDLE = 1;
    private static int STATE_ACTIVE = 2;
    private int healthResult;
    /**
     * Total connect budget in milliseconds, counted from the start of the last checkHealth call.
     */
    private static int CONNECT_TIMEOUT_MS = 70000;
    private static int state = STATE_IDLE;
    private long startTime;
    private TunnelPool healthChecker = null;
    private ProxyServerPool proxyPool = null;
    private List<ConnectionInfo> activeTunnels = null;


    public  ProxyManager() {
        healthChecker = new TunnelPool();
        proxyPool = new ProxyServerPool();
        // Synchronized wrapper with an initial capacity of 10; openTunnel adds each ConnectionInfo
        // whose tunnel opened successfully.
        activeTunnels = Collections.synchronizedList((List)(new ArrayList(10)));
    }


    public int checkHealth(String hostname, String port, String authString, Size resolution) {
        startTime = System.currentTimeMillis();
        healthResult = 0;
        int res = healthChecker.checkRelayServer(hostname, port, authString, resolution);
        TunnelLog.logDebug(ProxyManager.class.getName(), "tsa_input", "Healthy Check -> "+res );
        // Results 0, -10 and -11 are returned unchanged, but only -11 is kept in healthResult. Any
        // other code, such as -3, is logged and collapsed to -1.
        if (res == 0 || res == -11 || res == -10) {
            if(res ==  -11) {
                healthResult = -11;
                TunnelLog.logDebug(ProxyManager.class.getName(), "tsa_input", "Relay Tunnel Healthy Failed -> "+res );

            }
            return res;
        }

        else{
            TunnelLog.logDebug(ProxyManager.class.getName(), "tsa_input", "All Tunnel Healthy Failed -> "+res );
            res = -1;
        }
        return res;
    }

    /**
     * Always returns 0. A null or empty host name does nothing; otherwise the host's proxy server
     * is stopped before its tunnel is closed.
     */
    public int removeProxy(String hostname){
        if(hostname != null && !"".equals(hostname)){
            proxyPool.stopServer(hostname);
            healthChecker.closeTunnel(hostname);
        }
        return 0;
    }

    public int openTunnel(ConnectionInfo connectionInfo,int reconnectTunnel,TunnelConfig tunnel){
        int res=-1;

        // The port is replaced by healthResult from the last checkHealth, which is -11 after a
        // relay health failure and 0 otherwise.
        connectionInfo.setPort(healthResult);
            Tunnel tsaTunnel = healthChecker.allocTunnel(connectionInfo);
            ProxyServer server = proxyPool.allocServer(tsaTunnel, tunnel);
            // Both allocations and setMode(0) run before the null check, so they happen even when
            // one of the allocations returns null.
            EngineSettings.setMode(0);
        if(tsaTunnel!=null && server!=null) {

                // The tunnel gets what remains of the budget. For example, if checkHealth started
                // 20000 ms ago, the timeout is 70000 - 20000 = 50000 ms.
                tsaTunnel.setTimeoutMs(CONNECT_TIMEOUT_MS - (System.currentTimeMillis() - startTime));
                res = tsaTunnel.open();
            if (res == 0) {
                activeTunnels.add(connectionInfo);
                // Bit 0x400 of reconnectTunnel opens the tunnel paused; for example, 0x401 pauses
                // it and 0x001 does not.
                if ((reconnectTunnel & 0x400) != 0) {
                    tsaTunnel.setPaused(true);
                }

                // This JVM-wide property is set before the tunnel threads and the proxy server
                // start.
                System.setProperty("java.net.preferIPv6Addresses", "false");

                tsaTunnel.startThreads();
                server.startServer();
                state = STATE_ACTIVE;
            } else {
                // A failed open removes the pooled proxy and tunnel for this URL, and the nonzero
                // open result is returned.
                removeProxy(connectionInfo.getUrl());
            }
        }
        else
            res =-1;
        return res;
        }

    /**
     * Returns 0 after mapping cid to bindPort on the host's proxy, or -1 when hostName has no
     * proxy server.
     */
    public int configureProxy(String hostName,int cid,int bindPort){
        int result =-1;
        ProxyServer server = proxyPool.findServer(hostName);
        TraceLog.log("-------------Get the proxy server is "+server+"---------------");
        if (server != null) {
            server.addMapping(cid, true,bindPort );
            result = 0;
        }
        return result;
    }

    /**
     * Returns the local port that the host's proxy uses for destPort, or 0 when the host has no
     * proxy server.
     */
    public int getBindPort(String hostName,int destPort){
        ProxyServer server= proxyPool.findServer(hostName);
        if(server!=null)
            return server.getLocalPort2(destPort);
        else
            return 0;
    }

    /**
     * Returns "type,bindPort". The result is "-1,-1" when the tunnel or proxy is missing or the
     * tunnel status isn't 1, and a bind port of 0 is reported as -1. For example, status 1 with
     * connected type 2 and bind port 5000 gives "2,5000". Only ports[0] is used, and it must parse
     * as an int or Integer.parseInt throws NumberFormatException.
     */
    public String getTunnelInfo(String hostName,String[] ports){
        int tunnelType= -1;
        int bindPort=0;
        Tunnel t= healthChecker.findTunnel(hostName);
        ProxyServer server = proxyPool.findServer(hostName);
        TraceLog.log("The tunnel is "+t+" and the proxyserver is "+server);
        if(t!=null && server!=null){
            TraceLog.log("The tsa result destination port is "+ports[0]+" and the tunnel state is "+t.getStatus());
            if (t.getStatus() == 1) {
                server.addMapping(Integer.parseInt(ports[0]), true, 1);
                bindPort = server.getLocalPort2(Integer.parseInt(ports[0]));
                tunnelType = t.getConnected();
               TraceLog.log("The current tunnel type is -------" + tunnelType + "--------"+" and the bind port is "+bindPort+"------------ and destination port is "+ports[0]);
            }
        }
        return String.format("%d,%s", tunnelType, bindPort != 0 ? String.valueOf(bindPort) : String.valueOf(-1));
    }

    /**
     * Returns the close code of the host's tunnel, or -1 when the pool has no tunnel for that
     * host.
     */
    public int getTunnelState(String hostName){
        Tunnel t= healthChecker.findTunnel(hostName);
        return (t == null) ? -1 : t.getCloseCode();
    }


    /**
     * Calls tickAll on the tunnel pool, closes every pooled proxy server, sets the shared state
     * back to idle, and always returns 0.
     */
    public int shutdown()
    {
        healthChecker.tickAll();
        proxyPool.closeAll();
        TunnelLog.logDebug(ProxyManager.class.getName(), "proxyManager", "proxyManager_closed_complete");
        state = STATE_IDLE;
        return 0;
    }

}
