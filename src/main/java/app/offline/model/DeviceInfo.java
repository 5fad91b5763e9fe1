/*
 * Describes a device with a name, a string read and written as the push token, an int version code
 * and a platform that defaults to "android".
 */
package app.offline.model;

public class DeviceInfo {
    String deviceName = "";
    String osVersion = "";
    int versionCode = 0;
    String platform = "android";

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Returns the osVersion field, which setPushToken fills.
     */
    public String getPushToken() {
        return osVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setPushToken(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
