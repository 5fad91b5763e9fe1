/*
 * Holds stream settings (width, height, bitrate, fps, quality, codec), each starting at -1, along
 * with a list of ProfileEntry values. The PTZ getters at the end read these same fields under
 * other names, so one instance serves as either a stream or a PTZ status record.
 */
package app.rentefen.model;

import java.util.ArrayList;
import java.util.List;

public class StreamConfig {
    private int width = -1;
    private int height = -1;
    private int bitrate = -1;
    private int fps = -1;
    private int quality = -1;
    private int codec = -1;
    /**
     * Created once per instance and never replaced. getProfiles and getEntries both return this
     * same list rather than a copy, so callers change the stored entries directly.
     */
    private List<ProfileEntry> profiles = new ArrayList<ProfileEntry>();

    public int getQuality() {
        return quality;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setCodec(int codec) {
        this.codec = codec;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getFps() {
        return fps;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public List<ProfileEntry> getProfiles() {
        return profiles;
    }

    public int getCodec() {
        return codec;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    // The same fields as the PTZ status reads them: quality is the pan position, codec the tilt
    // position, width/height the pan range and bitrate/fps the tilt range; profiles are presets.
    public int getPanPosition() {
        return quality;
    }

    public int getTiltPosition() {
        return codec;
    }

    public int getPanMax() {
        return width;
    }

    public int getPanMin() {
        return height;
    }

    public int getTiltMax() {
        return bitrate;
    }

    public int getTiltMin() {
        return fps;
    }

    public List<ProfileEntry> getEntries() {
        return profiles;
    }
}
