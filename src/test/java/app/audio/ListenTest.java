package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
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
 * The camera's µ-law audio stream goes through the parse thread (UlawParser, G.711) and the
 * play thread to AudioTrack as 16-bit PCM at the format the stream announced.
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
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + camera.getHttpPort() + "/audio/ACAS-ULAW.cgi").openConnection();
        conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(("admin:" + camera.password).getBytes()));
        InputStream in = conn.getInputStream();
        // the 41-byte stream header, then a frame's 20-byte header and 340 of its 400 bytes
        byte[] cut = new byte[41 + 20 + 340];
        for (int n = 0; n < cut.length; ) {
            n += in.read(cut, n, cut.length - n);
        }
        conn.disconnect();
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
}
