package app.rentefen.model;

import app.tunnel2.TunnelWorker;

import java.util.ArrayList;
import java.util.List;

/**
 * A camera, NVR or router as the app knows it: identity, address and tunnel settings, stream and
 * audio settings, and its capabilities (CameraDeviceInfo: the camera's own, and the NVR channel's).
 */
public class DeviceInfo {

    public enum DeviceKind { CAMERA_DEVICE, NVR_DEVICE, ROUTER_DEVICE, NAS_DEVICE, UNKNOWN_DEVICE }

    public enum DeviceStatus { STATE_NORMAL, STATE_SHUTDOWN, STATE_TIMEOUT }

    public enum Resolution { P240, P480, P720, P1080 }

    /** What the device can do, from its feature tags, and its picture settings. */
    public class CameraDeviceInfo {
        public boolean aecSupported;
        public boolean supportsTwoWayAudio;
        public boolean supportsFullDuplex;
        public boolean anrSupported;
        public boolean audioDecoder;
        public boolean audioEncoder;
        public boolean autoShutdown;
        public boolean digitalOutput;
        public boolean disabled;
        public boolean enabled;
        public boolean restricted;
        public boolean eventSupported;
        public boolean eventIconSupported;
        public boolean externalDevice;
        public boolean externalMic;
        public boolean feature1102;
        public boolean firmwareChannel;
        public boolean global;
        public boolean h265;
        public boolean hasPir;
        public boolean hasSdCard;
        public boolean manualMotion;
        public boolean modelInfo;
        public boolean motionRecordSupported;
        public boolean motionSupported;
        public boolean multiProfile;
        public boolean nasDip;
        public boolean nasDiskPartition;
        public boolean needFirmwareUpgrade;
        public boolean oneWayAudio;
        public boolean openApi;
        public boolean openApiSupported;
        public boolean pirCapable;
        public boolean playbackDisabled;
        public boolean ptzSupported;
        public boolean recordCapable;
        public boolean recordDisabled;
        public boolean recordOn;
        public boolean recordingCapable;
        public boolean refresh;
        public boolean scheduleCapable;
        public boolean secure;
        public boolean skipRecordInfo;
        public boolean soundRecordSupported;
        public boolean soundSupported;
        public boolean supported;
        public boolean supportsDevicePassword;
        public boolean supportsExtender;
        public boolean supportsLullabyLed;
        public boolean supportsMotionDetection;
        public boolean supportsObtevelDetection;
        public boolean supportsPlayback;
        public boolean supportsPrivacyMode;
        public boolean supportsPush;
        public boolean supportsSecondChannel;
        public boolean supportsSoundDetection;
        public boolean supportsTempDetection;
        public boolean supportsWifiSetting;
        public boolean supportsWifiSwitch;
        public boolean talkback;
        public boolean thermal;
        public boolean touch;
        public boolean zoom;
        public int videoCodec, resolution, frameRate, quality, bitRate, brightness, contrast, saturation, sharpness, hue, mirror, flip, nightMode;
    }

    public CameraDeviceInfo cameraInfo = new CameraDeviceInfo();
    public CameraDeviceInfo localCapabilities = cameraInfo;
    public CameraDeviceInfo remoteCapabilities = cameraInfo;
    public CameraDeviceInfo primaryCaps = cameraInfo;
    public CameraDeviceInfo primaryInfo = cameraInfo;
    public CameraDeviceInfo info = cameraInfo;
    public CameraDeviceInfo stateInfo = cameraInfo;
    public CameraDeviceInfo tagFeatures = cameraInfo;
    public CameraDeviceInfo cameraDeviceInfo = cameraInfo;
    public CameraDeviceInfo nvrInfo = new CameraDeviceInfo();
    public CameraDeviceInfo secondaryCaps = nvrInfo;
    public CameraDeviceInfo secondaryInfo = nvrInfo;
    public CameraDeviceInfo nvrDeviceInfo = nvrInfo;

    private int id;
    private String name;
    private String label;
    private String tag;
    private String source;
    private String deviceId;
    private String mac;
    private String modelName;
    private CameraModel model;
    private DeviceKind deviceKind;
    private DeviceKind vendor;
    private DeviceStatus status;
    private String password;
    private String userName;
    private String alias;
    private String ipAddress;
    private int httpPort;
    private int port;
    private int flags;
    private TunnelWorker.TunnelConnType connType;
    private boolean local;
    private boolean tunnel;
    private String localAddress;
    private String serverName;
    private String proxyUrl;
    private String relayHost;
    private String relayAddress;
    private int sessionTimeout;
    private String tunnelName;
    private int connectTimeout;
    private String host;
    private Integer region;
    private Resolution resolution;
    private String resolutionText;
    private ArrayList<Resolution> resolutionList;
    private boolean hasResolutions;
    private double zoomScale;
    private double zoom;
    private Integer index;
    private int interval;
    private int quality;
    private int attempts;
    private String serial;
    private int offset;
    private boolean online;
    private int bitRate;
    private int frameRate;
    private int videoWidth;
    private int videoHeight;
    private String frameWidth;
    private String frameHeight;
    private String hardwareVersion;
    private Integer channelNo;
    private String description;
    private String firmwareVersion;
    private String location;
    private boolean fullDuplex;
    private boolean dual;
    private boolean accessible;
    private boolean useBuffer;
    private boolean locked;
    private boolean busy;
    private boolean upgradeDisabled;
    private boolean upgrading;
    private boolean ownedByUser;
    private ProfileInfo profileInfo;
    private List<ProfileInfo> profileInfoList;
    private int bufferSize;
    private int codecType;
    private boolean multiProfile;
    private boolean audioSupported;
    private Integer sampleRate = 8000;
    private int channels;
    private boolean ulaw;
    private boolean anrPreferred;
    private String audioCodec;
    private String audioSampleRate = "8000";
    private String audioBits = "16";
    private boolean shutdown;
    private boolean notLegacyModel;
    private boolean altCodec;
    private boolean fixedCodec;
    private boolean live;
    private int liveStart;
    private int playbackStart;
    private int stateCode;
    private String productType;
    private boolean dcs1100Family;
    private boolean dcs942Family;
    private boolean dcs940L;
    private boolean dcs931Family;
    private boolean dcs5222Family;
    private Integer platform;
    private String category;
    private Boolean reviewed;
    private long timestamp;

    public String getMac() { return mac; }
    public String getMacAddress() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public String getDeviceName() { return name; }
    public String getDisplayName() { return name; }
    public void setDeviceName(String deviceName) { this.name = deviceName; }
    public String getModelName() { return modelName; }
    public void setModelName(String modelName) { this.modelName = modelName; }
    public void setDeviceModel(String modelName) { this.modelName = modelName; }
    public CameraModel getModel() { return model; }
    public CameraModel getCameraModel() { return model; }
    public CameraModel getTunnelDevice() { return model; }
    public void setModel(CameraModel model) { this.model = model; }
    public void setCameraModel(CameraModel model) { this.model = model; }
    public DeviceKind getDeviceKind() { return deviceKind; }
    public DeviceKind getKind() { return deviceKind; }
    public void setDeviceKind(DeviceKind deviceKind) { this.deviceKind = deviceKind; }
    public void setVendor(DeviceKind vendor) { this.vendor = vendor; }
    public DeviceStatus getStatus() { return status; }
    public void setStatus(DeviceStatus status) { this.status = status; }
    public void setState(DeviceStatus status) { this.status = status; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getLocalPassword() { return password; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getAlias() { return alias; }
    public String getIpAddress() { return ipAddress; }
    public String getIp() { return ipAddress; }
    public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
    public void setIp(String ipAddress) { this.ipAddress = ipAddress; }
    public int getHttpPort() { return httpPort; }
    public void setHttpPort(int httpPort) { this.httpPort = httpPort; }
    public void setLocalIp(int httpPort) { this.httpPort = httpPort; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    public int getFlags() { return flags; }
    public void setFlags(int flags) { this.flags = flags; }
    public TunnelWorker.TunnelConnType getConnType() { return connType; }
    public void setConnType(TunnelWorker.TunnelConnType connType) { this.connType = connType; }
    public boolean isLocal() { return local; }
    public boolean isLocalDevice() { return local; }
    public void setLocal(boolean local) { this.local = local; }
    public boolean isTunnel() { return tunnel; }
    public void setTunnel(boolean tunnel) { this.tunnel = tunnel; }
    /** The session registry key is the MAC, as the stream manager and the tunnel's MAC check read it. */
    public String getSessionKey() { return mac; }
    public String getSessionId() { return mac; }
    public String getUid() { return mac; }
    public void setSessionKey(String sessionKey) { this.mac = sessionKey; }
    public String getLocalAddress() { return localAddress; }
    public void setLocalAddress(String localAddress) { this.localAddress = localAddress; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getProxyUrl() { return proxyUrl; }
    public void setProxyUrl(String proxyUrl) { this.proxyUrl = proxyUrl; }
    public String getRelayHost() { return relayHost; }
    public void setRelayHost(String relayHost) { this.relayHost = relayHost; }
    public String getRelayAddress() { return relayAddress; }
    public void setRelayAddress(String relayAddress) { this.relayAddress = relayAddress; }
    public int getSessionTimeout() { return sessionTimeout; }
    public void setSessionTimeout(int sessionTimeout) { this.sessionTimeout = sessionTimeout; }
    public String getTunnelName() { return tunnelName; }
    public void setTunnelName(String tunnelName) { this.tunnelName = tunnelName; }
    public int getConnectTimeout() { return connectTimeout; }
    public void setConnectTimeout(int connectTimeout) { this.connectTimeout = connectTimeout; }
    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public Integer getRegion() { return region; }
    public void setRegion(Integer region) { this.region = region; }
    public Resolution getResolution() { return resolution; }
    public String getResolutionText() { return resolutionText; }
    public void setResolutionText(String resolutionText) { this.resolutionText = resolutionText; }
    public ArrayList<Resolution> getResolutionList() { return resolutionList; }
    public void setResolutionList(ArrayList<Resolution> resolutionList) { this.resolutionList = resolutionList; }
    public void setHasResolutions(boolean hasResolutions) { this.hasResolutions = hasResolutions; }
    public double getZoomScale() { return zoomScale; }
    public void setZoom(double zoom) { this.zoom = zoom; }
    public double getZoom() { return zoom; }
    public Integer getIndex() { return index; }
    public void setIndex(Integer index) { this.index = index; }
    public void setInterval(int interval) { this.interval = interval; }
    public void setQuality(int quality) { this.quality = quality; }
    public void setAttempts(int attempts) { this.attempts = attempts; }
    public void setSerial(String serial) { this.serial = serial; }
    public String getSerialNumber() { return serial; }
    public void setOffset(int offset) { this.offset = offset; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    public int getBitRate() { return bitRate; }
    public void setBitrate(int bitRate) { this.bitRate = bitRate; }
    public int getFrameRate() { return frameRate; }
    public void setFrameRate(int frameRate) { this.frameRate = frameRate; }
    public int getVideoWidth() { return videoWidth; }
    public void setVideoWidth(int videoWidth) { this.videoWidth = videoWidth; }
    public void setWidth(int videoWidth) { this.videoWidth = videoWidth; }
    public int getVideoHeight() { return videoHeight; }
    public void setVideoHeight(int videoHeight) { this.videoHeight = videoHeight; }
    public void setHeight(int videoHeight) { this.videoHeight = videoHeight; }
    public void setFrameWidth(String frameWidth) { this.frameWidth = frameWidth; }
    public void setFrameHeight(String frameHeight) { this.frameHeight = frameHeight; }
    public void setHardwareVersion(String hardwareVersion) { this.hardwareVersion = hardwareVersion; }
    public String getHardwareVersion() { return hardwareVersion; }
    public void setChannelNo(Integer channelNo) { this.channelNo = channelNo; }
    public void setDescription(String description) { this.name = description; }
    public String getFirmwareVersion() { return firmwareVersion; }
    public void setFirmwareVersion(String firmwareVersion) { this.firmwareVersion = firmwareVersion; }
    public void setLocation(String location) { this.location = location; }
    public void setFullDuplex(boolean fullDuplex) { this.fullDuplex = fullDuplex; }
    public boolean isDual() { return dual; }
    public boolean isMultiCamera() { return dual; }
    public boolean isDualStream() { return dual; }
    public boolean usesSecondaryInfo() { return dual; }
    public void setDual(boolean dual) { this.dual = dual; }
    public String getMydlinkNo() { return deviceId; }
    public boolean isAccessible() { return accessible; }
    public void setAccessible(boolean accessible) { this.accessible = accessible; }
    public boolean useBuffer() { return useBuffer; }
    /** A newer firmware is there for this camera: its feature tag (310) says so. */
    public boolean canUpgrade() { return cameraInfo.needFirmwareUpgrade; }
    public boolean isLocked() { return locked; }
    public void setLocked(boolean locked) { this.locked = locked; }
    public boolean isBusy() { return busy; }
    public void setBusy(boolean busy) { this.busy = busy; }
    public boolean isUpgradeDisabled() { return upgradeDisabled; }
    public void setUpgradeDisabled(boolean upgradeDisabled) { this.upgradeDisabled = upgradeDisabled; }
    public boolean isUpgrading() { return upgrading; }
    public void setUpgrading(boolean upgrading) { this.upgrading = upgrading; }
    public boolean isOwnedByUser() { return ownedByUser; }
    public void setOwnedByUser(boolean ownedByUser) { this.ownedByUser = ownedByUser; }
    public ProfileInfo getProfileInfo() { return profileInfo; }
    public void setProfileInfo(ProfileInfo profileInfo) { this.profileInfo = profileInfo; }
    public List<ProfileInfo> getProfileInfoList() { return profileInfoList; }
    public void setProfileInfoList(List<ProfileInfo> profileInfoList) { this.profileInfoList = profileInfoList; }
    public int getBufferSize() { return bufferSize; }
    public void setBufferSize(int bufferSize) { this.bufferSize = bufferSize; }
    public int getCodecType() { return codecType; }
    public void setCodecType(int codecType) { this.codecType = codecType; }
    public void setMultiProfile(boolean multiProfile) { this.multiProfile = multiProfile; }
    public void setAudioSupported(boolean audioSupported) { this.audioSupported = audioSupported; }
    public Integer getSampleRate() { return sampleRate; }
    public void setSampleRate(Integer sampleRate) { this.sampleRate = sampleRate; }
    public int getChannels() { return channels; }
    public void setChannels(int channels) { this.channels = channels; }
    public boolean isUlaw() { return ulaw; }
    public void setUlaw(boolean ulaw) { this.ulaw = ulaw; }
    public boolean isAnrPreferred() { return anrPreferred; }
    public void setAnrPreferred(boolean anrPreferred) { this.anrPreferred = anrPreferred; }
    public String getAudioCodec() { return audioCodec; }
    public void setAudioSetting(String audioCodec) { this.audioCodec = audioCodec; }
    public String getAudioSampleRate() { return audioSampleRate; }
    public void setAudioSampleRate(String audioSampleRate) { this.audioSampleRate = audioSampleRate; }
    public String getAudioBits() { return audioBits; }
    public void setAudioBits(String audioBits) { this.audioBits = audioBits; }
    public boolean isShutdown() { return shutdown; }
    public void setShutdown(boolean shutdown) { this.shutdown = shutdown; }
    public void setNotLegacyModel(boolean notLegacyModel) { this.notLegacyModel = notLegacyModel; }
    public boolean usesAltCodec() { return altCodec; }
    public void setAltCodec(boolean altCodec) { this.altCodec = altCodec; }
    public boolean usesFixedCodec() { return fixedCodec; }
    public void setFixedCodec(boolean fixedCodec) { this.fixedCodec = fixedCodec; }
    public boolean isLive() { return live; }
    public void setLive(boolean live) { this.live = live; }
    public int getLiveStart() { return liveStart; }
    public void setLiveStart(int liveStart) { this.liveStart = liveStart; }
    public int getPlaybackStart() { return playbackStart; }
    public void setPlaybackStart(int playbackStart) { this.playbackStart = playbackStart; }
    public int getStateCode() { return stateCode; }
    public void setStateCode(int stateCode) { this.stateCode = stateCode; }
    public String getProductType() { return productType; }
    public void setProductType(String productType) { this.productType = productType; }
    public boolean isDcs1100Family() { return dcs1100Family; }
    public void setDcs1100Family(boolean dcs1100Family) { this.dcs1100Family = dcs1100Family; }
    public boolean isDcs942Family() { return dcs942Family; }
    public void setDcs942Family(boolean dcs942Family) { this.dcs942Family = dcs942Family; }
    public void setDcs940L(boolean dcs940L) { this.dcs940L = dcs940L; }
    public void setDcs931Family(boolean dcs931Family) { this.dcs931Family = dcs931Family; }
    public void setDcs5222Family(boolean dcs5222Family) { this.dcs5222Family = dcs5222Family; }
    /** The device list's record carries the relay (signal) server address and the device's admin password. */
    public void setErrorCode(String relayAddress) { this.relayAddress = relayAddress; }
    public void setHint(String password) { this.password = password; }
    public void setLanguage(String language) { this.relayHost = language; }
    /** The cloud record's firmware version. */
    public void setFormat(String firmwareVersion) { this.firmwareVersion = firmwareVersion; }
    public String getVersion() { return firmwareVersion; }
    public void setVersion(String version) { this.serverName = version; }
    public void setPlatform(Integer platform) { this.platform = platform; }
    public void setChannel(String channel) { this.localAddress = channel; }
    public void setCategory(String category) { this.category = category; }
    public void setReviewed(Boolean reviewed) { this.reviewed = reviewed; }
    public void setVisible(boolean visible) { this.online = visible; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    public int getId() { return id; }
    public void setId(String id) {
        try {
            this.id = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            this.id = 0;
        }
    }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    /** Returns the alias, as AudioInfo's override does. */
    public String setAlias(String alias) { this.alias = alias; return alias; }
    private final StreamConfig ptz = new StreamConfig();
    private DeviceStatus audioState;
    private int bitDepth;
    public void setAudioState(DeviceStatus audioState) { this.audioState = audioState; }
    public void setBitDepth(int bitDepth) { this.bitDepth = bitDepth; }
    /** The PTZ status: position, range and presets. */
    public StreamConfig getPtz() { return ptz; }
    public StreamConfig getProfile() { return ptz; }
    public boolean isNvr() { return deviceKind == DeviceKind.NVR_DEVICE; }
    public boolean isRemoteDevice() { return !local; }
    public boolean isLegacyModel() { return !notLegacyModel; }
    public void setResolution(Resolution resolution) { this.resolution = resolution; }
    public void setResolution(String text) { this.resolutionText = text; }
    public void setStatus(String text) { this.proxyUrl = text; }
    public void setZoomScale(double zoomScale) { this.zoomScale = zoomScale; }
    public void setZoomScale(float zoomScale) { this.zoomScale = zoomScale; }
    public void setChannelNo(int channelNo) { this.channelNo = channelNo; }

    public CameraDeviceInfo getCameraInfo() { return cameraInfo; }
    public CameraDeviceInfo getDeviceInfo() { return cameraInfo; }
    public CameraDeviceInfo getLocalBuffer() { return cameraInfo; }
    public CameraDeviceInfo getMainStream() { return cameraInfo; }
    public CameraDeviceInfo getPrimaryStream() { return cameraInfo; }
    public CameraDeviceInfo getCapabilities() { return cameraInfo; }
    public CameraDeviceInfo getNvrInfo() { return nvrInfo; }

    public void setCameraInfo(CameraDeviceInfo info) {
        cameraInfo = localCapabilities = remoteCapabilities = primaryCaps = primaryInfo = this.info = stateInfo = tagFeatures = cameraDeviceInfo = info;
    }
    public void setStateInfo(CameraDeviceInfo info) { setCameraInfo(info); }
}
