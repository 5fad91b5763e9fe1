/*
 * Handles a camera's sound detection settings through a single shared instance whose inherited
 * mode decides between two parameter schemes. setDetection turns a flag and a number into
 * model-specific request parameters and hands them to SoundDetectionThread2, wrapping the caller's
 * SensitivityCallback in a SettingsResultAdapter. setMode starts the read on a
 * SoundDetectionThread, and setConfig runs the same read for int-based callers by wrapping their
 * listener in a DetectionResultListener. parseEnabled reduces a reply map to enabled, disabled or
 * unknown, accepting either value style.
 */
package app.obtevel.control;

import app.rentefen.model.CameraModel;

import java.util.HashMap;
import java.util.Map;

public class SoundDetectionController extends DeviceHttpClient {
    /**
     * ENABLE_KEY and SENSITIVITY_KEY name the parameters for non-ALPHA models; the
     * SOUND_DETECTION_* keys are used for ALPHA.
     */
    public static String ENABLE_KEY = "enable";
    public static String SENSITIVITY_KEY = "sensitivity";
    public static String SOUND_DETECTION_ENABLE_KEY = "SoundDetectionEnable";
    public static String SOUND_DETECTION_DB_KEY = "SoundDetectionDB";
    private static SoundDetectionController instance;

    public interface DetectionCallback {
        void onDetection(boolean success, Map<String, String> map);
    }

    public interface SensitivityCallback {
        void onSensitivity(int sensitivityIndex);
    }

    public interface SettingsCallback {
        void onSettings(Map<String, String> map);
    }

    private SoundDetectionController() {
        this.TAG = "SoundDetectionController";
    }

    /**
     * Created on first call and reused afterwards, so the mode last set stays in effect for later
     * calls.
     */
    public static SoundDetectionController getInstance() {
        if (instance == null) {
            instance = new SoundDetectionController();
        }
        return instance;
    }

    /**
     * With enable true and mMd 3, ALPHA sends SoundDetectionEnable=1 and SoundDetectionDB=3, while
     * other models send enable=yes and sensitivity=3.
     */
    public void setDetection(boolean enable, int mMd, SensitivityCallback listener) {
        String enableValue;
        Map param = new HashMap();
        if (this.mode == CameraModel.ALPHA) {
            if (enable) {
                enableValue = "1";
            } else {
                enableValue = "0";
            }
            param.put(SOUND_DETECTION_ENABLE_KEY, enableValue);
            param.put(SOUND_DETECTION_DB_KEY, "" + mMd);
        } else {
            if (enable) {
                enableValue = "yes";
            } else {
                enableValue = "no";
            }
            param.put(ENABLE_KEY, enableValue);
            param.put(SENSITIVITY_KEY, "" + mMd);
        }
        sendDetection(param, new SettingsResultAdapter(this, listener));
    }

    /**
     * DetectionResultListener adapts the SensitivityCallback to the SettingsCallback that setMode
     * expects, so this runs the same settings read.
     */
    public void setConfig(SensitivityCallback listener) {
        setMode(new DetectionResultListener(this, listener));
    }

    // Gives the callback classes of this package the enabled state of a reply
    static int parseSensitivity(SoundDetectionController controller, Map<String, String> map) {
        return controller.parseEnabled(map);
    }

    // 1 = enabled, 0 = disabled, -1 = unknown or missing
    int parseEnabled(Map<String, String> map) {
        String result;
        if (map == null) {
            return -1;
        }
        if (this.mode == CameraModel.ALPHA) {
            result = map.get(SOUND_DETECTION_ENABLE_KEY);
        } else {
            result = map.get(ENABLE_KEY);
        }
        // The key depends on the model but both value styles are accepted: a non-ALPHA map with
        // enable=yes gives 1, while an ALPHA map carrying only enable gives -1 because
        // SoundDetectionEnable is missing.
        if ("1".equals(result) || "yes".equals(result)) {
            return 1;
        }
        if ("0".equals(result) || "no".equals(result)) {
            return 0;
        }
        return -1;
    }

    public void setMode(SettingsCallback listener) {
        new SoundDetectionThread(this, listener).start();
    }

    /**
     * Runs the request off the calling thread; setDetection is the caller inside this class.
     */
    public void sendDetection(Map<String, Object> params, DetectionCallback listener) {
        new SoundDetectionThread2(this, params, listener).start();
    }
}
