package app.core.http;

import app.http.engine.HttpClientHelper;

import java.net.HttpURLConnection;

/**
 * Second step of releasing a relay key: calls the release URL that the key-release host answered
 * with, and returns the reply ("SUCCESS..." when released).
 */
public class ReleaseKeyRequest {

    public String send(String url) {
        if (url == null || !url.startsWith("http")) {
            return null;
        }
        HttpClientHelper helper = new HttpClientHelper();
        HttpURLConnection conn = helper.open(url.trim(), 5000, 5000);
        if (conn == null) {
            return null;
        }
        try {
            return helper.getString(false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            conn.disconnect();
        }
    }
}
