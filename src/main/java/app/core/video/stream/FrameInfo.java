package app.core.video.stream;

/**
 * What a parser found in the read buffer: where the frame's data starts, how long it is, and the
 * bytes left over after it that start the next read.
 */
public class FrameInfo {
    public int dataOffset;
    public int frameSize;
    public int frameType;
    public long timestamp;
    public byte[] remainData = new byte[1024];
    public int remainLength;
}
