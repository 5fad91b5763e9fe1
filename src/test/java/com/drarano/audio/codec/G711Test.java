package com.drarano.audio.codec;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * µ-law decode to PCM, and the 16-bit to µ-law/a-law coding LawDecoder does for talk.
 */
public class G711Test {

    @Test
    public void ulawDecodesToKnownLevels() {
        byte[] out = new byte[6];
        assertEquals(6, G711.decode(new byte[]{(byte) 0xFF, (byte) 0x80, 0x00}, 0, 3, out));
        assertEquals(0, (short) ((out[1] << 8) | (out[0] & 0xFF)));
        assertEquals(32124, (short) ((out[3] << 8) | (out[2] & 0xFF)));
        assertEquals(-32124, (short) ((out[5] << 8) | (out[4] & 0xFF)));
    }

    static byte[] pcm(short... samples) {
        byte[] b = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            b[i * 2] = (byte) samples[i];
            b[i * 2 + 1] = (byte) (samples[i] >> 8);
        }
        return b;
    }

    @Test
    public void lawCodingMatchesG711Tables() {
        byte[] in = pcm((short) 0, (short) 1000, (short) -1000, (short) 32767);
        byte[] out = new byte[4];
        assertEquals(4, new LawDecoder(LawType.CODEC_ULAW).decode(in, in.length, out));
        assertEquals(0xFF, out[0] & 0xFF);
        assertEquals(0xCE, out[1] & 0xFF);
        assertEquals(0x4E, out[2] & 0xFF);
        assertEquals(0x80, out[3] & 0xFF);
        new LawDecoder(LawType.CODEC_ALAW).decode(in, in.length, out);
        assertEquals(0xD5, out[0] & 0xFF);
        assertEquals(0xFA, out[1] & 0xFF);
        assertEquals(0x7A, out[2] & 0xFF);
        assertEquals(0xAA, out[3] & 0xFF);
        // Round trip through the µ-law decoder stays within the step size
        byte[] back = new byte[2];
        G711.decode(new byte[]{0x4E}, 0, 1, back);
        assertEquals(-1000, (short) ((back[1] << 8) | (back[0] & 0xFF)), 64);
    }
}
