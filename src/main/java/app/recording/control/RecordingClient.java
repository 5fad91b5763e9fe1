package app.recording.control;

import java.net.URI;
import java.util.HashMap;

import app.http.client.ConnectionConfig;

/**
 * RecordingClient
 * local recording query controller
 */
public class RecordingClient {
    public static final String URL_PROPERTY = "mydlink.recording.url";
    // device number
    private int deviceNo = 0;
    private String username = "admin";
    private String password = "";
    private String host = "192.168.0.1";
    private int retries = 0;
    // http request configs
    ConnectionConfig config;

    /**
     * constructor (with pramas)
     *
     * @param deviceNo - deviceNo
     * @param config - http config
     */
    public RecordingClient(int deviceNo, ConnectionConfig config) {
        setDeviceConfig(deviceNo, config);
    }

    // set config of current device
    public void setDeviceConfig(int deviceNo, ConnectionConfig newConfig) {
        // Fields are copied into this client's own config, so later edits to newConfig have no
        // effect. A null newConfig keeps the previous values.
        this.deviceNo = deviceNo;
        if (this.config == null) {
            this.config = new ConnectionConfig();
            this.config.host = host;
            this.config.username = username;
            this.config.password = password;
            // The setting "mydlink.recording.url" (e.g. http://127.0.0.1:8080) points the default
            // address at another recorder.
            String url = System.getProperty(URL_PROPERTY);
            if (url != null && !url.isEmpty()) {
                URI uri = URI.create(url);
                this.config.host = uri.getHost();
                if ("http".equals(uri.getScheme())) {
                    this.config.protocol = ConnectionConfig.Protocol.ONLY_HTTP;
                    this.config.httpPort = uri.getPort();
                } else {
                    this.config.httpsPort = uri.getPort();
                }
            }
        }
        ConnectionConfig.copyFrom(this.config, newConfig);
    }

    /**
     * @brief request playback device to query time range
     * @return request ID
     */
    public int queryTimeRange(HashMap<String, String> params, RecordingController.ResultListener listener) {
        synchronized (RecordingClient.class) {
            syncController();
            return RecordingController.getInstance().queryTimeRange(params,listener);
        }
    }

    // request playback device to query event files
    public int queryEvent(HashMap<String, String> params, RecordingController.ResultListener listener) {
        synchronized (RecordingClient.class) {
            syncController();
            return RecordingController.getInstance().queryEvent(params,listener);
        }
    }

    /**
     * The controller is shared, so this client's config and device number are pushed right before
     * each query. Callers hold the class lock so no other client's call comes in between.
     */
    private void syncController() {
        RecordingController.getInstance().setConfig(this.config);
        RecordingController.getInstance().setDeviceNo(this.deviceNo);
    }

}
