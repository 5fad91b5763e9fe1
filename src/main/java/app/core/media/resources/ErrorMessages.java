package app.core.media.resources;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts for the media view's error codes, as handed to its listener.
 */
public class ErrorMessages {
    private static final Map<String, String> MESSAGES = new HashMap<String, String>();

    static {
        MESSAGES.put("CMD_ERROR", "The stream could not be opened");
    }

    /** The text for key, or the key itself when it has none. */
    public static String get(String key) {
        String msg = MESSAGES.get(key);
        return msg != null ? msg : key;
    }
}
