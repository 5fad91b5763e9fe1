/*
 * Holds one camera's connection and display settings as plain fields with getters and setters,
 * plus a state object that is created when the instance is built. NuspController reads the index
 * to name the live stream it describes, sets up and plays. It reads the quality to name the stream
 * for the online check, PTZ and teardown requests, and reads the serial only for logging. No
 * method here checks or converts a value; each setter stores exactly what it is given.
 */
package app.rentefen.client;

import app.rentefen.model.CameraModel;
import app.rentefen.model.DeviceInfo;
import app.rentefen.model.DeviceInfo.CameraDeviceInfo;
import app.rentefen.model.DeviceInfo.DeviceKind;
import app.rentefen.model.DeviceInfo.DeviceStatus;

public class DeviceConfig {

    public int getPort() {
        return port;
    }

    private int port;
    private String url;
    private String name;
    private String alias;
    private String host;
    /**
     * Boxed, so it can be null. NuspController concatenates it into stream names, so index 2 gives
     * "live#2_Low" and a null index gives "live#null_Low".
     */
    private Integer index;
    private DeviceKind vendor;
    private String serial;
    private String location;
    private CameraModel model;
    private int width;
    private int height;
    private boolean online;
    private String profile;
    private String firmware;
    private int attempts = 0;
    private int interval = 0;
    private int bitrate = 0;
    /**
     * NuspController also puts this number into request paths: quality 1 gives "live#1_Low" for
     * the online check and "live#1" for PTZ and teardown.
     */
    private int quality = 0;
    private int offset = -1;
    private Integer channelIndex = 0;
    private double zoom = 1.0;
    private int channelNo;
    private String firmwareVersion = "0.0";
    private String hardwareVersion = "0.0";
    private DeviceStatus status;
    private String description = "";
    /**
     * Public and also returned by getStateInfo, so every caller shares this one object and any of
     * them may replace it.
     */
    public CameraDeviceInfo stateInfo;

    {
        // Runs for every constructor before it returns. CameraDeviceInfo is an inner class of
        // DeviceInfo, so it needs an enclosing DeviceInfo instance; that instance is created here
        // and not kept in any field.
        DeviceInfo info = new DeviceInfo();
        stateInfo = info.new CameraDeviceInfo();
    }

    public int getInterval() {
        return interval;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuality() {
        return quality;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAlias() {
        return alias;
    }

    public DeviceKind getVendor() {
        return vendor;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public int getOffset() {
        return offset;
    }

    public String getName() {
        return name;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getFirmware() {
        return firmware;
    }

    public String getHost() {
        return host;
    }

    public Integer getIndex() {
        return index;
    }

    public boolean isOnline() {
        return online;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getWidth() {
        return width;
    }

    public String getDescription() {
        return description;
    }



    public int getHeight() {
        return height;
    }

    public String getLocation() {
        return location;
    }

    public String getProfile() {
        return profile;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public String getUrl() {
        return url;
    }

    public double getZoom() {
        return zoom;
    }

    public CameraModel getModel() {
        return model;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getAttempts() {
        return attempts;
    }

    public String getSerial() {
        return serial;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVendor(DeviceKind vendor) {
        this.vendor = vendor;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Returns the public stateInfo field itself, not a copy, so changes made through it are seen
     * by every holder of this DeviceConfig.
     */
    public CameraDeviceInfo getStateInfo() {
        return stateInfo;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public DeviceStatus getStatus() {
        return status;
    }

}
