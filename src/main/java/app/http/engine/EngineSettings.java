package app.http.engine;

/**
 * The tunnel engine's global mode (0: proxy set up, 1: relay open failed, 2: relay channel
 * failed) and state, as the relay and NVR code set them.
 */
public class EngineSettings {
    private static int mode = 0;
    private static int state = 0;

    public static void setMode(int newMode) {
        mode = newMode;
    }

    public static void setState(int newState) {
        state = newState;
    }
}
