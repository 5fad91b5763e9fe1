package app.core.video.stream;

/**
 * H.264 in HTTP multipart parts (parser types 5 and 160): each part holds Annex-B NAL units.
 * A part starting with SPS (7) or an IDR slice (5) is a key frame (1), others are 2.
 */
public class ParserType160 extends ParserType1 {

    @Override
    protected int frameType(byte[] buffer, int offset) {
        int i = offset;
        while (i + 4 < buffer.length && buffer[i] == 0) {
            i++;
        }
        if (i + 1 < buffer.length && buffer[i] == 1 && i - offset >= 2) {
            int nal = buffer[i + 1] & 0x1F;
            return nal == 5 || nal == 7 ? 1 : 2;
        }
        return 2;
    }
}
