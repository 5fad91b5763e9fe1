/*
 * Parses a stream-level header and per-frame headers whose fields are packed across byte
 * boundaries, then decodes the G711 payload to PCM. parseHeader reads 41 bytes to obtain channels,
 * bits per sample and sample rate. parse fills size, offset, timestamp and sequence for each
 * frame. decode reuses a byte array sized to twice the buffered payload.
 */
package app.audio.parser;

import android.util.Log;

import app.audio.info.AudioInfo;
import app.audio.pipeline.AudioBuffer;
import app.audio.pipeline.FrameInfo;
import app.http.engine.ByteSearch;

import com.drarano.audio.codec.G711;

import java.io.IOException;
import java.io.InputStream;

public class UlawParser extends StreamParser {

    private static final byte[] emptyPattern = {};
    private static byte[] markerPattern = {};
    private byte[] buffer = null;

    @Override
    public boolean parseHeader(InputStream stream, FrameInfo frameInfo) throws IOException {

        frameInfo.reset();

        byte[] header = new byte[41];
        // Reads with a single call; the format fields sit at offsets 39 and 40 past the match.
        stream.read(header);

        int index = ByteSearch.indexOf(header, markerPattern, 0);
        if (index == -1) {
            return false;
        }
        applyFormat(header[index + 39], header[index + 40], frameInfo);

        return true;
    }

    @Override
    public void parse(FrameInfo frameInfo, byte[] frame) {

        int index = ByteSearch.indexOf(frame, emptyPattern, 0);
        if (index == -1) {
            return;
        }

        // Frames with fewer than 20 bytes after the match leave frameInfo unchanged, because this
        // method does not call reset.
        if (frame.length - index >= 20) {
            // Size comes from header bytes 12 to 15, and the payload starts 20 bytes past the
            // match. Timestamp and sequence both draw on bytes 6 and 7.
            frameInfo.frameSize = decodeSize(frame[index + 12], frame[index + 13], frame[index + 14], frame[index + 15]);
            frameInfo.dataOffset = index + 20;
            frameInfo.timestamp = decodeSamples(frame[index + 6], frame[index + 7], frame[index + 8], frame[index + 9], frame[index + 10], frame[index + 11]);
            frameInfo.sequence = combineBits(frame[index + 6], frame[index + 7]);
        }
    }


    @Override
    public void decode(AudioBuffer buffer, AudioInfo info) {
        if (this.buffer == null || this.buffer.length != buffer.getPosition() * 2) {
            Log.i("DlinkULAW_940Parser", "----------------The G711 decode type-----------------");
            this.buffer = new byte[buffer.getPosition() * 2];
        }

        G711.decode(buffer.getArray(), 0, buffer.getPosition(), this.buffer);
        buffer.fill(this.buffer);
    }

    // Each output byte is built from the upper seven bits of one byte and the lowest bit of the next.
    private int decodeSize(byte byte1, byte byte2, byte byte3, byte byte4) {
        // Example: byte1 0x00 and byte2 0x01, with the other bytes zero, give a low byte of 0x80,
        // so size is 128.
        int size = (((byte4  & 0x01) << 7) + ((byte3 & 0xFE) >> 1)) << 16;
        size += (((byte3 & 0x01) << 7) + ((byte2 & 0xFE) >> 1)) << 8;
        size += (((byte2 & 0x01) << 7) + ((byte1 & 0xFE) >> 1));

        Log.i("DlinkULAW_940Parser", "size = " + size);
        // Sizes above 20480 bytes are rejected and returned as -1.
        if (size > 20 * 1024) {
            return -1;
        }

        return size;
    }

    /**
     * Builds a big-endian 32-bit value. The top two bytes are rebuilt by shifting across the
     * byte3/byte4 and byte2/byte3 boundaries, the low two are byte5 and byte6 unchanged, and byte1
     * is ignored. Example: byte4 0x01 and byte3 0x80 give 0x03 as the top byte.
     */
    private int decodeSamples(byte byte1, byte byte2, byte byte3, byte byte4, byte byte5, byte byte6) {
        int[] temp = new int[4];
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (((byte3 & 0x80) >> 7) + ((byte4 & 0x7F) << 1));
        bytes[1] = (byte) (((byte2 & 0x80) >> 7) + ((byte3 & 0x7F) << 1));
        bytes[2] = byte5;
        bytes[3] = byte6;
        int sum = 0;
        for (int i = 0; i < bytes.length; ++i) {
            temp[i] = toUnsigned(bytes[i]) << (8 * (bytes.length - i - 1));
            sum += temp[i];
        }
        return sum;
    }

    /**
     * Takes bits 3 to 7 of byte1 shifted down two, adds the low three bits of byte2 at bit 5, then
     * shifts the sum left two. Example: byte1 0x08 and byte2 0x01 give (2 + 32) << 2 = 136.
     */
    private int combineBits(byte byte1, byte byte2) {
        int bitmask = 0xF8;
        int bits = (byte1 & bitmask) >> 2;
        bitmask = 0x07;
        bits += (byte2 & bitmask) << 5;
        bits = bits << 2;
        bitmask = 0x06;
        bits += (byte1 & bitmask) >> 8;
        return bits;
    }

    /**
     * The low two bits of byte1 give the channels, its upper six bits the sample width, and the
     * low seven bits of byte2 index the rate table; e.g. byte1 0x41 means 1 channel at 16 bits.
     */
    private void applyFormat(byte byte1, byte byte2, FrameInfo frameInfo) {
        int bitmask = 0x03;
        frameInfo.channels = (short) (byte1 & bitmask);
        bitmask = 0xFC;
        frameInfo.bitsPerSample = (short) ((byte1 & bitmask) >> 2);
        bitmask = 0x7F;
        frameInfo.sampleRate = sampleRate(byte2 & bitmask);
    }

    /**
     * Returns the byte's unsigned value, 0 to 255; the binary-string round trip leaves 256 + b
     * unchanged, so -1 gives 255.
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

    /**
     * Codes 0 to 5 map to the listed rates; any other code yields -1.
     */
    private static int sampleRate(int v) {
        switch (v) {
            case 0:
                return 8000;
            case 1:
                return 16000;
            case 2:
                return 22050;
            case 3:
                return 32000;
            case 4:
                return 44100;
            case 5:
                return 48000;
            default:
                return -1;
        }
    }
}
