package app.http.engine;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One GET request: open the connection, then read its body as text.
 */
public class HttpClientHelper {
    private HttpURLConnection conn = null;
    private String authorization = null;

    public void setBasicAuth(String user, String password) {
        authorization = "Basic " + Base64.encodeToString((user + ":" + password).getBytes(), Base64.NO_WRAP);
    }

    /** Returns the connection, not yet connected; null when the URL is malformed. */
    public HttpURLConnection open(String url, int connectTimeout, int readTimeout) {
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            if (authorization != null) {
                conn.setRequestProperty("Authorization", authorization);
            }
        } catch (IOException e) {
            e.printStackTrace();
            conn = null;
        }
        return conn;
    }

    /** The body; with errorBody, a non-2xx reply's body too. Throws when nothing could be read. */
    public String getString(boolean errorBody) throws IOException {
        InputStream in;
        try {
            in = conn.getInputStream();
        } catch (IOException e) {
            in = errorBody ? conn.getErrorStream() : null;
            if (in == null) {
                throw e;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }
}
