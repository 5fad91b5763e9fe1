package app.camera.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drarano.media.ui.MediaView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.camera.model.AppSettings;
import app.camera.model.PlaybackState;
import com.drarano.mydlink.lite20.MainActivity;
import com.drarano.mydlink.lite20.StartHost;
import app.analytics.ActivityUtil;
import app.camera.ui.LiveViewScreensTest;
import com.drarano.mydlink.lite20.a.LiteConfig;
import app.rentefen.model.DeviceInfo;
import standin.CameraStandIn;

/**
 * J16 through the player controller as live view drives it: stream_info.cgi, the profile chosen
 * by resolution, the MJPEG stream URL, then the media view playing frames from the camera; J18:
 * the camera's audio, opened through the camera session live view registers, plays.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamTest {
    private CameraStandIn camera;

    private MainActivity activity;
    private AppSettings settings;

    @Before
    public void setUp() throws Exception {
        StartHost.standIns();
        StartHost.prepareApp();
        camera = new CameraStandIn().start(0, 0, 0);
        // the tunnel manager reaches the camera on this machine (its local probe)
        System.setProperty("mydlink.camera.ports", camera.getHttpPort() + "," + camera.getHttpsPort() + ",1,1");
    }

    @After
    public void tearDown() {
        if (settings != null) {
            LiveViewScreensTest.closeLiveView(activity, settings.getPlaybackList());
        }
        System.clearProperty("mydlink.camera.ports");
        camera.stop();
    }

    @Test
    public void localCameraStreamsToTheMediaView() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the account's camera through DeviceHelper's joins, found on the LAN at this address
        LiteConfig.getInstance().loadConfig(ActivityUtil.readAsset("cfg_devices.json", activity));
        PlaybackState cam = LiveViewScreensTest.cameraEntry(camera, "7", "", camera.mac.replace(":", ""));
        MediaView view = new MediaView(activity);
        List<Integer> events = new CopyOnWriteArrayList<Integer>();
        view.setListener(new MediaView.MediaListener() {
            @Override
            public void onMediaEvent(int action, Object result) {
                events.add(action);
            }
        });

        // the camera session as live view registers it when it connects
        settings = LiveViewScreensTest.settings(activity, java.util.Arrays.asList(cam));
        LiveViewScreensTest.openLiveView(activity, settings);

        // live view's player, shown on this view from the start
        PlayerController player = PlayerRegistry.getInstance().find(cam.getSessionKey());
        player.stopPlayback(true, true);
        player.setMediaView(view);
        player.startPlayback();
        for (int i = 0; i < 200 && !(events.contains(1895) && player.getAudioFormat().sampleRate == 8000); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        player.stopPlayback(true, true);

        assertEquals("MJPEG", cam.getProfileInfo().getProfileType());
        assertEquals("320x240", cam.getProfileInfo().getProfileRes());
        assertEquals(1, cam.getCodecType());
        assertTrue(events.toString(), events.contains(1895));
        assertEquals(8000, player.getAudioFormat().sampleRate);
    }
}
