package app.core.video.packet;

import java.io.IOException;
import java.io.InputStream;

import app.core.video.io.StreamUtils;
import app.core.video.stream.Frame;

/**
 * Reads a packet payload of a known length into a frame, chunk by chunk.
 */
public class FrameReader {

    public static void read(InputStream in, Frame frame, byte[] buffer, int chunkSize, int length) throws IOException {
        frame.reset();
        int left = length;
        while (left > 0) {
            int n = StreamUtils.read(in, buffer, 0, Math.min(chunkSize, left));
            if (n < 0) {
                throw new IOException("Stream ended inside a packet");
            }
            frame.append(buffer, 0, n);
            left -= n;
        }
    }
}
