package app.dcp.device;

/**
 * A device found on the LAN over DCP: what its announce and join replies told.
 */
public class DeviceInfo {
    private String modelName = "";
    private int channel;
    private String session;
    private boolean registered;
    private int mode;
    private String versionTag;
    private String mac = "";
    private String version;
    private String hostName;
    private String deviceId;
    private String firmware;
    private String cipherKey = "";
    private String pinCode;
    private String pairCode;
    private String accountId;
    private boolean localOnly;
    private String ipAddress;
    private String port;
    private String sslPort;

    public String getModelName() { return modelName; }
    public void setModelName(String modelName) { this.modelName = modelName; }
    public int getChannel() { return channel; }
    public void setChannel(int channel) { this.channel = channel; }
    public String getSession() { return session; }
    public void setSession(String session) { this.session = session; }
    public boolean isRegistered() { return registered; }
    public void setRegistered(boolean registered) { this.registered = registered; }
    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = mode; }
    public String getVersionTag() { return versionTag; }
    public void setVersionTag(String versionTag) { this.versionTag = versionTag; }
    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getHostName() { return hostName; }
    public void setHostName(String hostName) { this.hostName = hostName; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getFirmware() { return firmware; }
    public void setFirmware(String firmware) { this.firmware = firmware; }
    public String getCipherKey() { return cipherKey; }
    public void setCipherKey(String cipherKey) { this.cipherKey = cipherKey; }
    public String getPinCode() { return pinCode; }
    public void setPinCode(String pinCode) { this.pinCode = pinCode; }
    public String getPairCode() { return pairCode; }
    public void setPairCode(String pairCode) { this.pairCode = pairCode; }
    public String getAccountId() { return accountId; }
    public void setAccountId(String accountId) { this.accountId = accountId; }
    public boolean isLocalOnly() { return localOnly; }
    public void setLocalOnly(boolean localOnly) { this.localOnly = localOnly; }
    public String getIpAddress() { return ipAddress; }
    public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
    public String getPort() { return port; }
    public void setPort(String port) { this.port = port; }
    public String getSslPort() { return sslPort; }
    public void setSslPort(String sslPort) { this.sslPort = sslPort; }
}
