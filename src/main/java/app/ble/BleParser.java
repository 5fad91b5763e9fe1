/*
 * Turns a byte payload of semicolon-separated key=value text into a map.
 */
package app.ble;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import java.util.HashMap;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleParser {

    /**
     * Decodes with the default charset and drops newlines first. Only pieces with exactly one '='
     * and a non-empty value are kept: "a=1;b;c=" gives {a=1}, and a repeated key keeps its last
     * value.
     */
    public static HashMap<String, Object> parse(byte[] data) {

        HashMap<String, Object> responses = new HashMap<>();
        String message = new String(data);
        message = message.replace("\n", "");
        String[] pairs = message.split(";");
        Log.i("BLEParser", "parse data = " + message);
        try {
            for (int i = 0; i < pairs.length; i++) {
                String pair = pairs[i];
                if (pair.contains("=")) {
                    String[] keyValue = pair.split("=");
                    if (keyValue.length == 2) {
                        responses.put(keyValue[0], keyValue[1]);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return responses;
    }
}
