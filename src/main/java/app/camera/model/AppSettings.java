/*
 * Central holder of camera-app state: the tunnel player and its config, the current device
 * settings, the playback states and the active one, the last snapshot bitmap and its save folder,
 * and a product tier. Apart from the two snapshot-path methods, every method only stores or
 * returns a field. Values therefore pass between other parts of the app only through whoever holds
 * the object.
 */
package app.camera.model;

import android.graphics.Bitmap;
import android.os.Environment;

import app.openapi.OpenApiHelper;
import app.tunnel.TunnelManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Most fields are static while their setters are instance methods, so selected index, accent
 * color, relay flag, large-screen flag (showDebug), edition and snapshot path are shared by every AppSettings object.
 */
public class AppSettings {

    private TunnelManager player;
    private app.tunnel.config.TunnelConfig tunnelConfig;
    /**
     * Starts at -1 until setSelectedIndex is called; no range check is made on values stored
     * later.
     */
    private static int selectedIndex = -1;
    private static int accentColor = 0xff00b0d0;
    /**
     * Created along with the object and never reassigned, since no method here writes it, so
     * getDeviceConfig returns the same instance each time and callers change its public fields in
     * place.
     */
    private DeviceSettings deviceConfig = new DeviceSettings();
    private static boolean relayEnabled;
    private List<Object> items = new ArrayList<>();
    private OpenApiHelper callback;
    private Bitmap snapshot = null;
    /**
     * True on a large screen: the camera pages take their tablet forms.
     */
    private static boolean showDebug;
    private static Tier edition = Tier.LITE;

    private static String snapshotPath = "";

    /**
     * getPlaybackList returns this live list, so callers add and remove entries on it directly; no
     * setter replaces it.
     */
    private List<PlaybackState> playbackList = new ArrayList<>();
    private PlaybackState playback;

    public void setCallback(OpenApiHelper callback) {
        this.callback = callback;
    }

    public void setShowDebug(boolean showDebug) {
        AppSettings.showDebug = showDebug;
    }

    public PlaybackState getPlayback() {
        return playback;
    }

    public List<PlaybackState> getPlaybackList() {
        return playbackList;
    }

    public DeviceSettings getDeviceConfig() {
        return deviceConfig;
    }

    public Bitmap getSnapshot() {
        return this.snapshot;
    }

    /**
     * Builds the default lazily. When the shared path is null or empty, it takes the absolute path
     * of the public Downloads directory and appends "/Pictures/Snapshots/", so a Downloads path D
     * gives D/Pictures/Snapshots/ with a trailing slash. It then stores that in the static field,
     * so later calls return it without querying Environment again.
     */
    public String getSnapshotPath() {
        if ((snapshotPath) == null || snapshotPath.isEmpty()) {
            snapshotPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            snapshotPath += "/Pictures/Snapshots/";
        }
        return snapshotPath;
    }

    public OpenApiHelper getCallback() {
        return callback;
    }

    public Tier getEdition() {
        return edition;
    }

    public TunnelManager getPlayer() {
        return this.player;
    }

    public boolean isRelayEnabled() {
        return this.relayEnabled;
    }

    public boolean isShowDebug() {
        return this.showDebug;
    }

    public void setPlayback(PlaybackState playback) {
        this.playback = playback;
    }

    public void setAccentColor(int color) {
        this.accentColor = color;
    }

    public int getAccentColor() {
        return this.accentColor;
    }

    public app.tunnel.config.TunnelConfig getTunnelConfig() {
        return this.tunnelConfig;
    }

    public void setTunnelConfig(app.tunnel.config.TunnelConfig tunnelConfig) {
        this.tunnelConfig = tunnelConfig;
    }

    public void setPlayer(TunnelManager player) {
        this.player = player;
    }

    public void setItems(List<Object> items) {
        this.items = items;
    }

    public void setSnapshot(Bitmap bmp) {
        this.snapshot = bmp;
    }

    public void setRelayEnabled(boolean state) {
        this.relayEnabled = state;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setEdition(Tier edition) {
        this.edition = edition;
    }

    /**
     * The assignment after the if runs in every case, so the argument itself ends up in the shared
     * field. A null or empty argument therefore leaves the field null or empty, and the next
     * getSnapshotPath call rebuilds the default folder.
     */
    public void setSnapshotPath(String path) {
        if (path == null || path.isEmpty()) {
            snapshotPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            snapshotPath += "/Pictures/Snapshots/";
        }
        this.snapshotPath = path;
    }

    /**
     * Tiers stored by setEdition; the declared order LITE, PLUS, MYHOME gives them ordinal()
     * values 0, 1 and 2.
     */
    public enum Tier {
        LITE, PLUS, MYHOME
    }
}
