/*
 * Mutable holder for the settings of a relay tunnel and its local proxy: host names, credentials
 * and token, timeouts, retry and connection limits, port arrays, and two ConnectionInfo server
 * slots. Callers fill it through setters and read it back through getters. Except for
 * getPortDefaults, which fills in missing defaults, and setEnabled, which unboxes its argument,
 * each accessor simply stores or returns its field. Array setters keep the caller's reference, so
 * later changes to that array show through the getters.
 */
package app.tunnel.config;

import app.http.engine.ConnectionInfo;

public class TunnelConfig{

    private String serverName;
    private int maxConnections;
    private int tunnelType;
    private String relayHost;
    private int proxyPort;
    private String host;
    private String username;
    private String password;
    private String token;
    private boolean enabled;
    private int connectTimeout;
    private String tunnelName;
    private int retryCount;
    private int sessionTimeout;
    private int destPort;
    private String localAddress;
    private String proxyUrl;

    private int localPort;
    /**
     * Starts at 1024 if setBufferSize is never called; every other numeric field starts at zero
     * and every reference field starts at null.
     */
    private int bufferSize=1024;
    private int[] ports;
    private int[] localPorts;
    private int[] remotePorts;
    /**
     * Holds four string port defaults, which getPortDefaults fills lazily.
     */
    private String[] portDefaults;

    /**
     * Has exactly two slots, so only indices 0 and 1 are valid for setServer and getServer; a slot
     * that was never set reads as null.
     */
    private ConnectionInfo[] servers = new ConnectionInfo[2];



    public void setRelayHost(String relayHost) {
        this.relayHost = relayHost;
    }

    /**
     * The array is stored without copying, as are localPorts and remotePorts.
     */
    public void setPorts(int[] ports) {
        this.ports = ports;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getToken() {
        return token;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDestPort(int destPort) {
        this.destPort = destPort;
    }

    public void setTunnelType(int tunnelType) {
        this.tunnelType = tunnelType;
    }

    public String getUsername() {
        return username;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int[] getPorts() {
        return ports;
    }

    public String getPassword() {
        return password;
    }

    public int[] getLocalPorts() {
        return localPorts;
    }

    public String getProxyUrl() {
        return proxyUrl;
    }

    public int getMaxConnections() {
        return maxConnections;
    }

    public int getDestPort() {
        return destPort;
    }

    public int getTunnelType() {
        return tunnelType;
    }

    public int getSessionTimeout() {
        return sessionTimeout;
    }

    /**
     * Creates a four-slot array on first use, then fills each null or empty slot with "80", "443",
     * "80", "443" in that order. For example, {"8080", "", null, "9443"} becomes {"8080", "443",
     * "80", "9443"}. The fill writes into the stored array itself.
     */
    public String[] getPortDefaults() {
        if(portDefaults==null)
            portDefaults = new String[4];
        if((portDefaults[0] == null) || portDefaults[0].equals(""))
            portDefaults[0] = "80";
        if((portDefaults[1] == null) || portDefaults[1].equals(""))
            portDefaults[1] = "443";
        if((portDefaults[2] == null) || portDefaults[2].equals(""))
            portDefaults[2] = "80";
        if((portDefaults[3] == null) || portDefaults[3].equals(""))
            portDefaults[3] = "443";
        return portDefaults;
    }

    public String getRelayHost() {
        return relayHost;
    }

    public String getTunnelName() {
        return tunnelName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setMaxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
    }

    public String getServerName() {
        return serverName;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Takes a boxed Boolean and unboxes it, so passing null throws NullPointerException.
     */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLocalAddress(String localAddress) {
        this.localAddress = localAddress;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public String getLocalAddress() {
        return localAddress;
    }

    public int[] getRemotePorts() {
        return remotePorts;
    }

    public void setProxyUrl(String proxyUrl) {
        this.proxyUrl = proxyUrl;
    }

    /**
     * The array is kept by reference and later written by getPortDefaults, so the caller's array
     * changes too. It must hold at least four entries, or getPortDefaults throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setPortDefaults(String[] portDefaults) {
        this.portDefaults = portDefaults;
    }

    public void setLocalPorts(int[] localPorts) {
        this.localPorts = localPorts;
    }


    /**
     * A nic outside 0..1 throws ArrayIndexOutOfBoundsException. Calling again with the same index
     * replaces the earlier entry.
     */
    public void setServer( ConnectionInfo conn, int nic ) {
        servers[nic] = conn;
    }

    public ConnectionInfo getServer( int nic ) {
        return servers[nic];
    }

    public void setRemotePorts(int[] remotePorts) {
        this.remotePorts = remotePorts;
    }

    public void setSessionTimeout(int sessionTimeout) {
        this.sessionTimeout = sessionTimeout;
    }

    public void setTunnelName(String tunnelName) {
        this.tunnelName = tunnelName;
    }
}
