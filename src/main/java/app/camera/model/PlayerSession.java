/*
 * One shared player session reached through getInstance. Each instance holds a view mode and a
 * token. The ready, recording and relay flags are static, and static setters change them without
 * needing the instance.
 */
package app.camera.model;

import android.content.Context;

public class PlayerSession {

    private ViewMode viewMode;
    private String token;

    private Context context;

    /**
     * These class-wide flags are false until their setters are called.
     */
    private static boolean videoReady;
    private static boolean audioReady;
    private static boolean recording;
    private static boolean relayEnabled;

    public static boolean isAudioReady() {
        return audioReady;
    }

    public static boolean isVideoReady() {
        return videoReady;
    }

    public ViewMode getViewMode() {
        return viewMode;
    }

    public static void setVideoReady(boolean videoReady) {
        PlayerSession.videoReady = videoReady;
    }

    public static void setRecording(boolean recording) {
        PlayerSession.recording = recording;
    }

    public void setViewMode(ViewMode viewMode) {
        this.viewMode = viewMode;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public static void setRelayEnabled(boolean relayEnabled) {
        PlayerSession.relayEnabled = relayEnabled;
    }

    public static void setAudioReady(boolean audioReady) {
        PlayerSession.audioReady = audioReady;
    }

    // SINGLETON
    private PlayerSession(Context context) {
        this.context = context;
    }

    private static PlayerSession instance;
    /**
     * Creates the session on the first call and returns that same object afterwards. The context
     * from the first call is the one kept, and any later ctx argument is ignored, even if it
     * differs.
     */
    public static PlayerSession getInstance(Context ctx) {
        if (instance == null)
            instance = new PlayerSession(ctx);
        return instance;
    }

    /**
     * viewMode is null until setViewMode stores one of these values.
     */
    public enum ViewMode {
        Live, Quad, Fullscreen
    }
}
