package app.core.video.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import app.core.video.io.StreamUtils;

/**
 * Frame boundaries in each stream parser, driven the way VideoPlayer's queue loop drives them:
 * a 1024-byte buffer, leftovers carried to the front of the next read.
 */
public class StreamParserTest {

    static byte[] part(byte[] payload) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(("--video boundary--\r\nContent-Type: image/jpeg\r\nContent-Length: " + payload.length + "\r\n\r\n").getBytes());
        out.write(payload);
        out.write("\r\n".getBytes());
        return out.toByteArray();
    }

    static byte[] filled(int size, int seed) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            b[i] = (byte) (seed + i * 7);
        }
        return b;
    }

    /** The queue loop of VideoPlayer.QueueTask, without the decoder and its sleeps. */
    static List<byte[]> run(StreamParser parser, InputStream in, int maxMisses) throws IOException {
        List<byte[]> frames = new ArrayList<byte[]>();
        FrameInfo info = new FrameInfo();
        byte[] bytes = new byte[1024];
        int misses = 0;
        while (misses < maxMisses) {
            System.arraycopy(info.remainData, 0, bytes, 0, info.remainLength);
            int n = StreamUtils.read(in, bytes, info.remainLength, bytes.length - info.remainLength);
            if (n == -1 && info.remainLength == 0) {
                break;
            }
            int count = Math.max(n, 0) + info.remainLength;
            if (count < bytes.length) {
                Arrays.fill(bytes, count, bytes.length, (byte) 0);
            }
            parser.parseHeader(info, bytes, 320, 240);
            if (info.frameSize <= 0) {
                misses++;
                continue;
            }
            Frame frame = new Frame();
            parser.readFrame(frame, bytes, count, info.dataOffset, info.frameSize, in);
            frames.add(Arrays.copyOf(frame.getData(), frame.getSize()));
        }
        return frames;
    }

    @Test
    public void multipartFramesWholeSplitAndDamaged() throws IOException {
        byte[] small = filled(200, 1);
        byte[] large = filled(5000, 2);
        byte[] third = filled(300, 3);
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        s.write(part(small));
        s.write(part(large));
        s.write(filled(40, 9));            // damage: bytes with no header
        s.write(part(third));
        List<byte[]> frames = run(new ParserType1(), new ByteArrayInputStream(s.toByteArray()), 3);
        assertEquals(3, frames.size());
        assertArrayEquals(small, frames.get(0));
        assertArrayEquals(large, frames.get(1));
        assertArrayEquals(third, frames.get(2));
    }

    @Test
    public void headerSplitAcrossReadsIsKept() throws IOException {
        byte[] junk = filled(1000, 5);      // the next header starts 24 bytes before the buffer end
        byte[] jpeg = filled(100, 6);
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        s.write(junk);
        s.write(part(jpeg));
        List<byte[]> frames = run(new ParserType4(), new ByteArrayInputStream(s.toByteArray()), 2);
        assertEquals(1, frames.size());
        assertArrayEquals(jpeg, frames.get(0));
    }

    @Test
    public void h264PartsAreTypedByTheirFirstNal() throws IOException {
        FrameInfo info = new FrameInfo();
        byte[] buf = new byte[1024];
        byte[] idr = part(new byte[]{0, 0, 0, 1, 0x65, 1, 2});
        System.arraycopy(idr, 0, buf, 0, idr.length);
        new ParserType160().parseHeader(info, buf, 0, 0);
        assertEquals(1, info.frameType);
        byte[] p = part(new byte[]{0, 0, 0, 1, 0x41, 1, 2});
        System.arraycopy(p, 0, buf, 0, p.length);
        new ParserType2().parseHeader(info, buf, 0, 0);
        assertEquals(2, info.frameType);
        assertEquals(7, info.frameSize);
    }

    @Test
    public void annexBUnitsAreSplitAtStartCodes() throws IOException {
        byte[] stream = {9, 9, 0, 0, 0, 1, 0x67, 5, 0, 0, 0, 1, 0x65, 7, 7, 0, 0, 0, 1, 0x41, 3};
        Parser93x parser = new Parser93x();
        InputStream in = new ByteArrayInputStream(stream);
        Frame frame = new Frame();
        assertEquals(6, parser.readFrame(frame, null, 0, 0, 0, in));
        assertArrayEquals(new byte[]{0, 0, 0, 1, 0x67, 5}, Arrays.copyOf(frame.getData(), 6));
        assertEquals(7, parser.readFrame(frame, null, 0, 0, 0, in));
        assertEquals(6, parser.readFrame(frame, null, 0, 0, 0, in));
        assertEquals(-1, parser.readFrame(frame, null, 0, 0, 0, in));
    }

    static byte[] nvrPacket(int flag, byte[] payload) {
        byte[] b = new byte[4 + 28 + 12 + payload.length];
        java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        bb.putInt(0, 28);
        bb.putInt(8, payload.length + 12);
        bb.putShort(4 + 18, (short) flag);
        bb.putShort(32, (short) 0x1002);
        System.arraycopy(payload, 0, b, 44, payload.length);
        return b;
    }

    @Test
    public void nvrPacketsSkipResponsesAndGarbage() throws IOException {
        byte[] payload = filled(1500, 4);
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        s.write(new byte[]{1, 2, 3});
        s.write(nvrPacket(0, payload));
        List<byte[]> frames = run(new ParserType8(), new ByteArrayInputStream(s.toByteArray()), 2);
        assertEquals(1, frames.size());
        assertArrayEquals(payload, frames.get(0));

        FrameInfo info = new FrameInfo();
        byte[] buf = Arrays.copyOf(nvrPacket(128, new byte[0]), 1024);
        new ParserType9().parseHeader(info, buf, 0, 0);
        assertEquals(0, info.frameSize);
    }
}
