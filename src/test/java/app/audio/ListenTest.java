package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.audio.info.AudioInfo;
import app.rentefen.model.CameraModel;
import standin.CameraStandIn;

/**
 * The camera's µ-law audio stream goes through the parse thread (UlawParser, or G726Parser for
 * APPRO's ACAS.cgi; G.711) and the play thread to AudioTrack as 16-bit PCM at the format the
 * stream announced.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenTest {
    private CameraStandIn camera;

    @Before
    public void setUp() throws Exception {
        camera = new CameraStandIn().start(0, 0, 0);
    }

    @After
    public void tearDown() {
        camera.stop();
    }

    @Test
    public void ulawStreamPlaysAsPcm() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + camera.getHttpPort() + "/audio/ACAS-ULAW.cgi").openConnection();
        conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(("admin:" + camera.password).getBytes()));
        InputStream stream = conn.getInputStream();

        AudioInfo info = new AudioInfo();
        info.setUlaw(true);
        info.setModel(CameraModel.APPRO);
        AudioPlayer player = new AudioPlayer(info);
        List<Object[]> events = new CopyOnWriteArrayList<Object[]>();
        player.setListener(new AudioPlayer.Listener() {
            @Override
            public void onEvent(int message, Object obj) {
                events.add(new Object[]{message, obj});
            }
        });
        player.setLoop(true);
        player.setPaused(false);
        player.play(stream);

        AudioPlayer.AudioConfig config = null;
        ByteBuffer pcm = null;
        for (int i = 0; i < 100 && pcm == null; i++) {
            Thread.sleep(50);
            for (Object[] e : events) {
                if ((Integer) e[0] == 201504) {
                    config = (AudioPlayer.AudioConfig) e[1];
                } else if ((Integer) e[0] == 201503) {
                    pcm = (ByteBuffer) e[1];
                }
            }
        }
        player.stop();

        assertEquals(8000, config.sampleRate);
        assertEquals(1, config.channels);
        assertTrue(pcm != null);
        // The first samples are the stand-in's tone, decoded: 0, then about 8000 * sin(pi/8)
        ByteBuffer b = ByteBuffer.wrap(pcm.array()).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0, b.getShort(0), 8);
        assertEquals(3061, b.getShort(2), 120);
    }

    @Test
    public void streamEndingInsideAFrameLetsTheParseThreadStop() throws Exception {
        // the 41-byte stream header, then a frame's 20-byte header and 340 of its 400 bytes
        byte[] cut = fetch("/audio/ACAS-ULAW.cgi", 41 + 20 + 340);
        final CountDownLatch closed = new CountDownLatch(1);
        InputStream stream = new ByteArrayInputStream(cut) {
            @Override
            public void close() {
                closed.countDown();
            }
        };

        AudioInfo info = new AudioInfo();
        info.setUlaw(true);
        info.setModel(CameraModel.APPRO);
        AudioPlayer player = new AudioPlayer(info);
        player.play(stream);
        Thread.sleep(300);
        player.stop();

        assertTrue(closed.await(1, TimeUnit.SECONDS));
    }

    @Test
    public void smallerUlawFrameAfterTheFirstPlaysOnlyItsOwnSamples() throws Exception {
        // the 41-byte stream header and three frames of a 20-byte header and 400 bytes
        byte[] three = fetch("/audio/ACAS-ULAW.cgi", 41 + 3 * 420);
        // the second frame cut to 360 bytes, its size field (12..15, seven bits a byte) saying so
        int second = 41 + 420, size = 360;
        three[second + 12] = (byte) ((size & 0x7F) << 1);
        three[second + 13] = (byte) (((size >> 8) << 1) | ((size & 0xFF) >> 7));
        ByteArrayOutputStream cut = new ByteArrayOutputStream();
        cut.write(three, 0, second + 20 + size);
        cut.write(three, second + 420, 420);
        InputStream stream = new ByteArrayInputStream(cut.toByteArray());

        AudioInfo info = new AudioInfo();
        info.setUlaw(true);
        info.setModel(CameraModel.APPRO);
        List<Integer> written = threeFramesPlayed(info, stream);

        // 16-bit PCM, two bytes a sample: 400 samples, then 360, then 400
        assertEquals(Arrays.asList(800, 720, 800), written);
    }

    @Test
    public void smallerG711FrameOnApproPlaysOnlyItsOwnSamples() throws Exception {
        // three frames of a 40-byte header and 480 bytes of G.711
        byte[] three = fetch("/audio/ACAS.cgi", 3 * 520);
        // the second frame cut to 476 bytes, its size (little-endian at 8) saying so
        int size = 476;
        ByteBuffer.wrap(three).order(ByteOrder.LITTLE_ENDIAN).putInt(520 + 8, size);
        ByteArrayOutputStream cut = new ByteArrayOutputStream();
        cut.write(three, 0, 520 + 40 + size);
        cut.write(three, 2 * 520, 520);
        InputStream stream = new ByteArrayInputStream(cut.toByteArray());

        AudioInfo info = new AudioInfo();
        info.setModel(CameraModel.APPRO);
        List<Integer> written = threeFramesPlayed(info, stream);

        // 16-bit PCM, two bytes a sample: 480 samples, then 476, then 480
        assertEquals(Arrays.asList(960, 952, 960), written);
    }

    /** Plays the stream and returns the length of each PCM buffer written to the track, up to three. */
    List<Integer> threeFramesPlayed(AudioInfo info, InputStream stream) throws Exception {
        AudioPlayer player = new AudioPlayer(info);
        List<Integer> written = new CopyOnWriteArrayList<Integer>();
        player.setListener(new AudioPlayer.Listener() {
            @Override
            public void onEvent(int message, Object obj) {
                if (message == 201503) {
                    written.add(((ByteBuffer) obj).position());
                }
            }
        });
        player.setLoop(true);
        player.setPaused(false);
        player.play(stream);
        for (int i = 0; i < 100 && written.size() < 3; i++) {
            Thread.sleep(50);
        }
        player.stop();
        return written;
    }

    /** The first bytes of the camera stand-in's audio stream at the path. */
    byte[] fetch(String path, int length) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + camera.getHttpPort() + path).openConnection();
        conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(("admin:" + camera.password).getBytes()));
        InputStream in = conn.getInputStream();
        byte[] bytes = new byte[length];
        for (int n = 0; n < bytes.length; ) {
            n += in.read(bytes, n, bytes.length - n);
        }
        conn.disconnect();
        return bytes;
    }
}
