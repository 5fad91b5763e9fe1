/*
 * Implements a small HTTP/1.1 client over a raw socket. Callers set the method, headers and form
 * data, then connect() opens a plain or TLS socket, writes the request head built from the header
 * list and, for POST, a url-encoded body or a multipart body streamed from a file. The response
 * head is parsed the first time the status, a response header, the content length or the body is
 * asked for, and readBody then reads what remains of the stream. Digest credentials are derived
 * from the parsed WWW-Authenticate header and cached per URL in static maps shared by every
 * instance, so a later connect or reconnect to the same URL sends them again. reset() or close()
 * must run before a second response head can be parsed.
 */
package app.http.engine;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.channels.SocketChannel;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class HttpEngine {
    private ProgressListener progressListener;

    /**
     * Upload progress callback: writeFormData reports percentages ending at 100,
     * writeMultipartRelated reports percentages ending at 99; when no listener is set, no progress
     * arithmetic runs.
     */
    public interface ProgressListener {
        public void onProgress(int percent);
    }

    /**
     * When false, plain HTTP connections use a SocketChannel-backed socket, so getChannel returns
     * a channel; when true, a plain Socket is used.
     */
    private boolean useChannel;
    private InputStream inputStream;
    private OutputStream outputStream;
    private Socket socket;
    private String host;
    private String path;
    private int port;
    /**
     * 0 for http, 1 for https; set by connect and left unchanged for any other protocol.
     */
    private int scheme;
    private String method = "GET";
    /**
     * Request headers in insertion order, which is also the order they are written; setHeader
     * replaces values in place, so a header keeps its first position.
     */
    private List<Header> headers = new ArrayList<HttpEngine.Header>();
    /**
     * Milliseconds, applied to the TCP connect, including the plain socket under TLS.
     */
    private int connectTimeout = 10000;
    /**
     * Milliseconds, set as SO_TIMEOUT when positive, so blocking reads in parseHeader and readBody
     * fail with a timeout instead of waiting without end.
     */
    private int readTimeout = 10000;

    /**
     * Filled by parseHeader with names exactly as received; reset does not clear it, so values
     * from an earlier response stay until overwritten.
     */
    private Map<String, String> responseHeaders = new HashMap<String, String>();

    /**
     * Stays -1 until a status line with at least three space-separated tokens is parsed.
     */
    private int statusCode = -1;
    private String statusText;

    /**
     * Reads the response head once per reset: lines up to and including the empty line, capped at
     * 8192 characters, then splits out the status code, the first word of the reason phrase and
     * the name/value pairs. DataInputStream reads lines byte by byte without a read-ahead buffer,
     * so the body bytes after the blank line stay in the socket stream for readBody.
     */
    private void parseHeader()
            throws IOException {
        TraceLog.log("start parseHeader");
        // Returns before connect, and on every later call until reset(), so the stream is never
        // read for a head twice.
        if (headerParsed == true || inputStream == null) {
            TraceLog.log("_readheader || _in == null call return");
            return;
        }

        StringBuilder builder = new StringBuilder();
        TraceLog.log("Start DataInputStream");
        DataInputStream in = new DataInputStream(inputStream);
        TraceLog.log("End DataInputStream");
        String line;
        // readLine strips the line terminator; it is re-added as CRLF so rawHeader can be split
        // uniformly below.
        while ((line = in.readLine()) != null) {
            builder.append(line + "\r\n");
            // Caps the head at 8192 characters; any header lines beyond the cap stay unread in the
            // stream.
            if (builder.length() >= 8192) {
                break;
            }

            // The empty line ends the head; its CRLF is kept, so rawHeader ends in a blank line.
            if ("".equals(line)) {
                break;
            }
        }

        rawHeader = builder.toString();


        TraceLog.log("rspRawHeader-HttpEngine:" + rawHeader);
        String[] lines = rawHeader.split("\r\n");
        // Example: 'HTTP/1.1 404 Not Found' splits into four tokens, giving statusCode 404 and
        // statusText 'Not', since only the third token is kept.
        String[] statusLine = lines[0].split(" ");
        // Marked parsed before validation, so a malformed head is not re-read on the next call.
        headerParsed = true;

        if (statusLine == null || statusLine.length < 3) {
            return;
        }

        // A non-numeric second token makes Integer.parseInt throw NumberFormatException to the
        // caller.
        statusCode = Integer.parseInt(statusLine[1]);
        statusText = statusLine[2];

        for (int i = 1, ii = lines.length; i < ii; i++) {
            // A line must split into exactly two parts on ': '; a line such as 'X: a: b' or one
            // without that separator is skipped, and a repeated name keeps only its last value.
            String[] items = lines[i].split(": ");
            if (items.length != 2)
                continue;

            responseHeaders.put(items[0], items[1]);
        }
    }

    /**
     * Static and shared by all instances: Authorization values keyed by the MD5 hex of the full
     * URL string, added by buildRequestHeader until clearCache runs.
     */
    private static HashMap<String, String> authCache = new HashMap<String, String>();
    /**
     * Static digest challenge fields plus the generated cnonce; kept across requests and
     * instances, so a challenge that lacks a field reuses the earlier value.
     */
    private static HashMap<String, String> digestParams = new HashMap<String, String>();

    /**
     * Set true when a file upload loop starts; reset() clears it, which makes the loop stop after
     * its current chunk.
     */
    private boolean uploading;
    private String rawHeader;
    private boolean headerParsed = false;
    private String url;
    private String uploadFilePath;
    /**
     * Used in the form-data file part header; the multipart/related writer sends its own fixed
     * Content-Type.
     */
    private String fileContentType = "video/mp4";
    /**
     * 30 characters, so a part separator '--' + boundary + CRLF is 34 bytes and the closing line
     * '--' + boundary + '--' + CRLF is 36.
     */
    private String boundary = "HTTP_ENGINE_MULTIPART_BOUNDARY";
    /**
     * Text fields written as multipart/form-data parts before the file part.
     */
    private HashMap<String, String> formFields = new HashMap<String, String>();
    /**
     * Fields for an application/x-www-form-urlencoded POST body.
     */
    private Map<String, String> formParams = new HashMap<String, String>();

    /**
     * Pre-built multipart/related parts, each written raw after a separator line and before the
     * file part.
     */
    private List<byte[]> fileParts = new ArrayList<byte[]>();
    /**
     * Chooses the upload layout: 'multipart/form-data' goes to writeFormData and any other value
     * to writeMultipartRelated, but connect computes a length only for 'multipart/form-data' and
     * 'multipart/related'.
     */
    private String multipartSubtype = "multipart/form-data";

    public void addFormParam(String key, String value) {
        formParams.put(key, value);
    }

    /**
     * Overwrites any Content-Length already set, keeping its position in the header list.
     */
    public void setContentLength(long l) {
        setHeader("Content-Length", Long.toString(l));
    }

    /**
     * Sums the byte sizes of the text field parts, the file part header, the closing boundary line
     * and the file, plus 2 for the CRLF written after the file data; with no fields, a 1000-byte
     * file and the default boundary, that is the file header bytes + 36 + 1002.
     */
    private long formDataLength() throws IOException {
        long contentLength = 0;
        String strFormFields = this.buildFormFields();
        String strFileHeader = this.buildFileHeader();
        String strEnd = this.buildBoundaryEnd();
        contentLength += strFormFields.getBytes().length;
        contentLength += strFileHeader.getBytes().length;
        contentLength += strEnd.getBytes().length;
        contentLength += this.getFileSize() + 2; // 2 for \r\n
        return contentLength;
    }

    /**
     * Adds a 34-byte separator plus the length of each pre-built part, then the closing boundary
     * and the file size plus 2 for its trailing CRLF; parts of 10 and 20 bytes with a 1000-byte
     * file give 44 + 54 + 36 + 1002 = 1136.
     */
    private long multipartRelatedLength() throws IOException {
        int contentLength = "--".length() + boundary.length() + "\r\n".length();
        long totalSize = 0;
        for (Iterator<byte[]> it = this.fileParts.iterator(); it.hasNext(); ) {
            totalSize += contentLength;
            totalSize += it.next().length;
        }
        totalSize += this.buildBoundaryEnd().length();
        totalSize += this.getFileSize() + 2;
        return totalSize;
    }

    /**
     * Returns the key unchanged, so digest parameter names stay case-sensitive as the server sent
     * them.
     */
    private String normalizeKey(String key) {
        return key;
    }

    /**
     * Builds the file part header: separator, a Content-Disposition with field name 'file' and the
     * full uploadFilePath as filename, the Content-Type, and the blank line that precedes the raw
     * file bytes.
     */
    private String buildFileHeader() {
        String strFileHeader = "";
        String strBoundary = "--" + this.boundary + "\r\n";
        strFileHeader += strBoundary;
        String strFileName = "filename=\"" + this.uploadFilePath + "\"\r\n";
        String strContentType = "Content-Type: "
                + this.fileContentType;
        strFileHeader += "Content-Disposition: form-data; name=\"file\"; "
                + strFileName;
        strFileHeader += strContentType;
        strFileHeader += "\r\n\r\n";
        return strFileHeader;
    }

    /**
     * Builds the request line and header block from the header list; a cached digest Authorization
     * for this URL is set first, so it is included on every later request to the same URL.
     */
    private String buildRequestHeader() {
        String auth = authCache.get(CryptoUtil.md5Hex(this.url));
        if (auth != null) {
            setHeader("Authorization", auth);
        }

        StringBuilder builder = new StringBuilder();
        builder.append(method);
        builder.append(" ");
        // path comes from URL.getFile, so any query string is sent as part of the request target.
        builder.append(this.path + " ");
        builder.append("HTTP/1.1\r\n");

        for (Iterator<Header> it = headers.iterator(); it.hasNext(); ) {
            Header header = it.next();
            // Headers with an empty value are left out; a null value would throw
            // NullPointerException here, and connect gives Host its real value before this runs.
            if (!header.getValue().equals("")) {
                builder.append(header.getName());
                builder.append(": ");
                builder.append(header.getValue());
                // CRLF goes only between headers; the final CRLF CRLF below ends the last header
                // line and the head.
                if (it.hasNext())
                    builder.append("\r\n");
            }
        }

        builder.append("\r\n\r\n");
        return builder.toString();
    }

    /**
     * Joins URL-encoded key=value pairs with '&' in HashMap iteration order, which is unspecified;
     * an empty map gives an empty string.
     */
    private String buildFormUrlEncoded() {
        StringBuilder postBody = new StringBuilder();
        Iterator<Entry<String, String>> i = this.formParams.entrySet()
                .iterator();
        while (i.hasNext()) {
            Entry<String, String> e = i.next();
            postBody.append(encodeFormValue(e.getKey()));
            postBody.append("=");
            postBody.append(encodeFormValue(e.getValue()));
            if (i.hasNext()) {
                postBody.append("&");
            }
        }

        return postBody.toString();
    }

    private static String encodeFormValue(String s) {
        try {
            // String.valueOf turns a null key or value into the text 'null'; URLEncoder encodes
            // spaces as '+'.
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Each field becomes a separator, a Content-Disposition naming it, a blank line, the value and
     * a CRLF; fields come in HashMap order, and an empty map gives an empty string.
     */
    private String buildFormFields() {
        String strFormFields = "";
        Set<Entry<String, String>> entrys = formFields.entrySet();
        for (Iterator<Entry<String, String>> it = entrys.iterator(); it
                .hasNext(); ) {
            Entry<String, String> formField = it.next();
            strFormFields += "--" + this.boundary + "\r\n";
            strFormFields += "Content-Disposition: form-data; name=\"";
            strFormFields += formField.getKey();
            strFormFields += "\"\r\n\r\n";
            strFormFields += formField.getValue();
            strFormFields += "\r\n";
        }
        return strFormFields;
    }

    private String buildBoundaryEnd() {
        return "--" + this.boundary + "--\r\n";
    }

    /**
     * Opens the file only to read its size; a missing file throws FileNotFoundException, which
     * makes connect fail before any socket is opened.
     */
    private long getFileSize() throws IOException {
        long fileSize = 0;
        RandomAccessFile file = new RandomAccessFile(this.uploadFilePath, "r");
        fileSize = file.getChannel().size();
        file.close();
        return fileSize;
    }

    /**
     * Streams the form-data body: text fields, file header, the file in 4096-byte chunks with a
     * flush after each, a CRLF and the closing boundary. Progress is bytes written times 100 over
     * the Content-Length header, so with a listener set that header needs a non-zero value, which
     * connect supplies.
     */
    private void writeFormData() throws IOException {
        String strContentLength = getHeader("Content-Length");
        long totalSize = 0;
        if (strContentLength != null) {
            totalSize = Long.parseLong(strContentLength);
        }
        String strPart = this.buildFormFields();
        String strHead = this.buildFileHeader();

        outputStream.write(strPart.getBytes("utf-8"));
        outputStream.write(strHead.getBytes("utf-8"));

        TraceLog.log("strPart-HttpEngine:" + strPart);
        TraceLog.log("strHead-HttpEngine:" + strHead);
        // Example: 200 bytes of field and header text against a Content-Length of 1236 reports
        // 20000 / 1236 = 16%.
        long currentFileSize = strPart.length() + strHead.length();
        if (progressListener != null)
            progressListener.onProgress((int) (currentFileSize * 100 / totalSize));

        try {
            RandomAccessFile file = new RandomAccessFile(this.uploadFilePath,
                    "r");
            byte[] buf = new byte[4096];
            int bytes;

            // Cleared by reset() or close() to stop the loop after the current chunk; the CRLF and
            // closing boundary are still written.
            uploading = true;
            while ((bytes = file.read(buf, 0, buf.length)) != -1) {
                outputStream.write(buf, 0, bytes);
                outputStream.flush();

                // Continuing the example, after a 1000-byte file this reports 120000 / 1236 = 97%,
                // and 100% is sent once the closing boundary is flushed.
                currentFileSize += bytes;
                if (progressListener != null)
                    progressListener.onProgress((int) (currentFileSize * 100 / totalSize));

                if (!uploading) {
                    break;
                }
            }

            file.close();
            outputStream.write("\r\n".getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
        String strEnd = this.buildBoundaryEnd();
        outputStream.write(strEnd.getBytes("utf-8"));
        outputStream.flush();

        if (progressListener != null)
            progressListener.onProgress(100);

        TraceLog.log("strEnd-HttpEngine:" + strEnd);
    }

    /**
     * Streams the multipart/related body: each pre-built part after a separator, then a file part
     * with fixed binary headers, the file in 4096-byte chunks, a CRLF and the closing boundary;
     * progress uses the same Content-Length ratio but subtracts one byte and ends at 99.
     */
    private void writeMultipartRelated() throws IOException {
        String strContentLength = getHeader("Content-Length");
        long totalSize = 0;
        if (strContentLength != null) {
            totalSize = Long.parseLong(strContentLength);
        }

        String sep = "--" + boundary + "\r\n";
        long currentFileSize = 0;
        for (Iterator<byte[]> it = this.fileParts.iterator(); it.hasNext(); ) {
            byte[] buf = it.next();
            outputStream.write(sep.getBytes("utf-8"));
            outputStream.write(buf);

            TraceLog.log("sep-HttpEngine:" + sep);
            TraceLog.log("buf-HttpEngine:" + (new String(buf)));

            // Counts the separator's characters plus the part's bytes, used only for progress.
            currentFileSize += sep.length() + buf.length;
        }

        if (progressListener != null)
            progressListener.onProgress((int) (currentFileSize * 100 / totalSize));

        try {
            RandomAccessFile file = new RandomAccessFile(this.uploadFilePath,
                    "r");
            byte[] buf = new byte[4096];
            int bytes;

            outputStream.write(sep.getBytes("utf-8"));
            outputStream.write("Content-Type: video/mp4\r\n".getBytes("utf-8"));
            outputStream.write("Content-Transfer-Encoding: binary\r\n\r\n"
                    .getBytes("utf-8"));
            outputStream.flush();

            TraceLog.log("sep-HttpEngine:" + sep);
            TraceLog.log("Content-Type: video/mp4\r\n");
            TraceLog.log("Content-Transfer-Encoding: binary\r\n\r\n");

            uploading = true;
            while ((bytes = file.read(buf, 0, buf.length)) != -1) {
                outputStream.write(buf, 0, bytes);
                outputStream.flush();
                // Each chunk is logged decoded as text with the platform default charset.
                TraceLog.log("data-HttpEngine:" + (new String(buf, 0, bytes)));

                currentFileSize += bytes;
                if (progressListener != null)
                    progressListener.onProgress((int) ((currentFileSize - 1) * 100 / totalSize));

                if (!uploading) {
                    break;
                }
            }
            file.close();
            outputStream.write("\r\n".getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }

        TraceLog.log("string part end-HttpEngine:" + this.buildBoundaryEnd());
        outputStream.write(this.buildBoundaryEnd().getBytes());
        outputStream.flush();

        if (progressListener != null)
            progressListener.onProgress(99);
    }

    /**
     * Registers default headers in write order; Host is added with a null value because host is
     * not yet known and gets its value in connect, keeping its third position. Connection: close
     * asks the server to end the stream after the response, which readBody depends on when no
     * Content-Length is given.
     */
    public HttpEngine() {
        setHeader("Accept", "text/html, application/xhtml+xml, */*");
        setHeader("User-Agent",
                "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
        setHeader("Host", this.host);
        setHeader("Cache-Control", "no-cache");
        setHeader("Connection", "close");
    }

    public void setUseChannel(boolean useChannel) {
        this.useChannel = useChannel;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * Case-insensitive lookup returning the first match, or null when the header is absent or name
     * is null.
     */
    public String getHeader(String name) {
        for (int i = 0; i < headers.size(); i++) {
            Header header = headers.get(i);
            if (header.matchesName(name))
                return header.getValue();
        }
        return null;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Parses without connecting; a malformed URL is printed and leaves url, host, path and port
     * unchanged, and connect re-parses its own argument anyway.
     */
    public void setUrl(String urlString) {
        try {
            URL url = new URL(urlString);
            this.url = urlString;
            host = url.getHost();
            path = url.getFile();
            port = url.getPort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    /**
     * Triggers parseHeader if needed; a read failure is printed and -1, or an earlier status, is
     * returned.
     */
    public int getStatusCode() {
        try {
            parseHeader();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return statusCode;
    }

    /**
     * Reads what follows the head, stopping at end of stream or once at least Content-Length bytes
     * are collected; with no Content-Length it reads until the server closes the connection. Bytes
     * are decoded with the platform default charset.
     */
    public String readBody() throws IOException {
        InputStream in = getInputStream();
        parseHeader();
        long contentLength = getContentLength();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4 * 1024];
        int bytes;
        // A read returning 0 or -1 ends the loop; a read timeout surfaces as a
        // SocketTimeoutException.
        while ((bytes = in.read(buffer)) > 0) {
            body.write(buffer, 0, bytes);
            if (contentLength != -1 && body.size() >= contentLength) {
                break;
            }
        }
        return new String(body.toByteArray());
    }

    /**
     * Clears the upload flag and the parsed-head flag; call it before reconnect so the next
     * response head is read instead of returning the previous status.
     */
    public void reset() {
        uploading = false;
        headerParsed = false;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Answers a digest challenge from the current response: parses WWW-Authenticate into the
     * shared digestParams, computes the response hash and sets the Authorization header, also
     * caching it for this URL. The request must be sent again, for example with reset() and
     * reconnect(), for the header to reach the server.
     */
    public void authenticateDigest(String username, String password) {
        String auth = getResponseHeader("WWW-Authenticate");
        if (auth != null) {
            // A trailing comma lets the lazy pattern capture the last name=value pair as well;
            // 'Digest realm="r", nonce="n"' yields realm=r and nonce=n once quotes are stripped.
            auth += ",";
            Pattern pat = Pattern.compile("(\\w*?)=(.*?),");
            Matcher match = pat.matcher(auth);
            while (match.find()) {
                String name = match.group(1);
                String value = match.group(2);
                if (value != null)
                    value = value.replaceAll("\"", "");
                digestParams.put(normalizeKey(name), value);
            }
        }


        String realm = digestParams.get(normalizeKey("realm"));
        String cnonce;
        // A client nonce is generated once and then reused from the shared map by every later call
        // until clearCache.
        if (digestParams.get(normalizeKey("cnonce")) == null) {
            String gen = CryptoUtil.randomHex(16);
            cnonce = gen;
            digestParams.put(normalizeKey("cnonce"), gen);
        } else {
            cnonce = digestParams.get(normalizeKey("cnonce"));
        }

        String nonce = digestParams.get(normalizeKey("nonce"));
        String algorithm = digestParams.get(normalizeKey("algorithm"));
        // Fixed nonce count: 00000001, or 00000002 for POST.
        String nc = "00000001";

        if ("POST".equalsIgnoreCase(method)) {
            nc = "00000002";
        }
        String qop = digestParams.get(normalizeKey("qop"));
        // Computes MD5 hex of MD5(username:realm:password):nonce:nc:cnonce:qop:MD5(method:path);
        // any field missing from the challenge is concatenated as the text 'null'.
        String HA1 = CryptoUtil.md5Hex(CryptoUtil.md5Hex(username + ":" + realm
                + ":" + password)
                + ":"
                + nonce
                + ":"
                + nc
                + ":"
                + cnonce
                + ":" + qop + ":" + CryptoUtil.md5Hex(method + ":" + this.path));
        String data = "Digest username=\"" + username + "\",";
        data += "realm=\"" + realm + "\",";

        data += "nonce=\"" + nonce + "\",";
        data += "uri=\"" + this.path + "\",";
        data += "cnonce=\"" + cnonce + "\",";
        data += "nc=" + nc + ",";
        // Falls back to MD5 when the challenge names no algorithm.
        data += "algorithm=" + (algorithm != null ? algorithm : "MD5") + ",";
        data += "response=\"" + HA1 + "\",";
        data += "qop=\"" + qop + "\"";
        setHeader("Authorization", data);
        // Cached under the MD5 hex of the URL, so buildRequestHeader adds it to later requests to
        // the same URL.
        authCache.put(CryptoUtil.md5Hex(this.url), data);
        TraceLog.log("authencate " + data);
    }

    /**
     * Non-null only when the socket was created from a SocketChannel, that is plain HTTP with
     * useChannel false.
     */
    public SocketChannel getChannel() {
        return socket.getChannel();
    }

    /**
     * Clears the static auth state for every instance, including the stored cnonce.
     */
    public static void clearCache() {
        authCache.clear();
        digestParams.clear();
    }

    /**
     * Opens the connection and sends the whole request: resolves scheme, port and path from the
     * URL, fills in body headers for POST, opens a plain or TLS socket, then writes the head and,
     * for POST, the body. Header values set here stay in the header list for later calls on the
     * same engine.
     */
    public void connect(String url) throws UnknownHostException,
            IOException, NoSuchAlgorithmException, KeyManagementException {
        URL thisUrl = new URL(url);
        this.url = url;
        host = thisUrl.getHost();
        this.path = thisUrl.getFile();
        port = thisUrl.getPort();
        String protocol = thisUrl.getProtocol();

        if (protocol.equalsIgnoreCase("http")) {
            this.scheme = 0;
        } else if (protocol.equalsIgnoreCase("https")) {
            this.scheme = 1;
        }

        // URL.getPort returns -1 when the URL has no explicit port, so the scheme default of 80 or
        // 443 is used.
        if (port == -1) {
            if (this.scheme == 0) {
                port = 80;
            } else if (this.scheme == 1) {
                port = 443;
            }
        }

        if ((this.path == null) || (this.path.length() == 0)) {
            this.path = "/";
        }

        if (this.method.equalsIgnoreCase("POST")) {
            // A file upload takes precedence over url-encoded fields.
            if (this.uploadFilePath != null) {

                // Content-Type carries the boundary that separates the parts written later.
                setHeader("Content-Type", multipartSubtype
                        + "; charset=utf-8; boundary=" + this.boundary);

                long contentLength = 0;
                if (multipartSubtype.equalsIgnoreCase("multipart/form-data")) {
                    contentLength = formDataLength();
                    TraceLog.log("_subtype = form_data " + contentLength);
                } else if (multipartSubtype.equalsIgnoreCase("multipart/related")) {
                    contentLength = multipartRelatedLength();
                }
                // No Content-Length is set for a subtype other than the two handled here.
                if (contentLength > 0) {
                    setHeader("Content-Length", Long.toString(contentLength));
                }
            } else {
                // An explicit Content-Type from the caller skips this length setup; the
                // url-encoded body is still written later only if that type is exactly
                // application/x-www-form-urlencoded.
                if (getHeader("Content-Type") == null) {
                    String postBody = buildFormUrlEncoded();
                    // An empty body gets no Content-Length header.
                    if (postBody != null && postBody.length() > 0) {
                        setContentLength(postBody.getBytes("utf-8").length);
                    }
                    setHeader("Content-Type", "application/x-www-form-urlencoded");
                }

            }
        }

        // Plain HTTP with useChannel false gets a blocking SocketChannel's socket, so getChannel
        // works; useChannel true gets an ordinary Socket.
        if (this.useChannel == false && this.scheme == 0) {
            SocketChannel channel = SocketChannel.open();
            channel.configureBlocking(true);
            socket = channel.socket();
            InetSocketAddress address = new InetSocketAddress(this.host,
                    this.port);
            socket.connect(address, this.connectTimeout);
        } else if (this.scheme == 0) {
            socket = new Socket();
            InetSocketAddress address = new InetSocketAddress(this.host,
                    this.port);
            socket.connect(address, this.connectTimeout);
        } else if (this.scheme == 1) {
            SSLContext sc;
            // Null key and trust managers select the platform defaults, so the chain is checked
            // against the default trust store.
            sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());

            TraceLog.log("Host: " + this.host + " Port: " + this.port);
            SSLSocketFactory factory = sc.getSocketFactory();
            Socket plainSocket = new Socket();
            InetSocketAddress address = new InetSocketAddress(this.host,
                    this.port);
            // The TCP connect is done on a plain socket so connectTimeout applies; the SSL socket
            // is layered on it with autoClose true, so closing it also closes the plain socket.
            plainSocket.connect(address, this.connectTimeout);
            this.socket = factory.createSocket(plainSocket, this.host,
                    this.port, true);
            // Set before the handshake so a stalled handshake times out.
            if (readTimeout > 0) {
                socket.setSoTimeout(readTimeout);
            }
            SSLSocket sslSocket = (SSLSocket) this.socket;
            sslSocket.startHandshake();
            // SSLSocket does not check the host name by itself, so the session's certificate is
            // matched against host with the default verifier; on mismatch the socket is closed and
            // connect throws.
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(
                    this.host, sslSocket.getSession())) {
                sslSocket.close();
                throw new SSLPeerUnverifiedException("Hostname not verified: "
                        + this.host);
            }
        }

        // Applies to all schemes; for https it repeats the value set before the handshake.
        if (readTimeout > 0) {
            socket.setSoTimeout(readTimeout);
        }

        // Host carries only the host name, without the port.
        setHeader("Host", this.host);

        inputStream = socket.getInputStream();
        outputStream = socket.getOutputStream();

        String header = buildRequestHeader();
        TraceLog.log("header-HttpEngine:" + header);
        if (null != header) {
            outputStream.write(header.getBytes("utf-8"));
        }

        // Body selection mirrors the header setup above: a file upload by subtype, otherwise
        // url-encoded fields only when Content-Type is exactly that type.
        if (this.method.equalsIgnoreCase("POST")) {

            if (this.uploadFilePath != null) {

                if (this.multipartSubtype
                        .equalsIgnoreCase("multipart/form-data")) {
                    writeFormData();
                } else {
                    writeMultipartRelated();
                }
            } else {
                String type = getHeader("Content-Type");
                if (type != null
                        && type.equalsIgnoreCase("application/x-www-form-urlencoded")) {
                    String postBody = buildFormUrlEncoded();
                    TraceLog.log("postBody-HttpEngine:" + postBody);
                    outputStream.write(postBody.getBytes("utf-8"));
                    outputStream.flush();
                }
            }
        }
    }

    /**
     * Replaces the value of the first header matching case-insensitively, keeping its position, or
     * appends a new header at the end, so a name appears at most once.
     */
    public void setHeader(String name, String value) {
        for (int i = 0; i < headers.size(); i++) {
            Header header = headers.get(i);
            if (header.matchesName(name)) {
                header.setValue(value);
                return;
            }
        }
        Header header = new Header(name, value);
        headers.add(header);
    }

    /**
     * Name/value pair in the request header list; names compare case-insensitively.
     */
    private class Header {
        private String name;
        private String value;

        public Header(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Returns false for a null name, so getHeader(null) returns null.
         */
        public boolean matchesName(String name) {
            if (name == null)
                return false;
            return this.name.equalsIgnoreCase(name);
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Scans response headers case-insensitively, unlike getResponseHeader; returns -1 when absent
     * or empty, and a non-numeric value or one outside int range throws NumberFormatException.
     */
    public int getContentLength() {
        try {
            parseHeader();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String strContentLength = null;
        for (Entry<String, String> e : this.responseHeaders.entrySet()) {
            if ("Content-Length".equalsIgnoreCase(e.getKey())) {
                strContentLength = e.getValue();
            }
        }
        if (strContentLength == null || "".equals(strContentLength)) {
            return -1;
        }
        return Integer.parseInt(strContentLength);
    }

    /**
     * Runs connect again with the last URL, reusing every header set so far, including
     * Content-Length, Content-Type and any Authorization.
     */
    public void reconnect() throws UnknownHostException,
            IOException, NoSuchAlgorithmException, KeyManagementException {
        connect(url);
    }

    /**
     * Stops any upload loop through reset, then closes the streams and socket; if one close
     * throws, the later ones are skipped and the error is only logged.
     */
    public void close() {
        this.reset();
        try {
            if (inputStream != null)
                inputStream.close();
            if (outputStream != null)
                outputStream.close();

            if (this.socket != null) this.socket.close();

        } catch (IOException e) {
            TraceLog.log("error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Exact, case-sensitive lookup in the parsed headers; parses the head first if needed.
     */
    public String getResponseHeader(String name) {
        try {
            parseHeader();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this.responseHeaders.get(name);
    }
}
