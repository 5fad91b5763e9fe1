package app.media.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.drarano.Decoder.Video.DecoderFactory.CodecType;

import app.core.video.stream.Frame;

/**
 * NVR stream packets (parser types 8 and 9) as VideoPlayer reads them: a little-endian header
 * length of 28 or 32, the payload length at 4, a response flag of 128 at 18, a 12-byte packet
 * header, then the payload.
 */
@RunWith(RobolectricTestRunner.class)
public class NvrPacketTest {

    static byte[] packet(int headerLength, int flag, short type, byte[] payload) {
        ByteBuffer b = ByteBuffer.allocate(4 + headerLength + 12 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0, headerLength);
        b.putInt(4 + 4, payload.length + 12);
        b.putShort(4 + 18, (short) flag);
        b.putShort(4 + headerLength, type);
        b.putInt(4 + headerLength + 4, 777);
        b.position(4 + headerLength + 12);
        b.put(payload);
        return b.array();
    }

    private VideoPlayer player(byte[]... packets) throws IOException {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        for (byte[] p : packets) {
            s.write(p);
        }
        VideoPlayer player = new VideoPlayer(RuntimeEnvironment.getApplication(), CodecType.H264, null);
        player.init(null, new ByteArrayInputStream(s.toByteArray()), null, 8);
        return player;
    }

    @Test
    public void framesAndResponsesAreTold() throws Exception {
        byte[] payload = new byte[3000];
        Arrays.fill(payload, (byte) 7);
        byte[] response = Arrays.copyOf(packet(32, 128, (short) 0, new byte[0]), 4 + 32 + 12);
        VideoPlayer player = player(packet(28, 0, (short) 0x1002, payload), response, packet(32, 0, (short) 0x1002, new byte[]{1, 2}));

        Frame frame = player.readPacket();
        assertArrayEquals(payload, Arrays.copyOf(frame.getData(), frame.getSize()));
        assertEquals(777, frame.getTimestamp());
        assertNull(player.readPacket());
        Frame next = player.readPacket();
        assertArrayEquals(new byte[]{1, 2}, Arrays.copyOf(next.getData(), next.getSize()));
    }

    @Test
    public void controlTypesCarryNoFrameAndBadHeadersFail() throws Exception {
        assertNull(player(packet(28, 0, (short) 0x4000, new byte[0])).readPacket());
        try {
            player(packet(40, 0, (short) 0x1002, new byte[4])).readPacket();
            fail();
        } catch (IOException expected) {
        }
    }
}
