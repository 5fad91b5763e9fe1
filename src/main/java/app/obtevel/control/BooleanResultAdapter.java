/*
 * Turns a settings map from an audio request into one boolean for a BooleanCallback, by asking
 * AudioController.getEnableState about the "yes" key and the "no" key.
 */
package app.obtevel.control;

import java.util.Map;

/**
 * Reports success when exactly one "yes" or exactly one "no" flag is present.
 */
class BooleanResultAdapter implements AudioController.SettingsCallback {

    final AudioController controller;
    final AudioController.BooleanCallback listener;

    BooleanResultAdapter(AudioController controller, AudioController.BooleanCallback listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void onSettings(Map<String, String> map) {
        // Stays false unless one of the two answers equals 1; answers of 0 and 2, for example,
        // still give false.
        boolean success = false;
        int yesCount = AudioController.getEnableState(controller, map, "yes");
        int noCount = AudioController.getEnableState(controller, map, "no");
        if (yesCount == 1 || noCount == 1) {
            success = true;
        }
        // With a null listener the result is computed and dropped.
        if (listener != null) {
            listener.onResult(success);
        }
    }
}
