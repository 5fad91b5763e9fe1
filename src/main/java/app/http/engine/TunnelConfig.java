package app.http.engine;

/**
 * Process-wide tunnel engine settings: the connection mode the relay picked and the last
 * connection state a caller reported (for example 4 when a router answered "timeout").
 */
public class TunnelConfig {
    private static int mode;
    private static int state;

    public static void setMode(int value) {
        mode = value;
    }

    public static int getMode() {
        return mode;
    }

    public static void setState(int value) {
        state = value;
    }

    public static int getState() {
        return state;
    }
}
