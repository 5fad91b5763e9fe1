package app.core.video.stream;

import app.core.video.io.StreamUtils;

/**
 * NVR packets (parser types 8 and 9): a little-endian int giving the header length (28 or 32),
 * the header (payload length at 4, response flag 128 at 18), a 12-byte packet header, then the
 * payload of length - 12 bytes. Responses carry a 12-byte reply and no frame.
 */
public class ParserType8 extends StreamParser {

    @Override
    public void parseHeader(FrameInfo frameInfo, byte[] buffer, int width, int height) {
        this.info = frameInfo;
        frameInfo.remainLength = 0;
        for (int i = 0; i + 4 <= buffer.length; i++) {
            int headerLength = StreamUtils.bytesToInt(buffer, i);
            if (headerLength != 28 && headerLength != 32) {
                continue;
            }
            int start = i + 4 + headerLength + 12;
            if (start > buffer.length) {
                noFrame(frameInfo, buffer, i);
                return;
            }
            if (StreamUtils.bytesToShort(buffer, i + 4 + 18) == 128) {
                noFrame(frameInfo, buffer, start);
                return;
            }
            int length = StreamUtils.bytesToInt(buffer, i + 4 + 4);
            if (length < 12 || length > 262144) {
                continue;
            }
            frameInfo.dataOffset = start;
            frameInfo.frameSize = length - 12;
            frameInfo.frameType = StreamUtils.bytesToShort(buffer, i + 4 + headerLength);
            frameInfo.timestamp = StreamUtils.bytesToInt(buffer, i + 4 + headerLength + 4) & 0xFFFFFFFFL;
            return;
        }
        noFrame(frameInfo, buffer, buffer.length - 3);
    }
}
