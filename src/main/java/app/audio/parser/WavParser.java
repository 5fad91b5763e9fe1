/*
 * Reads the 44-byte WAV header from a sample and fills FrameInfo with channels, sample rate and
 * bits per sample, read little-endian at RIFF offsets 22, 24 and 34. The frame size is fixed at
 * 1024, and the data offset points just past the header. When fewer than 44 bytes follow the
 * match, dataOffset is set to -1 and the other fields stay unchanged.
 */
package app.audio.parser;

import app.audio.pipeline.FrameInfo;
import app.http.engine.ByteSearch;

public class WavParser extends StreamParser {
    private static final byte[] emptyPattern = {};

    @Override
    public void parse(FrameInfo frameInfo, byte[] sample) {
        int index = ByteSearch.indexOf(sample, emptyPattern, 0);

        if (index == -1) {
            return;
        }

        int dataStart = -1;

        if (sample.length - index >= 44) {
            dataStart = index + 44;
            frameInfo.frameSize = 1024;
            frameInfo.channels = (short) toShortLE(sample[index + 22], sample[index + 23]);
            frameInfo.sampleRate = toIntLE(sample[index + 24], sample[index + 25], sample[index + 26], sample[index + 27]);
            frameInfo.bitsPerSample = (short) toShort(sample[index + 34], sample[index + 35]);
        }

        frameInfo.dataOffset = dataStart;
    }

    /**
     * Assembles four bytes least significant first; e.g. 0x44, 0xAC, 0, 0 gives 44100.
     */
    private int toIntLE(byte b1, byte b2, byte b3, byte b4) {
        return (toUnsigned(b4) << 24) + (toUnsigned(b3) << 16) + (toUnsigned(b2) << 8) + toUnsigned(b1);
    }

    private int toShortLE(byte b1, byte b2) {
        return (toUnsigned(b2) << 8) + toUnsigned(b1);
    }

    /**
     * Uses the same little-endian order as toShortLE.
     */
    private int toShort(byte b1, byte b2) {
        return (toUnsigned(b2) << 8) + toUnsigned(b1);
    }
    /**
     * Returns the byte's unsigned value, 0 to 255; e.g. -128 gives 128.
     */
    private int toUnsigned(byte b) {
        if (b < 0) {
            int value = 256 + b;
            String bi = Integer.toBinaryString(value);
            value = Integer.parseInt(bi, 2);
            return value;
        } else {
            return b;
        }
    }

}
