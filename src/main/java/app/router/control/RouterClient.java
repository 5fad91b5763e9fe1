/*
 * Static POST helper for router forms. Credentials are kept in static fields and applied to a
 * fresh connection on every call, so each caller in the process posts with whichever credentials
 * were set last.
 */
package app.router.control;

import app.http.client.BaseHttpUrlConnection;
import app.http.client.ConnectionConfig;

import java.util.HashMap;

public class RouterClient {
    private static String user = "";
    private static String password = "";

    public RouterClient() {

    }

    public static void setCredentials(String name, String pwd) {
        user = name;
        password = pwd;

    }

    public static String postRequest(String url, HashMap<String, String> postData) {
        // The default timeout is 30 000 ms; the test mail uses the timeout variant directly to
        // allow 60 000 ms.
        int timeout = 30 * 1000;
        return RouterClient.postRequestWithTimeout(url, postData, timeout);
    }

    public static String postRequestWithTimeout(String url, HashMap<String, String> postData, int timeout) {
        String result = "";
        BaseHttpUrlConnection conn = new BaseHttpUrlConnection();
        ConnectionConfig config = new ConnectionConfig();
        config.username = user;
        config.password = password;
        config.timeoutMillis = timeout;
        conn.setConfig(config);

        try {
            Object reply = conn.postForResult(url, postData, null, BaseHttpUrlConnection.POST_METHOD);
            if (reply != null && reply instanceof String) {
                result = (String) reply;
            } else if (reply != null && !(reply instanceof String)) {
                result = conn.getBody();
            } else {
                result = "";
            }

            // An empty reply, whether from the null branch or an empty string, falls back to the
            // response body. An exception thrown by the post is only printed and leaves the result
            // empty, which callers then test against "ok" or "timeout".
            if (result != null && result.equals("")) {
                result = conn.getBody();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
