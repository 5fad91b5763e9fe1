/*
 * Opens a camera's live video stream over HTTP or HTTPS, and supports probing its audio, either
 * straight to the camera on the local network or through tunnel ports. connect() checks the
 * network and picks the address and ports, then starts a ConnectThread. That thread makes up to
 * three attempts to build a stream URL, open the video stream and start an audio probe. The
 * outcome is reported through the StateListener. The outer instance and the worker share
 * streamUrl, protocolMode, the listener and the PlaybackState, which the worker fills with
 * profiles, resolution, size and codec. setStateListener must be called before connect(), or
 * connect() returns without doing anything.
 */
package app.camera.stream;

import android.content.Context;
import android.content.SharedPreferences;

import app.obtevel.control.CameraController;
import app.obtevel.control.DeviceHttpClient;
import app.res.drawable.IntegerIds;
import app.tunnel2.TunnelWorker;
import app.tunnel.error.TunnelParseException;
import app.tunnel.error.TunnelRelayException;
import app.tunnel.error.TunnelTimeoutException;
import app.camera.model.PlaybackState;
import app.camera.model.PlayerEvent;
import app.camera.model.PlayerSession;
import app.http.client.BaseHttpUrlConnection;
import app.http.client.ConnectionConfig;
import app.logging.Logger;
import app.rentefen.model.CameraModel;
import app.rentefen.model.DeviceInfo.DeviceKind;
import app.rentefen.model.DeviceInfo.DeviceStatus;
import app.rentefen.model.DeviceInfo.Resolution;
import app.rentefen.model.ProfileInfo;
import app.prefs.ResolutionStore;
import app.tunnel.TunnelManager;
import app.wifi.WifiUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CameraStreamManager extends  DeviceHttpClient {

    /**
     * Log tag used by every log call in this class, including those made from the worker thread.
     */
    static String TAG3 = "ConnectionManager";

    /**
     * Written by resolveStreamUrl on the worker thread and read right after by connectCamera.
     * Because it lives on the outer object, the last thread to resolve a URL decides its value.
     */
    private String streamUrl;
    private Context context;
    /**
     * Source of tunnel workers and tunnel connection info for remote cameras. When it is null at
     * construction, deviceState stays null.
     */
    private TunnelManager profileSource;
    private PlaybackState camera;
    private StateListener listener;
    /**
     * Worker from the latest startConnectThread call. stop() closes its streams and clears it, so
     * the stream getters return null afterwards.
     */
    private ConnectThread connectThread;
    /**
     * Tunnel worker looked up once by camera id in the constructor. buildMicUrl tests whether its
     * state has left INIT.
     */
    private TunnelWorker deviceState = null;
    /**
     * Null until fetchVideoProfiles runs. That method sets it from useHttps, and
     * openAudioInputStream puts the controller back to it after forcing plain HTTP.
     */
    private ConnectionConfig.Protocol protocolMode;
    private boolean useHttps = false;

    /**
     * Used only to timestamp the debug line at the start of fetchVideoProfiles.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.getDefault());

    /**
     * Receives connection and audio events. It is called on the caller's thread from connect() and
     * on the worker thread from notifyState and onAudioConnected, so implementations must expect
     * either thread.
     */
    public interface StateListener {
        void onStateChanged(PlayerEvent evt, PlaybackState output);
    }

    /**
     * The tunnel worker is resolved here only once, so a later setCamera does not change
     * deviceState.
     */
    public CameraStreamManager(Context ctx, PlaybackState cam, boolean able_https, TunnelManager src) {
        this.context = ctx;
        this.camera = cam;
        this.useHttps = able_https;
        this.profileSource = src;
        if (this.profileSource != null) {
            deviceState = profileSource.getConnection(camera.getId());
        }
    }

    /**
     * Dropping the cached profile list makes the next getStreamUrl fetch stream_info.cgi again
     * through fetchVideoProfiles. The audio flag is also reset to false.
     */
    private void clearStreamState() {
        camera.setProfileInfoList((List<ProfileInfo>) null);
        camera.setAudioSupported(false);
    }

    /**
     * Synchronized with stop() so that starting and tearing down a worker cannot interleave. The
     * network check comes first: with no connection it reports AIRPLANE_MODE or NO_INTERNET and
     * starts nothing. Any exception thrown while choosing ports or starting the thread is reported
     * as CONNECT_FAIL.
     */
    public synchronized void connect() {
        if (listener == null) {
            return;
        }

        try {
            if (!WifiUtils.isNetworkConnected(context)) {
                Logger.info(TAG3,
                        "connect",
                        "NetInfo isWifiAvailable NO");
                if (WifiUtils.isAirplaneModeOn(context)) {
                    Logger.info(TAG3,
                            "connect",
                            "NetInfo isAirplaneModeOn YES");
                    listener.onStateChanged(PlayerEvent.AIRPLANE_MODE, camera);
                } else {
                    Logger.info(TAG3,
                            "connect",
                            "NetInfo isAirplaneModeOn NO");
                    listener.onStateChanged(PlayerEvent.NO_INTERNET, camera);
                }
                return;
            }

            // For a local camera the ports come from the PlaybackState. getHttpPort fills the HTTP
            // slot, getPosition fills the HTTPS slot, and getLength fills the port slot that most
            // URLs below use.
            if (camera.isLocal()) {
                startConnectThread(camera, camera.getIp(), camera.getHttpPort(), camera.getPosition(), camera.getLength());
            } else if (camera.getId() < 99999999 && camera.getMac().length() == 12) {
                TunnelManager.ConnectionInfo connectInfo = profileSource.getConnectionInfo(camera.getId());
                // allocatePort(1), allocatePort(2) and allocateSecondPort(1) become the HTTP,
                // HTTPS and plain stream ports of the worker. A null connection info is reported
                // as Tunnel_Establish_Fail.
                if (connectInfo != null) {
                    startConnectThread(camera, connectInfo.getIp(), connectInfo.allocatePort(1), connectInfo.allocatePort(2), connectInfo.allocateSecondPort(1));
                } else {
                    listener.onStateChanged(PlayerEvent.Tunnel_Establish_Fail, camera);
                }
            } else {
                listener.onStateChanged(PlayerEvent.Tunnel_Unexpected_Content, camera);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG3, "connect", "Exception: " + e.getMessage());
            // The listener is checked again here because this handler is the only path that does
            // not pass through the earlier null test.
            if (listener != null) listener.onStateChanged(PlayerEvent.CONNECT_FAIL, camera);
        }
    }

    /**
     * Returns null until a worker exists, and may still return null while the worker is
     * connecting.
     */
    public InputStream getAudioStream() {
        if (connectThread == null) return null;
        return connectThread.getAudioStreamField();
    }

    /**
     * The worker sets this stream in resolveStreamUrl, so it stays null until the first URL has
     * been fetched successfully.
     */
    public InputStream getVideoStream() {
        if (connectThread == null) return null;
        return connectThread.getVideoStreamField();
    }

    public void setStateListener(StateListener listener) {
        this.listener = listener;
    }

    /**
     * Closes audio before video and drops the worker reference, but does not interrupt the thread,
     * which runs on until its own loop ends. Passing true also clears the cached profiles and the
     * audio flag through clearStreamState.
     */
    public synchronized void stop(boolean keepOriginalPlayerState) {
        if (connectThread != null) {
            connectThread.closeAudio();
            connectThread.closeVideo();
            connectThread = null;
        }
        if (keepOriginalPlayerState) clearStreamState();
    }

    /**
     * A running worker keeps the PlaybackState it was built with, but openAudioInputStream and
     * fetchVideoProfiles read this outer field and see the new camera.
     */
    public void setCamera(PlaybackState cam) {
        this.camera = cam;
    }

    /**
     * Overwrites connectThread without closing the streams of any earlier worker, so callers use
     * stop() first to release them.
     */
    private void startConnectThread(PlaybackState camera, String ip, int http_port, int https_port, int port) {
        connectThread = new ConnectThread(camera, ip, http_port, https_port, port);
        connectThread.start();
    }

    /**
     * Worker for one connection attempt. It holds the target address and the three ports, and owns
     * the video and audio streams that the outer getters expose.
     */
    class ConnectThread extends Thread {

        private PlaybackState camera;
        private String ip;
        /**
         * httpPort goes into the client config and the legacy audio fallback, httpsPort builds
         * HTTPS URLs, and port builds most plain HTTP URLs.
         */
        private int httpPort = 0;
        private int httpsPort = 0;
        private int port = 0;
        private InputStream videoStream;
        /**
         * A zero-length array used only as a monitor. wakeWaiter notifies on it once
         * CONNECT_SUCCESS has been sent.
         */
        protected byte[] lock = new byte[0];
        /**
         * Returned by getAudioStreamField and closed by closeAudio.
         */
        InputStream audioStream;

        public ConnectThread(PlaybackState cam, String ip, int http_port, int https_port, int port) {
            this.camera = cam;
            this.ip = ip;
            this.httpPort = http_port;
            this.httpsPort = https_port;
            this.port = port;
        }

        /**
         * A negative port or an empty ip is rejected with TunnelParseException before any request
         * is made. The opener is then chosen by model: legacy, ALPHA, APPRO or the default.
         */
        final InputStream openStream() throws TunnelParseException, TunnelRelayException, TunnelTimeoutException {
            if (port < 0) throw new TunnelParseException("port is null");
            if ("".equals(ip)) throw new TunnelParseException("ip is null");
            // For a camera that is not shut down, checkG711Audio runs and a false result returns
            // null. For a shut-down camera the check is skipped and an opener is still chosen.
            if(camera.isShutdown() ? false : !checkG711Audio()) return null;
            if(camera.isLegacyModel()) return openM940Audio();
            else if(camera.getCameraModel() == CameraModel.ALPHA) return openAlphaStream();
            else if(camera.getCameraModel() == CameraModel.APPRO) return openApproStream();
            else return openDefaultStream();
        }

        /**
         * The audio probe starts before the success test, so it is launched on every attempt for
         * models other than DCS-940L, even when the video stream failed to open. Success needs a
         * non-empty URL and an open video stream.
         */
        private boolean connectCamera() throws TunnelParseException, TunnelRelayException, TunnelTimeoutException {
            String str = camera.getModelName();

            resolveStreamUrl();

            if (!"DCS-940L".equals(str)) startAudioProbe();

            if (streamUrl == null || streamUrl.equals("") || videoStream == null) return false;
            // legacy stream URLs carry the camera password
            Logger.info(TAG3, "cameraConnect", "mStreamUrl " + streamUrl.replaceAll("password=[^&]*", "password=***"));
            // notifyState tells the listener and then wakes any thread waiting on lock.
            notifyState(PlayerEvent.CONNECT_SUCCESS);
            return true;
        }

        /**
         * Queries channel 0 first and asks channel 1 only when channel 0 is not h264 at 320x240.
         * For example, channel 0 may report h264 at 640x480 and channel 1 h264 at 320x240, which
         * gives Video=1 with codec 3 and a 320x240 size. Any other answer falls back to an MJPEG
         * URL with Video=1 and codec 4. If fetchMultimediaInfo returns null, indexing the result
         * throws, and run logs the exception and counts the attempt as failed.
         */
        private String buildLegacyStreamUrl() {
            String[] multimediaInfo_0 = fetchMultimediaInfo(ip + ":" + port, "0");
            if (!multimediaInfo_0[1].equals("h264") || !multimediaInfo_0[3].equals("320x240")) {
                multimediaInfo_0 = fetchMultimediaInfo(ip + ":" + port, "1");
            }
            String format = "";
            ProfileInfo profileInfo = new ProfileInfo();
            if (multimediaInfo_0[1].equals("h264") && multimediaInfo_0[3].equals("320x240")) {
                // H264
                camera.setVideoWidth(320);
                camera.setVideoHeight(240);
                camera.setCodecType(3);
                format = "http://" + ip + ":" + port + "/GetStream.cgi?Video=" + multimediaInfo_0[0] + "&password=" + camera.getPassword();
                profileInfo.setProfileType("H264");
                profileInfo.setProfileRes("320x240");
            } else {
                // MJPEG
                camera.setCodecType(4);
                format = "http://" + ip + ":" + port + "/GetStream.cgi?Video=1&password=" + camera.getPassword();
                profileInfo.setProfileType("MJPEG");
            }
            // The same ProfileInfo object is stored before its URL is set, so the URL is visible
            // through the camera afterwards as well.
            camera.setProfileInfo(profileInfo);
            profileInfo.setProfileUrl(format);
            return format;
        }

        /**
         * A port of 0 falls back to httpPort. Any failure is logged and gives null instead of an
         * exception.
         */
        private InputStream openM940Audio() {
            InputStream audioInputStream = null;
            int audioPort = port == 0 ? httpPort : port;

            try {
                // audio
                final String format = "http://" + ip + ":" + audioPort + "/GetStream.cgi?Audio=0&password=" + camera.getPassword();
                audioInputStream = fetchStream(format);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(TAG3, "m940AudioConnect", "Exception: " + e.getMessage());
            }

            return audioInputStream;
        }

        /**
         * Delegates to openAudioInputStream, as the APPRO and default openers below also do.
         */
        private InputStream openAlphaStream() throws TunnelParseException, TunnelRelayException, TunnelTimeoutException {
            return openAudioInputStream();
        }

        private InputStream openApproStream() throws TunnelParseException, TunnelRelayException, TunnelTimeoutException {
            return openAudioInputStream();
        }

        private InputStream openDefaultStream() throws TunnelParseException, TunnelRelayException, TunnelTimeoutException {
            return openAudioInputStream();
        }

        // All camera models share this audio stream opener
        protected InputStream openAudioInputStream() throws TunnelParseException, TunnelRelayException, TunnelTimeoutException {
            SharedPreferences pref = context.getSharedPreferences("dlink", Context.MODE_PRIVATE);
            int camId = camera.getId();
            // The preference key combines the camera id with "_supportDigest", so camera 42 uses
            // "42_supportDigest".
            String keyItem = camId + "_" + "supportDigest";
            pref.getBoolean(keyItem, true);
            // The controller is looked up by the outer camera's MAC. When no session is
            // registered, null is returned and the protocol is left untouched.
            CameraController camCtrl = SessionRegistry.getInstance().getSession(CameraStreamManager.this.camera.getMac());

            if (camCtrl == null) {
                Logger.info(TAG3, "getAudioInputStream", "camCtrl not found, mac = " + CameraStreamManager.this.camera.getMac());
                return null;
            }

            // The controller is forced to plain HTTP for the request and set back to protocolMode
            // before either stream is returned.
            camCtrl.setProtocol(ConnectionConfig.Protocol.ONLY_HTTP);
            InputStream stream;

            // The secure flag on the camera's buffer decides whether fetchStream or fetchSnapshot
            // supplies the stream that is checked.
            if (CameraStreamManager.this.camera.buffer.secure) {
                stream = camCtrl.fetchStream();
            } else {
                stream = camCtrl.fetchSnapshot();
            }
            // Check whether the device answers the stream request with a "not found" page
            boolean streamAudio = true;
            // Marking 128 bytes lets the first bytes be inspected and then rewound, so the caller
            // receives the stream from its first byte.
            BufferedInputStream instr = new BufferedInputStream(stream);
            try {
                byte[] buf = new byte[128];
                instr.mark(128);
                // A short read leaves the rest of buf as zero bytes. The text test simply runs
                // over what was read, lowercased.
                if (instr.read(buf, 0, buf.length) > 0) {
                    String tmp = new String(buf, "UTF-8").toLowerCase();
                    // An error page such as "<html>... 404 ..." or any body containing "not found"
                    // marks the stream as unusable.
                    if (tmp.contains("not found") || (tmp.contains("html") && tmp.contains("404"))) {
                        streamAudio = false;
                    }
                }
                if (streamAudio) {
                    // Rewinding is valid because at most 128 bytes were read, which is within the
                    // mark limit.
                    instr.reset();
                    camCtrl.setProtocol(protocolMode);
                    return instr;
                } else {
                    instr.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(TAG3, "getAudioInputStream", "Exception: " + e.getMessage());
                try {
                    instr.close();
                } catch (IOException ignored) {
                }
            }

            // Reached after a not-found body or an exception. The digest flag for this camera is
            // stored as false, and the status stream is returned instead.
            pref.edit().putBoolean(camId + "_" + "supportDigest", false).commit();
            InputStream statusStream = camCtrl.fetchStatus();
            camCtrl.setProtocol(protocolMode);
            return statusStream;
        }

        protected InputStream getAudioStreamField() {
            return audioStream;
        }

        /**
         * Requests stream_info.cgi over HTTPS on httpsPort, or over HTTP on port, and scans each
         * line for aprofile11. For example, "aprofile11=G.726" gives false, while
         * "aprofile11=G.711" or no aprofile11 line at all reaches the end and gives true. A null
         * stream or an IOException also gives false. Every path that returns a value also records
         * the result with setAudioSupported.
         */
        protected boolean checkG711Audio() {
            String url = "";
            if (useHttps) {
                url = "https://" + ip + ":" + httpsPort + "/config/stream_info.cgi";
            } else {
                url = "http://" + ip + ":" + port + "/config/stream_info.cgi";
            }
            Logger.info(TAG3, "getAudioTypeG711StreamInfo", "Url = " + url);

            InputStream is = null;
            BufferedReader br = null;
            String line;

            try {
                is = fetchStream(url);
                if (is != null) {
                    br = new BufferedReader(new InputStreamReader(is));
                    while ((line = br.readLine()) != null) {
                        if (line.contains("aprofile11")) {
                            // With no '=' in the line, indexOf returns -1, so the whole line is
                            // compared with "G.726".
                            int colonIndex = line.indexOf("=") + 1;
                            if (line.substring(colonIndex).equals("G.726")) {
                                camera.setAudioSupported(false);
                                return false;
                            }
                        }
                    }
                } else {
                    camera.setAudioSupported(false);
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                camera.setAudioSupported(false);
                return false;
            } finally {
                // The stream is closed first and then the reader. Close errors are only printed,
                // so they never change the result that was returned.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            camera.setAudioSupported(true);
            return true;
        }

        protected InputStream getVideoStreamField() {
            return videoStream;
        }

        /**
         * Configures the inherited client with user admin, the outer camera's password and a
         * protocol from useHttps, then reads stream_info.cgi as key-value pairs. It returns null
         * when the map is null or any exception occurs. It returns an empty list when vprofilenum
         * is absent.
         */
        protected List<ProfileInfo> fetchVideoProfiles() {
            Logger.debug(TAG3, "getVideoStreamInfo", " GetLiveViewLog => getVideoStreamInfo " + dateFormat.format(System.currentTimeMillis()));

            ConnectionConfig config = new ConnectionConfig();
            config.host = ip;
            config.httpPort = httpPort;
            config.httpsPort = httpsPort;
            config.username = "admin";
            config.password = CameraStreamManager.this.camera.getPassword();
            config.context = context;
            config.deviceModel = String.valueOf(CameraStreamManager.this.camera.getId());

            if (useHttps) {
                config.protocol = ConnectionConfig.Protocol.ONLY_HTTPS;
            } else {
                config.protocol = ConnectionConfig.Protocol.ONLY_HTTP;
            }
            Logger.info(TAG3, "getVideoStreamInfo",
                    "===== " + (useHttps ? "ONLY_HTTPS" : "ONLY_HTTP"));

            // The protocol is saved on the outer object so that openAudioInputStream can restore
            // the controller to it later.
            CameraStreamManager.this.protocolMode = config.protocol;
            setConfig(config);
            setPort(port);
            setMode(mode);

            ArrayList<ProfileInfo> profileInfoList = null;
            try {
                // read Map
                Map map = parseKeyValues(setBody("/config/stream_info.cgi"));

                if (map != null) {
                    profileInfoList = new ArrayList<ProfileInfo>();

                    // The profile count drives the loop. For example, vprofilenum "3" reads
                    // vprofile1 to vprofile3 with their URL and resolution keys.
                    String value = (String) map.get("vprofilenum");
                    if (value != null) {
                        // A count that is not a number, or a missing vprofileN entry, throws and
                        // is caught below, so the whole list becomes null instead of being cut
                        // short.
                        int vprofilenum = Integer.valueOf(value);
                        for (int i = 1; i < vprofilenum + 1; i++) {
                            ProfileInfo profileInfo = new ProfileInfo();
                            String vprofile = (String) map.get("vprofile" + i);
                            // Any value containing "264" counts as H264. A value matching none of
                            // the three tests leaves the type unset.
                            if (vprofile.contains("264")) profileInfo.setProfileType("H264");
                            else if (vprofile.contains("MJPEG")) profileInfo.setProfileType("MJPEG");
                            else if (vprofile.contains("MPEG4")) profileInfo.setProfileType("MPEG4");

                            // The vDprofileurlN entry wins. The plain vprofileurlN entry is used
                            // only when it is absent.
                            String vprofileurl = (String) map.get("vDprofileurl" + i);
                            if (vprofileurl == null) {
                                // fall back to the plain profile URL
                                vprofileurl = (String) map.get("vprofileurl" + i);
                                Logger.info("tagsecurity", "", "vDprofileurl=null");
                                Logger.info("tagsecurity", "", " vprofileurl=" + vprofileurl);
                            }
                            profileInfo.setProfileUrl(vprofileurl);
                            String vprofileres = (String) map.get("vprofileres" + i);
                            profileInfo.setProfileRes(vprofileres);
                            if (profileInfo.getProfileType() != "MPEG4")
                                profileInfoList.add(profileInfo);

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(TAG3, "getVideoStreamInfo", "Exception: " + e.getMessage());
                return null;
            }
            Logger.info(TAG3, "getVideoStreamInfo", "The profileInfoList is " + profileInfoList);
            return profileInfoList;
        }

        /**
         * The request goes out even for a shut-down camera, but shutdown is checked first, so such
         * a camera always ends as STATE_SHUTDOWN and false. Otherwise a body containing "yes",
         * "AudioEnable=1" or "Audio=1" means NORMAL and true. Any other body means SHUTDOWN, and
         * any exception means TIMEOUT.
         */
        protected boolean hasAudio() {
            Logger.debug(TAG3, "hasAudio", "start");
            String ip = buildMicUrl();
            Logger.info(TAG3, "hasAudio", "IP =  " + ip);
            String line = "";

            try {
                // A result that is not a String leaves line empty, which ends as STATE_SHUTDOWN.
                // The forced content type is reset on both the normal and the exception path.
                setForcedContentType("String");
                Object t = postForResult(ip, null, null, BaseHttpUrlConnection.GET_METHOD);

                if (t != null) {
                    if (String.class.isInstance(t)) {
                        line = ((String) t);
                    }
                }

                setForcedContentType("");

                Logger.info(TAG3, "hasAudio", "ret = " + line);

                if (camera.isShutdown()) {
                    camera.setAudioState(DeviceStatus.STATE_SHUTDOWN);
                    return false;
                } else if (line.contains("yes")) {
                    camera.setAudioState(DeviceStatus.STATE_NORMAL);
                    return true;
                } else if (line.contains("AudioEnable=1")) {
                    camera.setAudioState(DeviceStatus.STATE_NORMAL);
                    return true;
                } else if (line.contains("Audio=1")) {
                    camera.setAudioState(DeviceStatus.STATE_NORMAL);
                    return true;
                } else {
                    camera.setAudioState(DeviceStatus.STATE_SHUTDOWN);
                    return false;
                }
            } catch (Exception e) {
                setForcedContentType("");
                camera.setAudioState(DeviceStatus.STATE_TIMEOUT);
                return false;
            }
        }

        /**
         * Always builds a plain HTTP URL on port. Legacy models get GetMultimedia.cgi, ALPHA gets
         * audiocfg.cgi, and all other models get config/mic.cgi.
         */
        protected String buildMicUrl() {
            String ip = "";
            if (deviceState != null && deviceState.getState() != TunnelWorker.TunnelState.INIT) {
                if (camera.isLegacyModel()) {
                    ip = "http://" + this.ip + ":" + port + "/GetMultimedia.cgi";
                } else if (camera.getCameraModel() == CameraModel.ALPHA) {
                    ip = "http://" + this.ip + ":" + port + "/audiocfg.cgi";
                } else {
                    ip = "http://" + this.ip + ":" + port + "/config/mic.cgi";
                }
            } else {
                if (camera.isLegacyModel()) {
                    ip = "http://" + this.ip + ":" + port + "/GetMultimedia.cgi";
                } else if (camera.getCameraModel() == CameraModel.ALPHA) {
                    ip = "http://" + this.ip + ":" + port + "/audiocfg.cgi";
                } else {
                    ip = "http://" + this.ip + ":" + port + "/config/mic.cgi";
                }
            }
            return ip;
        }

        /**
         * Wakes only one waiter, and only when notifyState reports CONNECT_SUCCESS.
         */
        protected void wakeWaiter() {
            synchronized (lock) {
                lock.notify();
            }
        }

        /**
         * The listener field is read from the outer object and may be null, in which case only the
         * audio state changes.
         */
        protected void onAudioConnected() {
            //audio success
            camera.setAudioState(DeviceStatus.STATE_NORMAL);

            if (listener != null)
                listener.onStateChanged(PlayerEvent.AUDIO_CONNECTED, camera);
        }

        /**
         * Close errors are printed rather than thrown, so stop() still goes on to close the video
         * stream.
         */
        protected void closeAudio() {
            try {
                if (audioStream != null) {
                    audioStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same pattern as closeAudio. A null stream, meaning the video was never opened, is
         * skipped.
         */
        protected void closeVideo() {
            try {
                if (videoStream != null) {
                    videoStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Only CAMERA_DEVICE kinds attempt a connection. Other kinds end the thread without
         * sending any event.
         */
        @Override
        public void run() {
            Logger.debug(TAG3, "ConnectThread", "start");
            boolean connectSuccess = false;
            // connect
            if (DeviceKind.CAMERA_DEVICE == camera.getDeviceKind()) {
                // An exception counts as a failed attempt, just like a false return. For example,
                // a throw, then a false, then a true gives CONNECT_SUCCESS from inside
                // connectCamera and no CONNECT_FAIL. Three failures give CONNECT_FAIL exactly
                // once.
                for (int i = 0; i < 3; i++) {
                    try {
                        if (connectCamera()) {
                            connectSuccess = true;
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error(TAG3, "ConnectThread", "Exception: " + e.getMessage());
                    }
                }
                if (!connectSuccess) {
                    notifyState(PlayerEvent.CONNECT_FAIL);
                }
                return;
            }
        }

        /**
         * Clearing streamUrl first keeps a failed attempt from reusing the URL of a previous one.
         * A null or empty URL, or a fetch that throws, leaves videoStream null, and connectCamera
         * treats that as failure.
         */
        protected void resolveStreamUrl() {
            String cameraName = camera.getModelName();
            streamUrl = null;

            if (camera.isLegacyModel())
                streamUrl = buildLegacyStreamUrl();
            else
                streamUrl = getStreamUrl(cameraName);

            if (streamUrl == null || streamUrl.equals("")) {
                videoStream = null;
                return;
            }

            try {
                videoStream = fetchStream(streamUrl);
            } catch (Exception e) {
                e.printStackTrace();
                videoStream = null;
                Logger.error(TAG3, "connectVideo", "Exception: " + e.getMessage());
            }
        }

        /**
         * Starts a separate thread on this worker that runs alongside the video connection. Each
         * attempt in run can start another one.
         */
        protected void startAudioProbe() {
            AudioConnectThread audioThread = new AudioConnectThread(this);
            audioThread.start();
        }

        /**
         * Sorts profiles by height into four buckets: up to 300 is P240, 301 to 719 is P480, 720
         * to 1079 is P720, and 1080 or more is P1080. It keeps the greatest profile by compareTo
         * in each bucket, passing over MJPEG when that bucket also has an H264 profile, then picks
         * one bucket for playback. Multi-profile is set true and cleared again for an empty or
         * single-entry list. An empty or null list returns null.
         */
        protected ProfileInfo chooseProfile(PlaybackState cameraInfo,
                                            List<ProfileInfo> profileInfoList) {
            ProfileInfo newProfileInfo = null, lowProfileInfo = null, midProfileInfo = null, highProfileInfo = null, fullProfileInfo = null;
            boolean hasMJPEG4240 = false, hasMJPEG4360 = false, hasMJPEG4480 = false, hasMJPEG6720 = false;
            cameraInfo.setMultiProfile(true);

            if (profileInfoList == null || profileInfoList.size() == 0) {
                cameraInfo.setMultiProfile(false);
                return null;
            } else if (profileInfoList.size() == 1) {
                cameraInfo.setMultiProfile(false);
            }

            // flag which height ranges offer an H264 profile
            for (ProfileInfo profile : profileInfoList) {
                // The height is the part after "x". For example, "640x360" gives 360 and falls
                // into the P480 bucket. A resolution string without "x" throws.
                int height = Integer.parseInt(profile.getProfileRes().split("x")[1]);
                if (height <= 300) { // 240p
                    if (profile.getProfileType().equals("H264"))
                        hasMJPEG4240 = true;
                } else if (height > 300 && height < 720) {  // 480p
                    if (profile.getProfileType().equals("H264"))
                        hasMJPEG4360 = true;
                } else if (height >= 720 && height < 1080) {  // 720p
                    if (profile.getProfileType().equals("H264"))
                        hasMJPEG6720 = true;
                } else if (height >= 1080) {  // 1080p
                    if (profile.getProfileType().equals("H264"))
                        hasMJPEG4480 = true;
                }
            }

            ArrayList<Resolution> resolution = new ArrayList<Resolution>();

            for (ProfileInfo newestProfileInfo : profileInfoList) {
                String[] size = newestProfileInfo.getProfileRes().split("x");
                int height = Integer.parseInt(size[1]);

                if (height <= 300) {// 240p
                    // Every replacement of a bucket's pick adds another entry, so the same
                    // resolution can appear several times until removeDuplicates runs.
                    if (lowProfileInfo == null || lowProfileInfo.compareTo(newestProfileInfo) < 0) {
                        if ((!newestProfileInfo.getProfileType().equals("MJPEG") || hasMJPEG4240 != true)
                                ) {
                            resolution.add(Resolution.P240);
                            lowProfileInfo = newestProfileInfo;
                        }
                    }
                } else if (height > 300 && height < 720) {// 480p
                    if (midProfileInfo == null || midProfileInfo.compareTo(newestProfileInfo) < 0) {
                        if ((!newestProfileInfo.getProfileType().equals("MJPEG") || hasMJPEG4360 != true)
                                ) {
                            resolution.add(Resolution.P480);
                            midProfileInfo = newestProfileInfo;
                        }
                    }
                } else if (height >= 720 && height < 1080) {// 720p
                    if (highProfileInfo == null || highProfileInfo.compareTo(newestProfileInfo) < 0) {
                        if ((!newestProfileInfo.getProfileType().equals("MJPEG") || hasMJPEG6720 != true)
                                ) {
                            resolution.add(Resolution.P720);
                            highProfileInfo = newestProfileInfo;
                        }
                    }
                } else if (height >= 1080) {// 1080p
                    if (fullProfileInfo == null || fullProfileInfo.compareTo(newestProfileInfo) < 0) {
                        if ((!newestProfileInfo.getProfileType().equals("MJPEG") || hasMJPEG4480 != true)
                                ) {
                            resolution.add(Resolution.P1080);
                            fullProfileInfo = newestProfileInfo;
                        }
                    }
                }
            }
            // removeDuplicates then rewrites this same list in place, leaving each resolution once
            // in HashSet order.
            cameraInfo.setResolutionList(resolution);
            // remove duplicate resolutions
            removeDuplicates(resolution);

            // hasResolutions is true when at least one bucket is filled. It is left unchanged when
            // the camera holds no list.
            if (camera.getResolutionList() != null) {
                if (camera.getResolutionList().size() >= 1) {
                    camera.setHasResolutions(true);
                } else {
                    camera.setHasResolutions(false);
                }
            }

            // Quad view prefers the lowest bucket whose pick is H264, then the lowest bucket with
            // any pick. For example, an MJPEG low pick and an H264 mid pick select P480.
            if (PlayerSession.getInstance(context).getViewMode() == PlayerSession.ViewMode.Quad) {
                if (lowProfileInfo != null && lowProfileInfo.getProfileType().equals("H264")) {
                    camera.setResolution(Resolution.P240);
                    newProfileInfo = lowProfileInfo;
                } else if (midProfileInfo != null && midProfileInfo.getProfileType().equals("H264")) {
                    camera.setResolution(Resolution.P480);
                    newProfileInfo = midProfileInfo;
                } else if (highProfileInfo != null && highProfileInfo.getProfileType().equals("H264")) {
                    camera.setResolution(Resolution.P720);
                    newProfileInfo = highProfileInfo;
                } else if (fullProfileInfo != null && fullProfileInfo.getProfileType().equals("H264")) {
                    camera.setResolution(Resolution.P1080);
                    newProfileInfo = fullProfileInfo;
                } else if (lowProfileInfo != null) {
                    camera.setResolution(Resolution.P240);
                    newProfileInfo = lowProfileInfo;
                } else if (midProfileInfo != null) {
                    camera.setResolution(Resolution.P480);
                    newProfileInfo = midProfileInfo;
                } else if (highProfileInfo != null) {
                    camera.setResolution(Resolution.P720);
                    newProfileInfo = highProfileInfo;
                } else if (fullProfileInfo != null) {
                    camera.setResolution(Resolution.P1080);
                    newProfileInfo = fullProfileInfo;
                }
            } else {
                // A resolution the camera already has is kept even when its bucket is empty. In
                // that case the result is null, and getStreamUrl returns null as well. The choice
                // is saved in both cases.
                if (camera.getResolution() != null) {
                    switch (camera.getResolution()) {
                        case P240:
                            camera.setResolution(Resolution.P240);
                            newProfileInfo = lowProfileInfo;
                            break;
                        case P480:
                            camera.setResolution(Resolution.P480);
                            newProfileInfo = midProfileInfo;
                            break;
                        case P720:
                            camera.setResolution(Resolution.P720);
                            newProfileInfo = highProfileInfo;
                            break;
                        case P1080:
                            camera.setResolution(Resolution.P1080);
                            newProfileInfo = fullProfileInfo;
                            break;
                    }
                    ResolutionStore.saveResolution(context, camera);
                } else {
                    // With no current resolution, the stored value is used only if it appears
                    // among the resolutions offered. Otherwise the same H264-first, lowest-first
                    // fallback as Quad view applies, and that choice is saved.
                    int value = ResolutionStore.loadResolution(context, camera);
                    if (ResolutionStore.containsResolution(value, resolution)) {
                        if (ResolutionStore.toResolutionEnum(value) == Resolution.P240) {
                            camera.setResolution(Resolution.P240);
                            newProfileInfo = lowProfileInfo;
                        } else if (ResolutionStore.toResolutionEnum(value) == Resolution.P480) {
                            camera.setResolution(Resolution.P480);
                            newProfileInfo = midProfileInfo;
                        } else if (ResolutionStore.toResolutionEnum(value) == Resolution.P720) {
                            camera.setResolution(Resolution.P720);
                            newProfileInfo = highProfileInfo;
                        } else if (ResolutionStore.toResolutionEnum(value) == Resolution.P1080) {
                            camera.setResolution(Resolution.P1080);
                            newProfileInfo = fullProfileInfo;
                        }
                    } else {
                        if (lowProfileInfo != null && lowProfileInfo.getProfileType().equals("H264")) {
                            camera.setResolution(Resolution.P240);
                            newProfileInfo = lowProfileInfo;
                        } else if (midProfileInfo != null && midProfileInfo.getProfileType().equals("H264")) {
                            camera.setResolution(Resolution.P480);
                            newProfileInfo = midProfileInfo;
                        } else if (highProfileInfo != null && highProfileInfo.getProfileType().equals("H264")) {
                            camera.setResolution(Resolution.P720);
                            newProfileInfo = highProfileInfo;
                        } else if (fullProfileInfo != null && fullProfileInfo.getProfileType().equals("H264")) {
                            camera.setResolution(Resolution.P1080);
                            newProfileInfo = fullProfileInfo;
                        } else if (lowProfileInfo != null) {
                            camera.setResolution(Resolution.P240);
                            newProfileInfo = lowProfileInfo;
                        } else if (midProfileInfo != null) {
                            camera.setResolution(Resolution.P480);
                            newProfileInfo = midProfileInfo;
                        } else if (highProfileInfo != null) {
                            camera.setResolution(Resolution.P720);
                            newProfileInfo = highProfileInfo;
                        } else if (fullProfileInfo != null) {
                            camera.setResolution(Resolution.P1080);
                            newProfileInfo = fullProfileInfo;
                        }
                        ResolutionStore.saveResolution(context, camera);
                    }
                }
            }
            Logger.info(TAG3, "chooseUsedProfile", "ProfileInfo = " + newProfileInfo);
            return newProfileInfo;
        }

        /**
         * Looks only at profiles up to 480 high. The best MJPEG one fills the P240 slot and the
         * best H264 one fills the P480 slot. For example, MJPEG 640x480 plus H264 1280x720 leaves
         * only the P240 slot, because the H264 profile is too tall.
         */
        protected ProfileInfo chooseProfileForCM(PlaybackState cameraInfo, List<ProfileInfo> profileInfoList) {
            ProfileInfo newProfileInfo = null, lowProfileInfo = null, midProfileInfo = null;
            cameraInfo.setMultiProfile(true);

            if (profileInfoList == null || profileInfoList.size() == 0) {
                cameraInfo.setMultiProfile(false);
                return null;
            } else if (profileInfoList.size() == 1) {
                cameraInfo.setMultiProfile(false);
            }
            ArrayList<Resolution> resolution = new ArrayList<Resolution>();

            for (ProfileInfo profileInfo : profileInfoList) {
                String[] size = profileInfo.getProfileRes().split("x");
                int height = Integer.parseInt(size[1]);

                if (profileInfo.getProfileType().equals("MJPEG") && height <= 480) {
                    if (lowProfileInfo == null || lowProfileInfo.compareTo(profileInfo) < 0) {
                        resolution.add(Resolution.P240);
                        lowProfileInfo = profileInfo;
                    }
                } else if (profileInfo.getProfileType().equals("H264") && height <= 480) {
                    if (midProfileInfo == null || midProfileInfo.compareTo(profileInfo) < 0) {
                        resolution.add(Resolution.P480);
                        midProfileInfo = profileInfo;
                    }
                }
            }
            cameraInfo.setResolutionList(resolution);
            // remove duplicate resolutions
            removeDuplicates(resolution);
            if (camera.getResolutionList() != null) {
                if (camera.getResolutionList().size() >= 1) {
                    camera.setHasResolutions(true);
                } else {
                    camera.setHasResolutions(false);
                }
            }

            // A current P720 or P1080 selects nothing, so getStreamUrl returns null. With no
            // current resolution the MJPEG pick wins unless only the H264 pick exists.
            if (camera.getResolution() != null) {
                switch (camera.getResolution()) {
                    case P240:
                        newProfileInfo = lowProfileInfo;
                        break;
                    case P480:
                        newProfileInfo = midProfileInfo;
                        break;
                    case P720:
                    case P1080:
                        break;
                    default:
                        newProfileInfo = lowProfileInfo;
                        break;
                }
            } else {
                if (lowProfileInfo == null && midProfileInfo != null) {
                    newProfileInfo = midProfileInfo;
                } else newProfileInfo = lowProfileInfo;
            }
            Logger.info(TAG3, "chooseUsedProfileforCM", "ProfileInfo = " + newProfileInfo);
            return newProfileInfo;
        }

        /**
         * Keeps one of each resolution, but the resulting order follows HashSet iteration, not the
         * order of first appearance.
         */
        public void removeDuplicates(ArrayList<Resolution> resolutionList) {
            Set<Resolution> resolutionSet = new HashSet<Resolution>(resolutionList);
            resolutionList.clear();
            resolutionList.addAll(resolutionSet);
        }

        public String getStreamUrl(String cameraName) {
            ProfileInfo profileInfo = null;

            // A failed fetch stores null, so the next call tries the fetch again.
            if (camera.getProfileInfoList() == null) {
                List<ProfileInfo> videoProfiles = fetchVideoProfiles();
                camera.setProfileInfoList(videoProfiles);
            }
            if (context.getResources().getInteger(IntegerIds.resolution_rule) == 1) {
                profileInfo = chooseProfile(camera, camera.getProfileInfoList());
            } else {
                profileInfo = chooseProfileForCM(camera, camera.getProfileInfoList());
            }
            camera.setProfileInfo(profileInfo);

            if (profileInfo == null) {
                Logger.info(TAG3, "getStreamURL", "profile is null, model name = " + camera.getModelName());
                return null;
            }


            String[] size = profileInfo.getProfileRes().split("x");
            int videoWidth = Integer.parseInt(size[0]);
            int videoHeight = Integer.parseInt(size[1]);

            String url = profileInfo.getProfileUrl();
            Logger.info(TAG3, "getStreamURL", "Width x Height = " + profileInfo.getProfileRes());
            // Under the alternative rule the resolution follows the profile type: MJPEG gives P240
            // and anything else gives P480, matching the two slots of chooseProfileForCM.
            if (context.getResources().getInteger(IntegerIds.resolution_rule) != 1) {
                if (profileInfo.getProfileType().equals("MJPEG")) {
                    camera.setResolution(Resolution.P240);
                } else {
                    camera.setResolution(Resolution.P480);
                }
            }

            camera.setVideoWidth(videoWidth);
            camera.setVideoHeight(videoHeight);

            // The checks run in order, so usesAltCodec wins over the model tests and
            // usesFixedCodec applies only to models other than ALPHA and APPRO.
            if (camera.usesAltCodec()) {
                if (profileInfo.getProfileType().equals("H264"))
                    camera.setCodecType(5);
                else
                    camera.setCodecType(6);
            } else if (camera.getCameraModel() == CameraModel.ALPHA) {
                if (profileInfo.getProfileType().equals("H264"))
                    camera.setCodecType(10);
                else
                    camera.setCodecType(1);
            } else if (camera.getCameraModel() == CameraModel.APPRO) {
                if (profileInfo.getProfileType().equals("H264"))
                    camera.setCodecType(160); // H264
                else
                    camera.setCodecType(161); // MJPEG
            } else if (camera.usesFixedCodec()) {
                camera.setCodecType(2);
            } else {
                if (profileInfo.getProfileType().equals("H264"))
                    camera.setCodecType(10);
                else
                    camera.setCodecType(1);
            }
            String uri = url;
            // replace changes every "mpt" in the path, not only a suffix.
            if (url.contains("mpt"))
            {
                uri = uri.replace("mpt", "cgi");
            }

            // The secure flag picks HTTPS with httpsPort, or plain HTTP with port.
            if (camera.buffer.secure) {
                uri = "https://" + ip + ":" + httpsPort + uri;
            } else {
                uri = "http://" + ip + ":" + port + uri;
            }
            Logger.debug(TAG3,
                    "getStreamURL",
                    "uri = " + uri);
            return uri;
        }

        /**
         * The listener is told first. A success event then also releases any thread waiting on
         * lock.
         */
        protected void notifyState(PlayerEvent evt) {
            if (listener != null) listener.onStateChanged(evt, camera);
            if (evt == PlayerEvent.CONNECT_SUCCESS) wakeWaiter();
        }

        /**
         * Returns channel, mode, audio and video size, in that order. Each value is the text after
         * its key up to the next "<br>", and the size is searched only after the mode. For
         * example, "Mode=h264<br>Video_Size=320x240<br>Audio=1<br>" with ch "0" gives
         * ["0","h264","1","320x240"]. Any exception while fetching or parsing returns null.
         */
        protected String[] fetchMultimediaInfo(String ipPort, String ch) {
            String url = "http://" + ipPort + "/GetMultimedia.cgi?CH=" + ch;
            String format[] = new String[4];
            try {
                setForcedContentType("String");

                Object t = postForResult(url, null, null, BaseHttpUrlConnection.GET_METHOD);

                String str = "";
                if (t != null) {
                    if (String.class.isInstance(t)) {
                        str = ((String) t);
                    }
                }

                setForcedContentType("");

                // parse mode and video_size and audio
                int startIndex = str.indexOf("Mode=") + 5;
                int endIndex = str.indexOf("<br>", startIndex);
                String mode = str.substring(startIndex, endIndex);

                startIndex = str.indexOf("Video_Size=", endIndex) + 11;
                endIndex = str.indexOf("<br>", startIndex);
                String video_size = str.substring(startIndex, endIndex);

                startIndex = str.indexOf("Audio=") + 6;
                endIndex = str.indexOf("<br>", startIndex);
                String audio = str.substring(startIndex, endIndex);

                format[0] = ch;
                format[1] = mode;
                format[2] = audio;
                format[3] = video_size;
                return format;
            } catch (Exception e) {
                return null;
            }
        }
    }
}
