package app.http.engine;

import app.logging.Logger;

/**
 * Log lines of the tunnel and relay code, through the app's Logger.
 */
public class TunnelLog {

    public static void logDebug(String tClass, String tMethod, String msg) {
        Logger.debug(tClass, tMethod, msg);
    }

    public static void logError(String tClass, String tMethod, Throwable error) {
        Logger.error(tClass, tMethod, String.valueOf(error));
    }
}
