/*
 * Mutable holder for one connection's url, host, port, path, token, device id, session key, title,
 * frame size and connected flag. It also keeps an attempt counter that callers raise with
 * increment and clear with reset.
 */
package app.http.engine;

import app.tunnel.config.TunnelConfig;

public class ConnectionInfo {

    private String url;

    private String host;

    /**
     * Public as well as set through setPort, so code may write it either way; it starts at 0.
     */
    public int port;

    private String path;

    private String token;

    private String deviceId;

    private TunnelConfig listener;

    /**
     * Starts at 0, rises by one per increment call and returns to 0 on reset.
     */
    private int count = 0;

    /**
     * Title and session key stay null until set, so their getters can return null.
     */
    private String title = null;

    private String sessionKey = null;

    private Size size;

    /**
     * False until setConnected(true) is called.
     */
    private boolean connected = false;

    private int retryLimit = 2;

    public void increment() {
        count++;
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCount() {
        return count;
    }

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public void reset() {
        count = 0;
    }

    public void setSize(Size newSize) {
        this.size = newSize;
    }

    public void setSessionKey(String key) {
        this.sessionKey = key;
    }

    public String getSessionKey() {
        return this.sessionKey;
    }

    public Size getSize() {
        return this.size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setListener(TunnelConfig listener) {
        this.listener = listener;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

}
