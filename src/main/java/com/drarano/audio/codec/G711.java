package com.drarano.audio.codec;

/**
 * G.711 µ-law to 16-bit little-endian PCM.
 */
public class G711 {

    /** One µ-law code to a linear sample. */
    public static short ulawToLinear(int code) {
        code = ~code & 0xFF;
        int t = ((code & 0x0F) << 3) + 0x84;
        t <<= (code & 0x70) >> 4;
        return (short) ((code & 0x80) != 0 ? 0x84 - t : t - 0x84);
    }

    /**
     * Decodes length µ-law bytes of in from offset into out, two bytes per sample, low byte
     * first. Returns the number of bytes written.
     */
    public static int decode(byte[] in, int offset, int length, byte[] out) {
        int n = Math.min(length, out.length / 2);
        for (int i = 0; i < n; i++) {
            short s = ulawToLinear(in[offset + i]);
            out[i * 2] = (byte) s;
            out[i * 2 + 1] = (byte) (s >> 8);
        }
        return n * 2;
    }
}
