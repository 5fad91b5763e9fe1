package app.obtevel.control;

import java.util.Map;

/**
 * Turns a settings map into the count of "yes" flags.
 */
class SpeakerResultAdapter implements AudioController.SettingsCallback {

    final AudioController controller;
    final AudioController.VolumeCallback listener;

    SpeakerResultAdapter(AudioController controller, AudioController.VolumeCallback listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void onSettings(Map<String, String> map) {
        // The volume is getEnableState's answer for "yes" in the map, which is null when the request
        // failed.
        int newVolume = AudioController.getEnableState(controller, map, "yes");
        if (listener != null) {
            listener.onVolume(newVolume);
        }
    }
}
