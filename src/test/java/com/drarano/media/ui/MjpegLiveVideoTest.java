package com.drarano.media.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.drarano.Decoder.Video.DecoderFactory.CodecType;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.CameraStandIn;

/**
 * Live view's video half: the media view opens the camera's MJPEG stream with Basic auth, the
 * player splits it into frames (parser type 1) and hands them to the MJPEG decoder until the
 * view reports frames ready.
 */
@RunWith(RobolectricTestRunner.class)
public class MjpegLiveVideoTest {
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
    public void mjpegStreamReachesTheDecoder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediaView view = new MediaView(activity);
        MediaConfig config = new MediaConfig();
        config.setCodec(CodecType.MJPEG);
        config.setBufferSize(1);
        config.setBrightness(320);
        config.setContrast(240);
        config.setStreamType(MediaConfig.StreamType.STREAMING);
        config.setName("admin");
        config.setPath(camera.password);
        view.setConfig(config);
        List<Integer> events = new CopyOnWriteArrayList<Integer>();
        view.setListener(new MediaView.MediaListener() {
            @Override
            public void onMediaEvent(int action, Object result) {
                events.add(action);
            }
        });

        view.playVideo("http://127.0.0.1:" + camera.getHttpPort() + "/video/mjpg.cgi");
        for (int i = 0; i < 150 && !events.contains(1895); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        view.stopVideo();

        assertTrue(events.toString(), events.contains(1891));
        assertTrue(events.toString(), events.contains(1895));
    }
}
