package app.core.video.stream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Raw H.264 Annex-B stream (parser type 10): each frame is one NAL unit from its start code
 * 00 00 00 01 up to the next one. Frames are read straight from the stream.
 */
public class Parser93x extends StreamParser {
    private boolean synced;

    @Override
    public void parseHeader(FrameInfo frameInfo, byte[] buffer, int width, int height) {
        this.info = frameInfo;
        frameInfo.dataOffset = 0;
        frameInfo.frameSize = 0;
    }

    /**
     * Returns the size of the NAL unit read (start code included), or -1 when the stream ended
     * before a whole one.
     */
    @Override
    public int readFrame(Frame frame, byte[] buffer, int count, int offset, int size, InputStream in) throws IOException {
        frame.reset();
        int zeros = 0;
        if (!synced) {
            int b;
            while ((b = in.read()) >= 0) {
                if (b == 0) {
                    zeros++;
                } else if (b == 1 && zeros >= 3) {
                    break;
                } else {
                    zeros = 0;
                }
            }
            if (b < 0) {
                return -1;
            }
            synced = true;
        }
        byte[] one = new byte[1];
        frame.append(new byte[]{0, 0, 0, 1}, 0, 4);
        zeros = 0;
        int b;
        while ((b = in.read()) >= 0) {
            if (b == 1 && zeros >= 3) {
                frame.setSize(frame.getSize() - 3);
                return frame.getSize();
            }
            zeros = b == 0 ? zeros + 1 : 0;
            one[0] = (byte) b;
            frame.append(one, 0, 1);
        }
        synced = false;
        return frame.getSize() > 4 ? frame.getSize() : -1;
    }
}
