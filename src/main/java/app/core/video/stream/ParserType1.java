package app.core.video.stream;

import app.core.video.io.StreamUtils;

/**
 * MJPEG over HTTP multipart: each part has headers with a Content-Length, a blank line, then the
 * JPEG image.
 */
public class ParserType1 extends StreamParser {
    private static final byte[] LENGTH = "Content-Length:".getBytes();
    private static final byte[] LENGTH_LOWER = "content-length:".getBytes();
    private static final byte[] HEADER_END = "\r\n\r\n".getBytes();

    @Override
    public void parseHeader(FrameInfo frameInfo, byte[] buffer, int width, int height) {
        this.info = frameInfo;
        frameInfo.remainLength = 0;
        int at = StreamUtils.indexOf(buffer, 0, buffer.length, LENGTH);
        if (at < 0) {
            at = StreamUtils.indexOf(buffer, 0, buffer.length, LENGTH_LOWER);
        }
        if (at < 0) {
            // Keep a tail long enough to hold the start of a header split by the read
            noFrame(frameInfo, buffer, buffer.length - LENGTH.length);
            return;
        }
        int end = StreamUtils.indexOf(buffer, at, buffer.length, HEADER_END);
        if (end < 0) {
            noFrame(frameInfo, buffer, at);
            return;
        }
        int size = 0;
        boolean digits = false;
        for (int i = at + LENGTH.length; i < end; i++) {
            char c = (char) buffer[i];
            if (c >= '0' && c <= '9') {
                size = size * 10 + (c - '0');
                digits = true;
            } else if (digits || (c != ' ' && c != '\t')) {
                break;
            }
        }
        frameInfo.dataOffset = end + HEADER_END.length;
        frameInfo.frameSize = digits ? size : 0;
        frameInfo.frameType = frameType(buffer, frameInfo.dataOffset);
        frameInfo.timestamp = System.currentTimeMillis();
        if (!digits) {
            noFrame(frameInfo, buffer, frameInfo.dataOffset);
        }
    }

    /** 1 for a picture that decodes alone (every JPEG). */
    protected int frameType(byte[] buffer, int offset) {
        return 1;
    }
}
