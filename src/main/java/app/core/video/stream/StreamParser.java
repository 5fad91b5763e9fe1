package app.core.video.stream;

import java.io.IOException;
import java.io.InputStream;

import app.core.video.io.StreamUtils;

/**
 * Finds frames in a video stream. parseHeader looks at the read buffer and fills the FrameInfo;
 * readFrame and skipFrame then take the frame's bytes from the buffer and, for the rest, from the
 * stream, and keep whatever follows the frame in the FrameInfo for the next read.
 */
public abstract class StreamParser {
    protected FrameInfo info;

    public abstract void parseHeader(FrameInfo frameInfo, byte[] buffer, int width, int height);

    /**
     * Copies the frame that starts at offset into frame. Returns the frame size.
     */
    public int readFrame(Frame frame, byte[] buffer, int count, int offset, int size, InputStream in) throws IOException {
        frame.reset();
        int inBuffer = Math.max(0, Math.min(size, count - offset));
        frame.append(buffer, offset, inBuffer);
        int left = size - inBuffer;
        byte[] chunk = new byte[16384];
        while (left > 0) {
            int n = StreamUtils.read(in, chunk, 0, Math.min(chunk.length, left));
            if (n < 0) {
                throw new IOException("Stream ended inside a frame");
            }
            frame.append(chunk, 0, n);
            left -= n;
        }
        keepRemainder(buffer, offset + inBuffer, count);
        return frame.getSize();
    }

    public void skipFrame(byte[] buffer, int count, int offset, int size, InputStream in) throws IOException {
        int inBuffer = Math.max(0, Math.min(size, count - offset));
        int left = size - inBuffer;
        if (left > 0) {
            StreamUtils.readBytes(in, new byte[left]);
        }
        keepRemainder(buffer, offset + inBuffer, count);
    }

    protected void keepRemainder(byte[] buffer, int from, int count) {
        if (info == null) {
            return;
        }
        int length = Math.max(0, count - from);
        if (info.remainData.length < length) {
            info.remainData = new byte[length];
        }
        System.arraycopy(buffer, from, info.remainData, 0, length);
        info.remainLength = length;
    }

    /**
     * Marks "no frame here", keeping the buffer from keepFrom on for the next read.
     */
    protected void noFrame(FrameInfo frameInfo, byte[] buffer, int keepFrom) {
        frameInfo.frameSize = 0;
        frameInfo.dataOffset = 0;
        keepRemainder(buffer, keepFrom, buffer.length);
    }
}
