/*
 * Thread that downloads the preset list, turns each usable "name=pan,tilt" line into a
 * ProfileEntry and adds it to the controller's ptzStatus profile list, then reports true. A
 * missing or empty reply, or an exception, reports false.
 */
package app.obtevel.control;

import java.util.List;

import app.rentefen.model.ProfileEntry;

/**
 * Loads the camera's PTZ presets ("name=pan,tilt" lines).
 */
class PtzPresetListTask extends Thread {

    final PtzController controller;
    final PtzController.PresetListListener listener;

    PtzPresetListTask(PtzController controller,
                           PtzController.PresetListListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            List<String> lines = controller.setBody("/config/ptz_preset_list.cgi");
            if (lines == null || lines.size() == 0) {
                listener.onPresetList(false);
                return;
            }
            for (String row : lines) {
                // Splitting on "=" must give exactly two parts, and a line whose key contains
                // "presets" is skipped.
                String[] tokens = row.trim().split("=");
                if (tokens.length == 2 && !tokens[0].contains("presets")) {
                    ProfileEntry profile = new ProfileEntry();
                    profile.setCodec(tokens[0]);
                    // For example "door=30,-5" gives name "door", width 30 and height -5: the name
                    // is kept through setCodec, the pan through setWidth and the tilt through
                    // setHeight.
                    String[] dims = tokens[1].trim().split(",");
                    if (dims.length == 2) {
                        profile.setWidth(Integer.parseInt(dims[0]));
                        profile.setHeight(Integer.parseInt(dims[1]));
                        // A value that does not split into exactly two parts is dropped. A
                        // non-numeric part throws, which ends the loop with false after any
                        // earlier entries were already added.
                        controller.ptzStatus.getProfiles().add(profile);
                    }
                }
            }
            listener.onPresetList(true);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onPresetList(false);
            controller.logError("initPTZPresetList", e);
        }
    }
}
