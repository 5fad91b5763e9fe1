/*
 * Per-device camera options held as public fields that callers read and write directly, layered on
 * TunnelConfig, with a nested LoopSettings object created for each instance. Only the extras map
 * and the index go through accessors.
 */
package app.camera.model;

import app.tunnel.config.TunnelConfig;

import java.util.Map;

public class DeviceSettings extends TunnelConfig {

    public int channel = -1;
    public int quality = 2;
    public int motionLevel = -1;
    public int soundLevel = -1;
    public int soundThreshold = 0;
    public int brightness = -1;
    public boolean nightMode = false;
    public LoopSettings loopSettings = new LoopSettings();
    public boolean audioOn = false;
    public boolean videoOn = false;
    public int volume = 0;
    /**
     * Start and end times are kept as strings, both initially "0", not as numbers.
     */
    public String startTime = "0";
    public String endTime = "0";
    public int signal = -1;
    public int batteryLevel = 0;
    public String deviceName = "";
    public boolean rotated = false;
    public int resolutionIndex = 0;
    public boolean motionDetected = false;
    public int ptzPreset = -1;
    public boolean presetListAvailable = false;
    public int talkieState = -1;
    public int ptzSpeed = 0;
    public int panPosition = 0;
    public int tiltPosition = -1;

    public int storageStatus = 0;
    public int recordingMode = 0;

    public boolean notificationsEnabled = true;
    public boolean autoLogin = true;
    public String firmwareVersion = "";
    public String serialNumber = "";

    /**
     * Null until setExtras is called, so getExtras can return null and callers must check before
     * reading keys.
     */
    private Map<String, String> extras = null;
    /**
     * Starts at -1 until setIndex assigns a value.
     */
    private int index = -1;

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Map<String, String> getExtras() {
        return this.extras;
    }

    public int getIndex() {
        return this.index;
    }
}
