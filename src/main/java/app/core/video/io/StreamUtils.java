package app.core.video.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Blocking reads and byte helpers for the video stream readers. Stream headers are little-endian.
 */
public class StreamUtils {

    /**
     * Fills the whole array unless the stream ends. Returns the number of bytes read, or -1 when the
     * stream ended before any byte.
     */
    public static int readBytes(InputStream in, byte[] buffer) throws IOException {
        return read(in, buffer, 0, buffer.length);
    }

    /**
     * Reads up to length bytes into buffer at offset, waiting until they are all there or the
     * stream ends. Returns the count, or -1 when the stream ended before any byte.
     */
    public static int read(InputStream in, byte[] buffer, int offset, int length) throws IOException {
        int total = 0;
        while (total < length) {
            int n = in.read(buffer, offset + total, length - total);
            if (n < 0) {
                return total == 0 ? -1 : total;
            }
            total += n;
        }
        return total;
    }

    public static int bytesToInt(byte[] b) {
        return bytesToInt(b, 0);
    }

    public static int bytesToInt(byte[] b, int offset) {
        return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8 | (b[offset + 2] & 0xFF) << 16 | (b[offset + 3] & 0xFF) << 24;
    }

    public static short bytesToShort(byte[] b, int offset) {
        return (short) ((b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8);
    }

    public static String bytesToHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte value : b) {
            sb.append(String.format("%02X", value & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Index of pattern in buffer between from and to, or -1.
     */
    public static int indexOf(byte[] buffer, int from, int to, byte[] pattern) {
        for (int i = Math.max(from, 0); i <= to - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && buffer[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }
}
