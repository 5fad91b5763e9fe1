/*
 * Builds motion-detection settings for two camera dialects, chosen by the inherited mode field:
 * ALPHA cameras use the MotionDetection* keys and other cameras use short lowercase keys.
 * setMotionDetection fills a parameter map from the enable flag, level and block mask. It then
 * hands the map to setMotionSettings through an adapter, except that an enabled request with an
 * empty mask first queries the current state through submitAndReport. Queries and settings are
 * each run by a newly started MotionQueryThread or MotionSetThread object. The class is a lazily
 * created singleton, so every caller shares its one mode field.
 */
package app.obtevel.control;

import app.rentefen.model.CameraModel;

import java.util.HashMap;
import java.util.Map;

public class MotionDetectionController extends DeviceHttpClient {

	public interface MotionValueCallback {
		public void onValue(int value);
	}

	public interface MotionMapCallback {
		public void onMap(Map<String, String> data);
	}

	public interface MotionSettingCallback {
		public void onResult(boolean success, Map<String, String> settings);
	}

	/**
	 * Enable key for ALPHA cameras; KEY_ENABLE below is the key for the other dialect.
	 */
	public static String KEY_MOTION_ENABLE = "MotionDetectionEnable";
	public static String KEY_ENABLE = "enable";
	public static String VALUE_YES = "yes";


	public static String KEY_MOTION_BLOCK_SET = "MotionDetectionBlockSet";
	public static String KEY_MOTION_SENSITIVITY = "MotionDetectionSensitivity";
	public static String VALUE_NO = "no";
	public static String VALUE_ONE = "1";
	public static String VALUE_ZERO = "0";

	public static String KEY_SENSITIVITY = "sensitivity";
	public static String KEY_MBMASK = "mbmask";
	public static String KEY_PIR = "pir";
	
	/**
	 * Shared instance, created on the first getInstance call and never replaced.
	 */
	private static MotionDetectionController Instance;


	private MotionDetectionController() {
		TAG = "MotionDetectionController";
	}

	public static MotionDetectionController getInstance() {
		if (Instance == null)
			Instance = new MotionDetectionController();
		return Instance;
	}

	/**
	 * Script path for motion settings: ALPHA cameras use the root path and the others use the
	 * /config prefix.
	 */
	final String getCgiPath() {
		return (mode == CameraModel.ALPHA) ? "/motion.cgi" : "/config/motion.cgi";
	}

	// Length of the block mask if it consists only of '0', otherwise 0
	final int countZeros(String block) {
        // Examples: "0000" gives 4 and "0100" gives 0; both null and "" give 0.
        if (block == null)
            return 0;
        for(int i = 0; i < block.length(); i++) {
			if (block.charAt(i) != '0')
                return 0;
		}
        return block.length();
    }

	// Sends the settings and reports the resulting enable state
	void postMotionSettings(Map<String, Object> motionMap, MotionValueCallback callback) {
		// The adapter wraps the value callback so that it can be passed where setMotionSettings
		// expects a MotionSettingCallback.
		setMotionSettings(motionMap, new MotionCallbackAdapter(this, callback));
	}

	// 1 = enabled, 0 = disabled, -1 = unknown
	final int parseEnabled(Map<String, String> system_param) {
        if (system_param == null)
			return -1;
		// Reads only the current dialect's key and accepts "1" or "yes" as on and "0" or "no" as
		// off. A missing key or any other value falls through to -1. Example: a non-ALPHA map
		// holding only MotionDetectionEnable=yes gives -1, because "enable" is the key read.
		if (mode == CameraModel.ALPHA) {
            if (VALUE_ONE.equals(system_param.get(KEY_MOTION_ENABLE)) || VALUE_YES.equals(system_param.get(KEY_MOTION_ENABLE)))
                return 1;
            if (VALUE_ZERO.equals(system_param.get(KEY_MOTION_ENABLE)) || VALUE_NO.equals(system_param.get(KEY_MOTION_ENABLE)))
                return 0;
		} else {
            if (VALUE_ONE.equals(system_param.get(KEY_ENABLE)) || VALUE_YES.equals(system_param.get(KEY_ENABLE)))
                return 1;
            if (VALUE_ZERO.equals(system_param.get(KEY_ENABLE)) || VALUE_NO.equals(system_param.get(KEY_ENABLE)))
                return 0;
		}
		return -1;
	}

	public void setMotionDetection(boolean bEnable, int level, String bmask, MotionValueCallback callback) {
		Map<String, Object> motionMap = new HashMap<String, Object>();
		if (bEnable) {

            if(mode == CameraModel.ALPHA) {
                motionMap.put(KEY_MOTION_ENABLE, VALUE_ONE);
                // The level is sent as a decimal string, so 3 becomes "3".
                motionMap.put(KEY_MOTION_SENSITIVITY, "" + level);
            }
            else {
                motionMap.put(KEY_ENABLE, MotionDetectionController.VALUE_YES);
                motionMap.put(KEY_SENSITIVITY, "" + level);
            }

			// bmask must be non-null, because isEmpty is called on it directly.
			if (bmask.isEmpty()) {

				// Returns early so that the postMotionSettings call at the end is not reached as
				// well.
				submitAndReport(motionMap, callback);
				return;
			}
            else if (mode == CameraModel.ALPHA)
                motionMap.put(KEY_MOTION_BLOCK_SET, bmask);
            else
                motionMap.put(KEY_MBMASK, bmask);

		} else {
            // Disabling sends only the enable key, with no sensitivity or mask.
            if (mode == CameraModel.ALPHA)
                motionMap.put(KEY_MOTION_ENABLE, VALUE_ZERO);
            else
                motionMap.put(KEY_ENABLE, VALUE_NO);
		}
		this.postMotionSettings(motionMap, callback);
	}

	public void queryMotionState(MotionMapCallback callback) {
		(new MotionQueryThread(this, callback)).start();
    }

    // Reports the current enable state
    public void setMode(MotionValueCallback callback) {
        // Wraps the value callback so that the map from the state query is reported as a single
        // int.
        queryMotionState(new MotionResultAdapter(this, callback));
    }

	public void setMotionSettings(Map<String, Object> motionMap, MotionSettingCallback callback) {
        (new MotionSetThread(this, motionMap, callback)).start();
    }

	// Queries the current state first, then submits the settings
	private void submitAndReport(Map<String, Object> motionMap, MotionValueCallback callback) {
        // The adapter is given the prepared map along with the caller's callback, so the settings
        // travel with the query's result.
        queryMotionState(new MotionMaskCallbackAdapter(this, callback, motionMap));
    }
}
