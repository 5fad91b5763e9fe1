package com.drarano.mydlink.fragment.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.camera.model.AppSettings;
import app.analytics.ActivityUtil;
import app.camera.ui.LiveViewScreensTest;
import app.camera.ui.ShadowFrameTextureView;
import com.drarano.mydlink.lite20.a.LiteConfig;
import app.camera.model.PlaybackState;
import app.http.client.ConnectionConfig;
import com.drarano.mydlink.lite20.MainActivity;
import com.drarano.mydlink.lite20.StartHost;
import app.res.drawable.ViewIds;
import app.rentefen.model.CameraModel;
import standin.CameraStandIn;

/**
 * J22: the live view's lullaby, speaker and brightness panels read the camera's state and send the
 * user's change to the camera stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFrameTextureView.class)
public class LiveViewPanelsTest {
    CameraStandIn camera;
    MainActivity activity;
    AppSettings data;

    @Before
    public void setUp() throws Exception {
        StartHost.standIns();
        StartHost.prepareApp();
        camera = new CameraStandIn().start(0, 0, 0);
        // the tunnel manager reaches the camera on this machine (its local probe)
        System.setProperty("mydlink.camera.ports", camera.getHttpPort() + "," + camera.getHttpsPort() + ",1,1");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the account's camera (the device id is its account number); live view's connect registers its session
        LiteConfig.getInstance().loadConfig(ActivityUtil.readAsset("cfg_devices.json", activity));
        PlaybackState device = LiveViewScreensTest.cameraEntry(camera, "12345678", "", camera.mac.replace(":", ""));
        data = LiveViewScreensTest.settings(activity, Arrays.asList(device));
        LiveViewScreensTest.openLiveView(activity, data);
    }

    @After
    public void tearDown() {
        LiveViewScreensTest.closeLiveView(activity, data.getPlaybackList());
        System.clearProperty("mydlink.camera.ports");
        camera.stop();
    }

    void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    String stored(String path, String key) {
        synchronized (camera) {
            return camera.cgi.get(path) == null ? null : camera.cgi.get(path).get(key);
        }
    }

    void slideTo(SeekBar bar, int value) {
        bar.setProgress(value);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void speakerPanelShowsAndSetsTheCamerasVolume() throws Exception {
        SpeakerPanel panel = new SpeakerPanel(activity);
        panel.setup(data, ConnectionConfig.Protocol.ONLY_HTTP);
        await(() -> panel.volumeSeekBar.isEnabled());
        assertEquals(50, panel.volumeSeekBar.getProgress());
        slideTo(panel.volumeSeekBar, 78);
        await(() -> "80".equals(stored("/config/speaker.cgi", "volume")));
    }

    @Test
    public void brightnessPanelShowsAndSetsTheCamerasBrightness() throws Exception {
        Map<String, String> sensor = new LinkedHashMap<String, String>();
        sensor.put("brightness", "30");
        camera.cgi.put("/config/sensor.cgi", sensor);
        BrightessPanel panel = new BrightessPanel(activity);
        panel.setup(data, ConnectionConfig.Protocol.ONLY_HTTP);
        await(() -> panel.brightnessSeekBar.isEnabled());
        assertEquals(30, panel.brightnessSeekBar.getProgress());
        slideTo(panel.brightnessSeekBar, 57);
        await(() -> "50".equals(stored("/config/sensor.cgi", "brightness")));
    }

    @Test
    public void lullabyPanelListsTheCamerasMusicAndPlaysIt() throws Exception {
        LullabyPanel panel = new LullabyPanel(activity);
        panel.bind(data, ConnectionConfig.Protocol.ONLY_HTTP);
        await(() -> panel.sysMusicNames.size() == 2 && panel.playButton.isEnabled());
        assertEquals("Twinkle", panel.sysMusicNames.get(1));
        panel.findViewById(ViewIds.imgLullabyPlay).performClick();
        await(() -> "Brahms".equals(camera.playing));
        await(() -> data.getDeviceConfig().loopSettings.isShuffle());
        assertTrue(panel.volumeSeekBar.isEnabled());
    }
}
