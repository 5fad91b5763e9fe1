/*
 * Process-wide map from device id strings to camera controllers, reached through a single instance
 * built on the first getInstance call.
 */
package app.camera.stream;

import app.obtevel.control.CameraController;

import java.util.HashMap;
import java.util.Map;

public class SessionRegistry {

    private static SessionRegistry instance;

    private Map<String, CameraController> sessions;

    private SessionRegistry() {
        sessions = new HashMap<String, CameraController>();
    };

    public static SessionRegistry getInstance() {
        if (instance == null) {
            instance = new SessionRegistry();
        }

        return instance;
    }

    public void removeSession(String deviceIds) {
        CameraController old_session = sessions.remove(deviceIds);
    }

    public void putSession(String deviceIds, CameraController session) {
        // Putting an id that is already present replaces its controller, and getSession returns
        // null for an unknown id.
        sessions.put(deviceIds, session);
    }

    public CameraController getSession(String deviceIds) {
        return sessions.get(deviceIds);
    }
}
