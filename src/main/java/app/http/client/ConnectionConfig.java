/*
 * Holds one device's connection settings as public fields, defaulting to the local host, ports 80
 * and 443, HTTPS only and a 30-second timeout. shouldUseHttp turns the protocol mode and a retry
 * flag into a scheme choice. buildBaseUrl combines that scheme with host and port into a base URL.
 * copyFrom copies one config's fields into another.
 */
package app.http.client;

import android.content.Context;

/**
 * perferences of connections
 */
public class ConnectionConfig {
    /**
     * The getters read the public fields directly, so buildBaseUrl sees any direct field
     * assignment.
     */
    protected int getHttpPort() {
        return httpPort;
    }

    protected int getHttpsPort() {
        return httpsPort;
    }

    protected String getHost() {
        return host;
    }

    /**
     * Unset by default; copyFrom shares the same Context reference instead of copying it.
     */
    public Context context;
    public String host = "127.0.0.1";
    public int httpPort = 80;
    public int httpsPort = 443;
    public Protocol protocol = Protocol.ONLY_HTTPS;
    public String username = "admin";
    public String password = "";
    public String deviceSerial = "";
    public String deviceModel = "";
    public String clientTag = "";
    public int timeoutMillis = 30000;

    /**
     * protocol type
     */
    public enum Protocol {
        ONLY_HTTP,
        ONLY_HTTPS,
        BOTH_HTTP_FISRT,
        BOTH_HTTPS_FISRT,
        MEDIA_HTTPS
    }

    /**
     * true means plain HTTP. The BOTH_ modes switch scheme on retry, and MEDIA_HTTPS uses HTTPS.
     */
    public boolean shouldUseHttp(boolean isRetry) {
        // Modes are matched in turn; among the enum values only MEDIA_HTTPS reaches the last line,
        // which gives false for it.
        if (this.protocol == Protocol.ONLY_HTTP) {
            return true;
        }

        if (this.protocol == Protocol.ONLY_HTTPS) {
            return false;
        }

        // BOTH_HTTP_FISRT tries HTTP first and HTTPS on retry; BOTH_HTTPS_FISRT below does the
        // reverse.
        if (this.protocol == Protocol.BOTH_HTTP_FISRT && !isRetry) {
            return true;
        }

        if (this.protocol == Protocol.BOTH_HTTP_FISRT && isRetry) {
            return false;
        }

        if (this.protocol == Protocol.BOTH_HTTPS_FISRT && !isRetry) {
            return false;
        }

        if (this.protocol == Protocol.BOTH_HTTPS_FISRT && isRetry) {
            return true;
        }

        // MEDIA_HTTPS
        return this.protocol != Protocol.MEDIA_HTTPS;
    }

    /**
     * build base url
     * @param isRetry - is retry
     */
    public String buildBaseUrl(boolean isRetry) {
        boolean shouldUseHttp = shouldUseHttp(isRetry);
        String baseUrl = "";

        if (shouldUseHttp) {
            if (getHttpPort() != 0) {
                baseUrl = "http://" + getHost() + ":" + getHttpPort();
            } else {
                baseUrl = "http://" + getHost();
            }
        } else {
            if (getHttpsPort() != 0) {
                baseUrl = "https://" + getHost() + ":" + getHttpsPort();
            } else {
                baseUrl = "https://" + getHost();
            }
        }

        return baseUrl;
    }

    /**
     * copy config
     * @param config - config
     * @param model - model
     */
    public static void copyFrom(ConnectionConfig config, ConnectionConfig model) {
        // A null source or target makes this a no-op.
        if (config == null || model == null) {
            return;
        }

        // Every public field is copied, so a newly added field needs a line here or it keeps its
        // old value.
        config.host = model.host;
        config.httpPort = model.httpPort;
        config.httpsPort = model.httpsPort;
        config.username = model.username;
        config.password = model.password;
        config.protocol = model.protocol;
        config.deviceSerial = model.deviceSerial;
        config.deviceModel = model.deviceModel;
        config.clientTag = model.clientTag;
        config.timeoutMillis = model.timeoutMillis;
        config.context = model.context;
    }
}
