package app.http.engine;

/**
 * Finds a byte pattern in a byte array.
 */
public class ByteSearch {

    /** Index of the first match at or after from, or -1. An empty pattern matches at from. */
    public static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }
}
