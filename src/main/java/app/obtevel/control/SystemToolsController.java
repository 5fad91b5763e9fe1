/*
 * Singleton front for system tool settings on the camera: LED, privacy mode, boot-up music, sensor
 * and image settings. Each method starts one worker thread that calls back from that thread with a
 * parsed key-value map, or null on failure. The package-private path fields are read directly by
 * those worker threads, so changing one changes every request that uses it.
 */
package app.obtevel.control;

import java.util.HashMap;
import java.util.Map;

public class SystemToolsController extends DeviceHttpClient {
    /**
     * Public key names shared with callers; the methods in this class do not use them themselves.
     */
    public static String brightnessControlKey = "BrightnessControl";
    public static String brightnessKey = "brightness";
    private static SystemToolsController instance = null;
    String bootupMusicCgi = "/users/bootup_music.cgi";
    String imageCgi = "/image.cgi";
    String ledCgi = "/config/led.cgi";
    private String ledModeCgi = "/config/led_mode.cgi";
    public static String ledKey = "led";
    String privacyCgi = "/config/privacy.cgi";
    String sensorCgi = "/config/sensor.cgi";

    /**
     * MapCallback2 and MapCallback have the same shape. The LED, privacy and boot-up music calls
     * use MapCallback2, while the sensor and image reads use MapCallback.
     */
    public interface MapCallback2 {
        void onResult(Map<String, String> data);
    }

    public interface MapCallback {
        void onResult(Map<String, String> data);
    }

    private SystemToolsController() {
        this.TAG = "SystemToolsController";
    }

    public static SystemToolsController getInstance() {
        if (instance == null) {
            instance = new SystemToolsController();
        }
        return instance;
    }

    public void setMode(MapCallback2 callback) {
        new GetLedThread(this, callback).start();
    }

    public void getPrivacyMode(MapCallback2 callback) {
        new GetPrivacyModeThread(this, callback).start();
    }

    public void getBootupMusic(MapCallback2 callback) {
        new GetBootupMusicThread(this, callback).start();
    }

    public void setLed(Map<String, Object> params, MapCallback2 callback) {
        new SetLedThread(this, params, callback).start();
    }

    /**
     * A true flag sends enable=yes and false sends enable=no. setPrivacyMode below builds the same
     * map for privacyCgi.
     */
    public void setBootupMusic(boolean checked, MapCallback2 callback) {
        Map params = new HashMap();
        if (checked) {
            params.put("enable", "yes");
        } else {
            params.put("enable", "no");
        }
        new SetBootupMusicThread(this, params, callback).start();
    }

    public void setPrivacyMode(boolean checked, MapCallback2 callback) {
        Map params = new HashMap();
        if (checked) {
            params.put("enable", "yes");
        } else {
            params.put("enable", "no");
        }
        new SetPrivacyModeThread(this, params, callback).start();
    }

    public void getSensor(MapCallback callback) {
        new GetSensorThread(this, callback).start();
    }

    public void getImage(int profileId, MapCallback callback) {
        new FetchSettingThread(this, profileId, callback).start();
    }
}
