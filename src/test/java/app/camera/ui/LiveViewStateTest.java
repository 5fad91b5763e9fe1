package app.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.camera.model.AppSettings;
import app.analytics.ActivityUtil;
import com.drarano.mydlink.lite20.a.LiteConfig;
import app.camera.model.PlaybackState;
import app.camera.stream.SessionRegistry;
import app.http.client.ConnectionConfig;
import app.obtevel.control.CameraController;
import app.rentefen.model.CameraModel;
import app.rentefen.model.DeviceInfo;
import app.rentefen.model.ProfileEntry;
import app.res.drawable.ViewIds;
import standin.CameraStandIn;

/**
 * Live view asks the camera for its state once the stream plays: the PTZ presets (J21) fill the
 * preset list, a tap moves the camera there and the pad steps it; the mic, speaker, white light
 * and detector states show on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewStateTest {
    static final String KEY = "B0C554123456";
    CameraStandIn camera;
    CameraSettingsScreensTest.HostActivity activity;
    LiveViewFragment f;

    @Before
    public void setUp() throws Exception {
        camera = new CameraStandIn().start(0, 0, 0);
        activity = Robolectric.buildActivity(CameraSettingsScreensTest.HostActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (f != null) {
            f.stopAll();
        }
        camera.stop();
    }

    /** As the device list opens it: a local camera online, its AppSettings handed to the fragment. */
    void open() throws Exception {
        LiteConfig.getInstance().loadConfig(ActivityUtil.readAsset("cfg_devices.json", activity));
        PlaybackState device = LiveViewScreensTest.cameraEntry(camera, "30001", "", KEY);
        // found on the LAN at this address
        device.setLocal(true);
        device.setIp("127.0.0.1");
        device.setHttpPort(camera.getHttpPort());
        device.setLength(camera.getHttpPort());
        AppSettings data = new AppSettings();
        data.setPlayback(device);
        f = new LiveViewFragment(data);
        activity.addFragment(f, "CamLiveview");
        await(() -> f.stateQueried);
    }

    void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call())
                return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    String stored(String cgi, String key) {
        synchronized (camera) {
            return camera.cgi.get(cgi).get(key);
        }
    }

    @Test
    public void presetTapAndPadMoveTheCamera() throws Exception {
        open();
        ListView list = f.ptzPresetList;
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        int window = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("window".equals(((ProfileEntry) list.getAdapter().getItem(i)).getCodec()))
                window = i;
        }
        assertTrue(window >= 0);

        list.performItemClick(null, window, window);
        await(() -> "-60".equals(stored("/config/ptz_pos.cgi", "p")));
        assertEquals("10", stored("/config/ptz_pos.cgi", "t"));

        // The pad steps from there: right moves the pan by one step.
        f.view.findViewById(ViewIds.btnPtzRight).performClick();
        await(() -> "-50".equals(stored("/config/ptz_pos.cgi", "p")));
        assertEquals("10", stored("/config/ptz_pos.cgi", "t"));
    }

    @Test
    public void cameraStateShowsOnTheLiveView() throws Exception {
        synchronized (camera) {
            camera.cgi.get("/config/mic.cgi").put("enable", "no");
            camera.cgi.get("/config/speaker.cgi").put("enable", "no");
        }
        open();
        TextView temp = (TextView) f.view.findViewById(ViewIds.textObtevelTemp);
        await(() -> !f.view.findViewById(ViewIds.imgSound).isEnabled()
                && temp.getText().toString().startsWith("22"));
        assertTrue(f.view.findViewById(ViewIds.imgSnapshot).isEnabled());

        // The white light panel marks the camera's mode (off); Auto sets it on the camera.
        await(() -> f.view.findViewById(ViewIds.btnWhitelightOff).isSelected());
        f.view.findViewById(ViewIds.btnWhitelightAuto).performClick();
        await(() -> f.view.findViewById(ViewIds.btnWhitelightAuto).isSelected());
        assertEquals("auto", stored("/config/light_ctrl.cgi", "mode"));
        assertFalse(f.view.findViewById(ViewIds.btnWhitelightOff).isSelected());

        // Talk asks the speaker first: off, so the talk does not start and the user is told.
        f.view.findViewById(ViewIds.imgTalkie).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(com.drarano.mydlinkplus.R.string.two_way_audio_speaker_off),
                ShadowToast.getTextOfLatestToast());
        assertFalse(f.view.findViewById(ViewIds.imgTalkie).isSelected());
    }
}
