/*
 * Forwards requests to a NuspController that init creates, which means init has to run before any
 * other call. That connector reports back through onResponse, which updates shared fields and
 * turns each command and status code into a numeric state for the SessionListener. A successful
 * command-1 reply records the session number and rebuilds the camera list from indexed or
 * comma-separated headers, depending on the server version. It also starts a background thread
 * that keeps a non-blocking text channel alive with periodic KEEPALIVE messages. Later replies
 * store a 64-byte stream header, plus the session token and streams that teardown and callers
 * depend on.
 */
package app.rentefen.client;

import app.http.engine.CryptoUtil;
import app.http.engine.TunnelConfig;
import app.logging.Logger;
import app.rentefen.model.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Sends protocol commands over a shared NUSP session and parses camera metadata from the server.
public class NvrController implements ResponseListener {

    private String logTag = "NvrCtrl";
    private static NvrController instance = null;

    private String baseUrl;
    private String username;
    private String authToken;
    private String authSecret;
    /**
     * notifyListener skips every state while this is null, but setSessionId and reconnect call it
     * directly.
     */
    private SessionListener listener;

    /**
     * Created only in init, so any forwarding method called before init fails with a
     * NullPointerException.
     */
    private NuspController connector;
    /**
     * Set by setSessionId or from the User-Session-No header of a successful command-1 reply;
     * reconnect, keepSessionAlive and sendCommand reuse it.
     */
    private String sessionId;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * Holds the most recent 64-byte describe reply; listeners get it with state 6.
     */
    private Header sessionHeader;
    /**
     * Taken from the Session header of a successful command-6 reply; applySelectedCamera sends no
     * teardown while this is null or empty.
     */
    private String sessionToken;

    /**
     * Replaced on each successful command-1 reply, after the previous thread has been told to
     * stop.
     */
    private TextSessionThread textSession;

    /**
     * Both parse methods clear and refill this same list, and getCameras returns it by reference,
     * so callers also see later refills.
     */
    private List<DeviceConfig> cameras = new ArrayList<DeviceConfig>();
    private DeviceConfig selectedCamera;

    public static NvrController getInstance() {
        if (instance == null) {
            instance = new NvrController();
        }
        return instance;
    }

    public void setSessionId(String session) {
        if (session != null && !session.isEmpty()) {
            sessionId = session;
            connector.queryIODevice(session);
        } else {
            // A null or empty session reports state 4 and sends no query.
            listener.onStateChanged(4, null);
        }
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public List<DeviceConfig> getCameras() {
        return cameras;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void connect() {
        // Uses the URL and user that init stored.
        connector.login(baseUrl, username);
    }

    public void sendSessionRequest() {
        connector.play(sessionToken);
    }

    public void reconnect() {
        // Replays setSessionId with the stored id, so it behaves just like the first query.
        if (sessionId != null && !sessionId.isEmpty()) {
            setSessionId(sessionId);
        } else {
            listener.onStateChanged(4, null);
        }
    }

    public void keepSessionAlive() {
        connector.setupStream(sessionId);
    }

    public void disconnect() {
        // Tears down the selected camera before stopping the stream.
        applySelectedCamera();
        connector.stopStream();
    }

    public void applySelectedCamera() {
        if (null != selectedCamera && sessionToken != null && !sessionToken.isEmpty()) {
            connector.teardown(selectedCamera, sessionToken);
        }
    }

    public void init(String ip, String username, String appKey, String appSecret, SessionListener listener) {
        this.baseUrl = "nusp://" + ip + "/";
        this.username = username;
        this.authToken = appKey;
        this.authSecret = appSecret;
        this.listener = listener;
        this.connector = new NuspController(this.authToken, this.authSecret, this);
    }


    public void startCamera(DeviceConfig networkDevice) {
        connector.getCamerasOnlineState(networkDevice);
    }

    public DeviceConfig getSelectedCamera() {
        return this.selectedCamera;
    }

    private void parseCamerasFirmware12(Map<String, String> headers) throws IOException {
        // Reads the indexed header form, in which every camera has its own "Name_i" style headers.
        Logger.debug(logTag, "parseCameras12", "control --> parseCameras FW1.2");

        cameras.clear();
        int camCount = 0;
        String count = headers.get("Camera-Count");
        // A missing Camera-Count leaves camCount at 0, so the list stays empty after the clear.
        if (null != count) camCount = Integer.parseInt(count);
        Logger.debug(logTag, "parseCameras12", "--->" + count);
        Logger.debug(logTag, "parseCameras12", "Camera count: " + camCount);

        int c = 0;
        for (int i = 0; i < camCount; i++) {
            DeviceConfig camera;
            int offset;

            String name = headers.get("Camera-Names_" + i);
            // Entries with no name are skipped entirely and take no offset.
            if (name != null && !"".equals(name)) {
                String model = headers.get("Camera-Models_" + i);
                if (null == model || model.length() <= 0)
                    model = "NVR";

                // Once a name is present, Camera-ID_i and Channel-Numbers_i are required, because
                // Integer.parseInt on a missing (null) value throws NumberFormatException.
                int id = Integer.parseInt(headers.get("Camera-ID_" + i));
                int channel = Integer.parseInt(headers.get("Channel-Numbers_" + i));

                String ptz = headers.get("Camera-PTZs_" + i);

                camera = new DeviceConfig();
                // Offsets count only the cameras kept. With Camera-Count 3 and an empty
                // Camera-Names_1, cameras 0 and 2 get offsets 0 and 1.
                offset = c++;
                camera.setOffset(offset);
                camera.setVendor(DeviceInfo.DeviceKind.NVR_DEVICE);
                camera.setQuality(channel);
                camera.setIndex(id);
                camera.setAlias(name);
                camera.setSerial(model);

                // Only the exact string "1" enables PTZ; any other value, or a missing one,
                // disables it.
                if ("1".equals(ptz))
                    camera.stateInfo.ptzSupported = true;
                else
                    camera.stateInfo.ptzSupported = false;

                cameras.add(camera);
            }
        }
    }

    public void selectCamera(DeviceConfig camera) {
        // Recorded before describe so that a later teardown in applySelectedCamera targets this
        // camera.
        this.selectedCamera = camera;
        connector.describe(camera);
    }

    public void stop() {
        applySelectedCamera();
        // The thread sees this flag on its next loop pass and then closes its own channel and
        // selector.
        if (null != textSession) textSession.running = false;
        connector.stopAll();
    }

    public void sendCameraCommand(DeviceConfig camera, String command, String param) {
        connector.performPTZAction(camera, command, param);
    }

    public void sendCommand(String command) {
        // Acts on the selected camera and passes the session id as the action parameter.
        sendCameraCommand(selectedCamera, command, sessionId);
    }

    // region Callbacks
    @Override
    public void onResponse(int command, int code, SessionResponse response) {
        if (command == 1) {
            if (code == 200) {
                // process cameras
                Map<String, String> headers = response.headers;
                // Stored before parsing so that state 1 below carries it, even if the header is
                // missing and the value is null.
                sessionId = headers.get("User-Session-No");
                String ver = headers.get("Version");
                // Older servers send Server-Version in place of Version.
                if (null == ver) ver = headers.get("Server-Version");
                if (null != ver) {
                    try {
                        // parse cameras depending firmware version
                        int compare = compareVersions(ver, "2.8.0");
                        // At or above 2.8.0 the indexed-header format is used. compareVersions
                        // counts missing parts as 0, so "2.8" or "3.0" also take this
                        // branch.
                        if (compare >= 0)
                            parseCamerasFirmware12(headers);
                        else
                            parseCamerasFirmware10(headers);
                    } catch (IOException e) {
                        Logger.error(logTag, "OnCmdRsp", "control -->" + e.getMessage());
                        // Execution still reaches the thread start below after this catch, and
                        // also after the missing-version branch, so the listener can receive state
                        // 2 or 100 followed by state 1.
                        TunnelConfig.setState(5);
                        notifyListener(2, null);
                    }
                } else {
                    TunnelConfig.setState(2);
                    notifyListener(100, null);
                }

                // run session thread
                if (null != textSession) textSession.running = false;
                Logger.debug(logTag, "OnCmdRsp", "control --> TextSessionThread start");
                // The new thread takes over the channel carried in this reply.
                textSession = new TextSessionThread(response.channel);
                textSession.start();
                notifyListener(1, sessionId);
            } else {
                notifyListener(2, null);
            }
        } else if (command == 2) {
            if (code == 200) {
                notifyListener(3, null);
            } else {
                notifyListener(4, null);
            }
        } else if (command == 3) {
            // online state query of a camera
            DeviceConfig camera = response.camera;
            if (camera != null) {
                if (code == 200) {
                    camera.setOnline(true);
                } else {
                    camera.setOnline(false);
                }
            } else {
                Logger.error(logTag, "NvrCtrl.OnCmdRsp", "NUSP_CMD_QUERYDEVICE_ONLINE -- return NVRdevice is null");
            }
            // Sent even when the camera is null, in which case the payload is null.
            notifyListener(5, camera);
        } else if (command == 5) {
            // describe: reads the stream file header
            if (code == 200) {
                String length = response.headers.get("Content-Length");
                // Without Content-Length nothing is read, and state 6 carries whatever
                // sessionHeader already held (null before the first read).
                if (null != length) {
                    int len = Integer.parseInt(length);
                    Logger.debug(logTag, "OnCmdRsp", "DESCRIBE NUSP FILE HEADER length = " + len);
                    // Only a 64-byte body matches Header's buffer; any other length reports state
                    // 7.
                    if (len == 64) {
                        Logger.debug(logTag, "OnCmdRsp", "Read NUSP FILE HEADER");
                        InputStream input = response.input;
                        sessionHeader = new Header();
                        try {
                            // toBytes returns the header's own backing array, so reading into it
                            // fills the Header in place.
                            CryptoUtil.readFully(input, sessionHeader.toBytes());
                            input.close();
                        } catch (IOException e) {
                            Logger.error(logTag, "OnCmdRsp", "NUSP_CMD_DESCRIBE:" + e.getMessage());
                            try {
                                input.close();
                            } catch (IOException ignored) {
                            }
                            notifyListener(7, null);
                            return;
                        }
                        Logger.debug(logTag, "OnCmdRsp", sessionHeader.toString());
                    } else {
                        Logger.debug(logTag, "OnCmdRsp", "header length = " + len);
                        notifyListener(7, null);
                        return;
                    }
                }
                notifyListener(6, sessionHeader);
            } else {
                notifyListener(7, null);
            }
        } else if (command == 6) {
            if (code == 200) {
                sessionToken = response.headers.get("Session");
                // The streams are stored before the token is checked, so they are replaced even
                // when state 9 follows.
                inputStream = response.input;
                outputStream = response.output;
                if (null == sessionToken || sessionToken.length() <= 0) {
                    // session does not be created.
                    String reason = response.reason;
                    Logger.debug(logTag, "OnCmdRsp", "Wrong session id (" + reason + ")");
                    notifyListener(9, null);
                    return;
                }
                notifyListener(8, null);
            } else {
                notifyListener(9, null);
            }
        } else if (command == 7) {
            if (code == 200) {
                notifyListener(10, null);
            } else {
                notifyListener(11, null);
            }
        } else if (command == 4) {
            if (code == 200) {
                notifyListener(12, null);
            } else {
                notifyListener(13, null);
            }
        }
    }

    private void parseCamerasFirmware10(Map<String, String> headers) throws IOException {
        // Reads the older comma-separated form, in which each header holds one list indexed by
        // camera position.
        Logger.debug(logTag, "parseCameras10", "control --> parseCameras FW1.0");

        cameras.clear();
        String camList = headers.get("Camera-Names");
        if (camList != null) {
            int i = 0;
            // String.split drops trailing empty entries, so "A,B," yields two names.
            String[] aliases = camList.split(",");
            for (String alias : aliases) {
                // A ":::" entry is skipped, but i still advances, so offsets keep list positions.
                // For "A,:::,B", B gets offset 2 and reads the third element of every other list.
                if (!alias.equals(":::")) {
                    DeviceConfig nvr = new DeviceConfig();
                    nvr.setOffset(i);
                    nvr.setAlias(alias);
                    nvr.setVendor(DeviceInfo.DeviceKind.NVR_DEVICE);
                    cameras.add(nvr);
                }
                i++;
            }
        }

        camList = headers.get("Camera-Models");
        if (camList != null) {
            String[] modelList = camList.split(",");
            for (DeviceConfig nvr : cameras) {
                int _offset = nvr.getOffset();
                // A list shorter than a camera's offset leaves that field at its default.
                if (_offset < modelList.length) {
                    if (null != modelList[_offset]) {
                        nvr.setSerial(modelList[_offset]);
                    } else {
                        nvr.setSerial("");
                    }
                }
            }
        }

        camList = headers.get("Camera-PTZs");
        if (camList != null) {
            String[] ptzList = camList.split(",");
            for (DeviceConfig nvr : cameras) {
                int _offset = nvr.getOffset();
                if (_offset < ptzList.length) {
                    // Any value other than "0" enables PTZ, unlike the indexed form, where only
                    // "1" does.
                    nvr.stateInfo.ptzSupported = !ptzList[_offset].equals("0");
                }
            }
        }

        camList = headers.get("Camera-ID");
        if (camList != null) {
            String[] idList = camList.split(",");
            for (DeviceConfig nvr : cameras) {
                int _offset = nvr.getOffset();
                if (_offset < idList.length) {
                    nvr.setIndex(Integer.parseInt(idList[_offset]));
                    nvr.setIndex(Integer.valueOf(idList[_offset]));
                }
            }
        }

        camList = headers.get("ImmerVision-CameraPosition");
        if (camList != null) {
            String[] positionList = camList.split(",");
            // camera positions are read but not applied
            for (DeviceConfig nvr : cameras) {
                nvr.getOffset();
            }
        }

        camList = headers.get("Channel-Numbers");
        if (camList != null) {
            String[] chanList = camList.split(",");
            for (DeviceConfig nvr : cameras) {
                int _offset = nvr.getOffset();
                if (_offset < chanList.length) {
                    // The channel number is stored through setQuality, the same as in the indexed
                    // form.
                    nvr.setQuality(Integer.parseInt(chanList[_offset]));
                }
            }
        }

        Logger.debug(logTag, "parseCameras10", "There are " + cameras.size() + " cameras connected to NVR device");
    }

    /**
     * Compares dot-separated numeric parts in order. "2.10.1" against "2.8.0" gives 1, because 10
     * > 8 numerically rather than as text. Missing parts count as 0, so "2.8" equals "2.8.0". A
     * non-numeric part throws NumberFormatException.
     */
    private int compareVersions(String ver1, String ver2) {
        String[] vals1 = ver1.split("\\.");
        String[] vals2 = ver2.split("\\.");

        int compare = 0;
        for (int i = 0; i < Math.max(vals1.length, vals2.length); i++) {
            int ver_1 = i < vals1.length ? Integer.parseInt(vals1[i]) : 0;
            int ver_2 = i < vals2.length ? Integer.parseInt(vals2[i]) : 0;
            compare = ver_1 == ver_2 ? 0 : ver_1 > ver_2 ? 1 : -1;
            if (compare != 0)
                break;
        }
        return compare;
    }

    private void notifyListener(int state, Object data) {
        // With no listener registered, states are silently dropped.
        if (listener != null) {
            listener.onStateChanged(state, data);
        }
    }

    // endregion

    public class Header {
        /**
         * Layout in little-endian order: int tag at 0, short type at 4, width at 6, height at 8
         * and frame rate at 10, then int osd at 12; no getter reads bytes 16 to 63.
         */
        private ByteBuffer cursor;

        public Header () {
            // Each getter sets the position before it reads, so the getters can be called in any
            // order.
            cursor = ByteBuffer.wrap(new byte[64]);
            cursor.order(ByteOrder.LITTLE_ENDIAN);
            cursor.limit(64);
        }

        public byte[] toBytes() {
            return cursor.array();
        }

        public short getType() {
            cursor.position(4);
            return cursor.getShort();
        }

        public short getFrameRate() {
            cursor.position(10);
            return cursor.getShort();
        }

        public short getHeight() {
            cursor.position(8);
            return cursor.getShort();
        }

        public int getOsd() {
            cursor.position(12);
            return cursor.getInt();
        }

        public int getTag() {
            cursor.position(0);
            return cursor.getInt();
        }

        public short getWidth() {
            cursor.position(6);
            return cursor.getShort();
        }

        @Override
        public String toString() {
            // Tag and type are printed in hex, zero-padded to 8 and 4 digits; the rest are printed
            // in decimal.
            return String.format("TAG: 0x%08x TYPE: 0x%04x WIDTH: %d HEIGHT: %d FRAME_RATE: %d OSD: %d",
                    getTag(), getType(), getWidth(), getHeight(), getFrameRate(), getOsd());
        }
    }

    /**
     * Runs a loop until running is cleared: poll for readable data, send KEEPALIVE when one is
     * due, then sleep 10 ms; when the loop ends, the channel is closed.
     */
    private class TextSessionThread extends Thread {

        private SocketChannel channel;
        private Selector selector;
        /**
         * Volatile because stop and onResponse clear it from other threads while this loop reads
         * it.
         */
        private volatile boolean running = true;

        private long lastKeepAlive;
        private long now;

        public TextSessionThread(SocketChannel ch) {
            channel = ch;
        }

        private void configure() {
            try {
                selector = Selector.open();
                channel.configureBlocking(false);
                channel.register(selector, SelectionKey.OP_READ);
            } catch (Exception e) {
                // Clearing running makes run skip its loop and go straight to close.
                running = false;
                Logger.error(logTag, "configureNonBlocking", "Change to non-blocking mode failed (" + e.getMessage() + ")");
            }
        }

        private void dispatchCommands() {
            try {
                // check if any incoming data
                if (selector.select(10) > 0) {
                    for (SelectionKey key : selector.selectedKeys()) {
                        if (key.isReadable()) {
                            // dispatch incoming command to the handler
                            processCommands();
                            // remove key otherwise will be ready to read forever
                            selector.selectedKeys().remove(key);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error(logTag, "dispatchCommand", "Exception --> " + e.getMessage());
                running = false;
            }
        }

        private void keepAlive() {
            now = System.currentTimeMillis();
            // A KEEPALIVE goes out once at least 60000 ms (60 s) have passed since the last one.
            if (now - lastKeepAlive >= 60000) {
                String keepalive = CommandTable.buildCommand("KEEPALIVE");
                if (!send(keepalive)) {
                    Logger.debug(logTag, "keepAlive", "sendCommand failed. Abort TextSession Thread");
                    running = false;
                }
                // Updated even when the send fails, but by then running is false and the loop
                // ends.
                lastKeepAlive = now;
            }
        }

        /**
         * First drains every available byte, then walks the text as consecutive messages, each
         * made of a header block plus Content-Length bytes.
         */
        private void processCommands() throws IOException {
            CommandTable.Command findCommand;
            Logger.debug(logTag, "TextSessionThread", "processSessionCommand");
            ByteBuffer result = ByteBuffer.allocate(1024);
            StringBuilder builder = new StringBuilder();
            int readByte = 0;
            while(running) {
                // In non-blocking mode a read returns 0 when nothing is left and -1 at end of
                // stream, and either one ends the drain.
                readByte = channel.read(result);
                if(readByte > 0)
                {
                    // Each 1024-byte chunk is decoded separately using the platform default
                    // charset.
                    String tmpData = new String(result.array(),0,readByte);
                    builder.append(tmpData);
                    result.clear();
                }
                else break;
            }
            String messages = builder.toString();
            int payloadLen = 0;
            String[] lines;
            String[] segments;
            while (running) {
                // exit
                if (null == messages || messages.length() <= 0) {
                    Logger.debug(logTag, "TextSessionThread", "NoCommand");
                    running = false;
                    break;
                }

                // process
                int headerLen = messages.indexOf("\r\n\r\n") + 4;
                lines = messages.split("\r\n");
                if (null == lines || lines.length <= 0) break;

                // get first line
                segments = lines[0].split(" ");
                if (null == segments) break;

                payloadLen = 0;
                int index = messages.indexOf("Content-Length:");
                Logger.debug(logTag, "TextSessionThread", "index = " + index + " " + messages);
                // A Content-Length that appears only after the header block is ignored, and the
                // payload is taken as 0.
                if (index != -1 && index < headerLen) {
                    int i = messages.indexOf("\r\n", index);
                    // 15 is the length of "Content-Length:". "Content-Length: 12\r\n" gives 12, as
                    // spaces around the digits are trimmed.
                    String payload = messages.substring(index+15, i);
                    payloadLen = Integer.parseInt(payload.trim());
                }

                // The first space-separated word of the first line selects the command.
                findCommand = CommandTable.getInstance().lookup(segments[0]);
                if (null != findCommand) {
                    switch (findCommand) {
                        case EACK:
                            Logger.debug(logTag, "TextSessionThread", "EACK");
                            break;

                        case EKICKBYSERVER:
                            Logger.debug(logTag, "TextSessionThread", "EKICKBYSERVER");
                            break;

                        case EPROFILEINFO:
                            Logger.debug(logTag, "TextSessionThread", "EPROFILEINFO");
                            break;

                        case EEVENTACTIONINFO:
                            Logger.debug(logTag, "TextSessionThread", "EEVENTACTIONINFO");
                            break;

                        case ETEXTTRANSACTION:
                            Logger.debug(logTag, "TextSessionThread", "ETEXTTRANSACTION");
                            break;

                        case ETEXTCONNECTDATA:
                            Logger.debug(logTag, "TextSessionThread", "ETEXTCONNECTDATA");
                            break;

                        default:
                            break;
                    }
                } else break;

                // get next command
                int limit = headerLen + payloadLen;
                if (limit >= messages.length()) break;
                messages = messages.substring(limit, messages.length());
            }
        }

        /**
         * Synchronized so that concurrent callers never interleave writes on the channel; returns
         * false instead of throwing when the write fails.
         */
        public synchronized boolean send(String command) {
            Logger.debug(logTag, "sendCommand", "command --> " + command);
            try {
                channel.write(
                        ByteBuffer.wrap(command.getBytes())
                );
                return true;
            } catch (Exception e) {
                Logger.error(logTag, "sendCommand", "Exception --> " + e.getMessage());
                return false;
            }
        }

        @Override
        public void run() {
            configure();
            lastKeepAlive = System.currentTimeMillis();
            String keepalive = CommandTable.buildCommand("KEEPALIVE");
            // The first KEEPALIVE goes out immediately, and its result is not checked.
            send(keepalive);
            while (running) {
                // dispatchCommand incoming command
                dispatchCommands();

                // check if KeepAlive needed
                keepAlive();

                // sleep
                pause(10);
            }
            // Reached whenever running is cleared, whether by an error here or by another thread.
            close();
        }

        public void close() {
            Logger.debug(logTag, "close", "close");
            try {
                running = false;
                if (null != channel) {
                    channel.close();
                    channel = null;
                }
                if (null != selector) {
                    selector.close();
                    selector = null;
                }
            } catch (Exception e) {
                Logger.error(logTag, "close", "Exception --> " + e.getMessage());
            }
        }

        private void pause(int sleepMillis) {
            try {
                // An interrupt is logged and swallowed, so it does not stop the loop.
                Thread.sleep(sleepMillis);
            } catch (InterruptedException e) {
                Logger.error(logTag, "trySleep", "Exception --> " + e.getMessage());
            }
        }
    }
}
