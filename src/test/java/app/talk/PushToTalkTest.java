package app.talk;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import app.audio.info.AudioInfo;
import app.rentefen.model.CameraModel;
import standin.CameraTalkStandIn;

/**
 * J19: push-to-talk records the microphone, codes it as µ-law and posts it in WAV-headed chunks
 * to /dev2/dgtalkie.cgi after the Digest handshake; the camera stand-in receives the chunks.
 */
@RunWith(RobolectricTestRunner.class)
public class PushToTalkTest {
    private CameraTalkStandIn camera;

    @Before
    public void setUp() throws Exception {
        camera = new CameraTalkStandIn(0, "secret").start();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int n;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i + 1 < sizeInBytes; i += 2) {
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 500 * n++ / 8000.0));
                    audioData[offsetInBytes + i] = (byte) s;
                    audioData[offsetInBytes + i + 1] = (byte) (s >> 8);
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        camera.stop();
    }

    @Test
    public void talkChunksReachTheCamera() throws Exception {
        AudioInfo info = new AudioInfo();
        info.setModel(CameraModel.APPRO);
        info.setAlias("admin");
        info.setPassword("secret");
        Push2TalkService talk = Push2TalkService.getInstance();
        talk.setSession(info);
        talk.setTag("127.0.0.1");
        talk.setMode(camera.port());

        talk.startTalk();
        for (int i = 0; i < 100 && camera.chunks() < 3; i++) {
            Thread.sleep(50);
        }
        talk.stopTalk();
        talk.stopService();

        assertTrue("chunks " + camera.chunks(), camera.chunks() >= 3);
        // 1024 recorded bytes (512 samples) become 512 µ-law bytes per chunk
        assertTrue(camera.audioBytes() >= 3 * 512);
    }
}
