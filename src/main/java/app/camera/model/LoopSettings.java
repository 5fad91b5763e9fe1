/*
 * Settings for looped playback: a label, a duration string, a loop mode, shuffle and repeat flags,
 * a count, and track, playlist and property collections, each with a getter and setter. Two static
 * arrays list duration and mode strings. The defaults match entries in them, but the setters store
 * any string without checking it against them.
 */
package app.camera.model;

import java.util.List;
import java.util.Map;

public class LoopSettings {
    private String label = "";
    /**
     * The default "00:15:00" equals durationOptions[0], so a lookup of the current value in that
     * array finds it at position 0.
     */
    private String duration = "00:15:00";
    /**
     * The default "loop_singleonce" is loopModes[1], not the first entry.
     */
    private String loopMode = "loop_singleonce";
    private boolean shuffle = false;
    private boolean repeat = false;
    private int count = 0;
    /**
     * tracks, playlist and properties start null, and each setter keeps the caller's object
     * itself. Later changes the caller makes to that list or map show up here.
     */
    private List<String> tracks = null;
    private List<String> playlist = null;
    private Map<String, String> properties = null;

    /**
     * final fixes only the array reference; because the array is public, its elements can still be
     * reassigned from any code.
     */
    public final static String[] durationOptions = new String[]{
            "00:15:00",
            "00:30:00",
            "00:45:00",
            "00:60:00",
            "99:59:59"
    };

    public final static String[] loopModes = new String[]{
            "loop_allonce",
            "loop_singleonce",
            "loop_all",
            "loop_single"
    };

    public String getLoopMode() {
        return this.loopMode;
    }

    public String getLabel() {
        return this.label;
    }

    public String getDuration() {
        return this.duration;
    }

    public int getCount() {
        return this.count;
    }

    public List<String> getTracks() {
        return this.tracks;
    }

    public List<String> getPlaylist() {
        return this.playlist;
    }

    public Map<String, String> getProperties() {
        return this.properties;
    }

    public boolean isRepeat() {
        return this.repeat;
    }

    public boolean isShuffle() {
        return this.shuffle;
    }

    public void setLoopMode(String loopMode) {
        this.loopMode = loopMode;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPlaylist(List<String> playlist) {
        this.playlist = playlist;
    }

    public void setTracks(List<String> tracks) {
        this.tracks = tracks;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }
}
