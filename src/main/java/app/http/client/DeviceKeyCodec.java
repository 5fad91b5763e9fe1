package app.http.client;

import app.http.engine.CryptoUtil;

/**
 * The pair code a device sends after its 8-digit PIN in the DCP join reply's U field.
 */
public class DeviceKeyCodec {

    /** The pair code: what follows the PIN, Base64-decoded; "" when the field holds the PIN only. */
    public static String decode(String field) {
        if (field == null || field.length() <= 8) {
            return "";
        }
        return new String(CryptoUtil.decode(field.substring(8)));
    }
}
