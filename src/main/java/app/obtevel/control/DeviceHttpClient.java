/*
 * Sends HTTP requests to a camera-type device and reshapes the replies into line lists or maps.
 * Most requests go through the inherited postForResult, and setBody and fetchMap sort its result
 * by runtime type. requestViaSocket instead writes a raw GET by hand on a plain or TLS socket, and
 * addAuthorization adds Basic credentials to it. The mode field decides whether
 * buildConfigRebootParam adds a query parameter, and the port field is used by the three URL
 * builders.
 */
package app.obtevel.control;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;

import app.http.client.BaseHttpUrlConnection;
import app.http.client.PinnedSocketFactory;
import app.http.engine.StringCodec;
import app.rentefen.model.CameraModel;

public class DeviceHttpClient extends BaseHttpUrlConnection {
    /**
     * Defaults to ALPHA, one of the two modes that get the ConfigReboot parameter.
     */
    protected CameraModel mode = CameraModel.ALPHA;
    protected int port;
    private boolean authRequired = false;
    int requestCount = 0;

    /**
     * Adds Basic credentials to whichever request form it gets: an HttpGet gets a header, a
     * BufferedWriter gets the raw header line at its current position, and null or any other type
     * is left alone.
     */
    private void addAuthorization(Object requestObj) {
        if (requestObj != null) {
            try {
                String username = this.getUsername();
                String password = this.getPassword();
                if (HttpGet.class.isInstance(requestObj)) {
                    HttpGet request = (HttpGet)requestObj;
                    // Flag 2 is Base64.NO_WRAP, which keeps the encoded value on one line so the
                    // header is not split by line breaks.
                    String value = "Basic " + Base64.encodeToString((username + ":" + password).getBytes("UTF-8"), 2);
                    request.addHeader("Authorization", value);
                } else if (BufferedWriter.class.isInstance(requestObj)) {
                    BufferedWriter out = (BufferedWriter)requestObj;
                    // Must be written after the request line and before the blank line that ends
                    // the headers; requestViaSocket keeps that order.
                    out.write("Authorization: Basic " + StringCodec.encode(username + ":" + password) + "\r\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void setMode(CameraModel mode) {
        this.mode = mode;
    }

    // Sends a raw HTTP GET over a plain or TLS socket and returns the response lines.
    protected List<String> requestViaSocket(String action, int timeout) {
        // The resolved URL is used only to choose plain or TLS; the request line below sends the
        // action exactly as given.
        String tempAction = this.resolveUrl(action);
        Socket socket = null;
        BufferedWriter out = null;
        BufferedReader reader = null;
        List<String> list = null;
        String ip = this.getBaseUrl();
        int port = 0;
        boolean isSSL;
        // The text https anywhere in the resolved URL, in any letter case, selects TLS. The port
        // then comes from getRetryDelay for TLS and from getMaxRetries otherwise, not from the
        // port field.
        if (tempAction.toLowerCase().contains("https")) {
            isSSL = true;
            port = this.getRetryDelay();
        } else {
            isSSL = false;
            port = this.getMaxRetries();
        }

        try {
            if (isSSL) {
                KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
                ks.load((InputStream)null, (char[])null);
                PinnedSocketFactory factory = new PinnedSocketFactory();
                socket = factory.createFactory(null, null, false).createSocket();
            } else {
                socket = new Socket();
            }

            // The same timeout limits the connect and each blocking read, so a silent device ends
            // the read loop with an exception instead of blocking forever.
            socket.setSoTimeout(timeout);
            socket.connect(new InetSocketAddress(ip, port), timeout);
            // The request is encoded as GBK and the reply is decoded as GBK too.
            out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "GBK"));
            out.write("GET " + (new StringBuffer(action)).toString() + " HTTP/1.1\r\n");
            out.write("Host: " + ip + ":" + port + "\r\n");
            out.write("UserAgent: IE8.0\r\n");
            // Because the server is asked to close the connection, the readLine loop below can end
            // at end of stream.
            out.write("Connection: close\r\n");
            this.addAuthorization(out);
            out.write("\r\n");
            out.flush();
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "GBK"));
            // The list is created before reading starts, so a read that times out midway returns
            // the lines received so far rather than null.
            list = new ArrayList();

            String line;
            while((line = reader.readLine()) != null) {
                list.add(line);
            }
        } catch (Exception e) {
            // If the connect or the write fails, list stays null; the error is logged and printed,
            // not thrown.
            this.logError("performHttpActionBySocket", e);
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }

                if (reader != null) {
                    reader.close();
                }

                if (socket != null) {
                    socket.close();
                }
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }

        }

        // Null if nothing could be read; otherwise each line without its terminator, including the
        // status line and headers.
        return list;
    }

    /**
     * Returns the larger of the given value and config.timeoutMillis: with a config of 5000, an
     * input of 3000 gives 5000 and an input of 8000 gives 8000.
     */
    protected int randomNonce(int defaultVal) {
        if (config.timeoutMillis > defaultVal) {
            defaultVal = config.timeoutMillis;
        }

        return defaultVal;
    }

    public void setPort(int port) {
        this.port = port;
    }

    protected String createHttpConnection(String action) {
        String username = this.getUsername();
        String password = this.getPassword();
        // The credentials go into the URL as user:password@host, followed by the port field and
        // then the action as given.
        String hostRequest = "http://" + this.getUsername() + ":" + this.getPassword() + "@" + this.getBaseUrl() + ":" + this.port;
        hostRequest = hostRequest + action;
        return hostRequest;
    }

    protected String createHttpsConnection(String action) {
        String hostRequest = "http://" + this.getBaseUrl() + ":" + this.port;
        hostRequest = hostRequest + action;
        return hostRequest;
    }

    protected String isLocalHttpsRedirect(String action) {
        // Built like createHttpsConnection from the base URL, the port field and the action, but
        // with the https scheme.
        String hostRequest = "https://" + this.getBaseUrl() + ":" + this.port;
        hostRequest = hostRequest + action;
        return hostRequest;
    }

    /**
     * Turns whatever postForResult returns into lines. A List is returned as it is, and a String
     * or byte array is split on CRLF. Null, any other type or an exception gives null.
     */
    protected List<String> setBody(String action) {
        Object result = null;

        try {
            result = this.postForResult(action, null, null, BaseHttpUrlConnection.GET_METHOD);
            List<String> list = null;
            if (result != null && List.class.isInstance(result)) {
                return (List)result;
            }

            if (result != null && String.class.isInstance(result)) {
                list = new ArrayList();
                String resultStr = (String)result;
                // Text without CRLF becomes one element, so "ok" gives ["ok"], while "a\r\nb\r\n"
                // gives ["a", "b"] because split drops trailing empty strings.
                if (!resultStr.contains("\r\n")) {
                    list.add(resultStr);
                } else {
                    String[] strArray = resultStr.split("\r\n");

                    for(int i = 0; i < strArray.length; ++i) {
                        list.add(strArray[i]);
                    }
                }

                return list;
            }

            if (result != null && byte[].class.isInstance(result)) {
                list = new ArrayList();
                // The bytes are decoded with the platform default charset, not the GBK used on the
                // socket path.
                String resultStr = new String((byte[])result);
                if (!resultStr.contains("\r\n")) {
                    list.add(resultStr);
                } else {
                    String[] strArray = resultStr.split("\r\n");

                    for(int i = 0; i < strArray.length; ++i) {
                        list.add(strArray[i]);
                    }
                }

                return list;
            }
        } catch (Exception e) {
            this.logError("performHttpAction", e);
        }

        return null;
    }

    /**
     * Returns a map only when postForResult yields a HashMap; any other type, null or an exception
     * gives null.
     */
    protected HashMap<String, String> fetchMap(String action) {
        Object result = null;
        HashMap<String, String> map = null;

        try {
            result = this.postForResult(action, null, null, BaseHttpUrlConnection.GET_METHOD);
            if (result != null && HashMap.class.isInstance(result)) {
                map = (HashMap)result;
            }
        } catch (Exception e) {
            this.logError("performHttpActionForGetSDFullAction", e);
        }

        return map;
    }

    protected String buildConfigRebootParam(Map<String, Object> params) {
        String patchParams = "";
        // Only ALPHA and DCS940L with a non-empty map get the parameter. For example,
        // {ConfigReboot=yes} gives "&ConfigReboot=yes", and a map without that key gives
        // "&ConfigReboot=no". Every other case gives an empty string.
        if ((this.mode == CameraModel.ALPHA || this.mode == CameraModel.DCS940L) && params != null && params.size() > 0) {
            Object value = params.get("ConfigReboot");
            if (value != null) {
                patchParams = "&ConfigReboot=";
                patchParams = patchParams + value.toString();
            } else {
                patchParams = "&ConfigReboot=";
                patchParams = patchParams + "no";
            }
        }

        return patchParams;
    }

    protected List<String> fetchLinesWithDelay(String action, int delayMillis) {
        // The delay value is passed to setMaxLength before the request is made through setBody.
        this.setMaxLength(delayMillis);
        return this.setBody(action);
    }
}
