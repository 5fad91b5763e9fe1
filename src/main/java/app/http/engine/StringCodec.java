package app.http.engine;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 text forms: of a UTF-8 string (HTTP Basic credentials) and of raw bytes.
 */
public class StringCodec {

    public static String encode(String text) {
        return encodeBase64(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
