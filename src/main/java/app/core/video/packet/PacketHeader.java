package app.core.video.packet;

import app.core.video.io.StreamUtils;

/**
 * The 12-byte little-endian header before each NVR packet payload: type (short), channel (short),
 * timestamp (int), sequence (int).
 */
public class PacketHeader {
    private final byte[] bytes = new byte[12];

    public byte[] getBytes() {
        return bytes;
    }

    public void reset() {
        java.util.Arrays.fill(bytes, (byte) 0);
    }

    public short getType() {
        return StreamUtils.bytesToShort(bytes, 0);
    }

    public long getTimestamp() {
        return StreamUtils.bytesToInt(bytes, 4) & 0xFFFFFFFFL;
    }
}
