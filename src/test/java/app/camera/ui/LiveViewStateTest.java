package app.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.camera.stream.SessionRegistry;
import app.http.client.ConnectionConfig;
import app.obtevel.control.CameraController;
import app.rentefen.model.CameraModel;
import app.rentefen.model.DeviceInfo;
import app.res.drawable.ViewIds;
import com.drarano.mydlink.lite20.StartHost;
import standin.CameraStandIn;

/**
 * Live view asks the camera for its state once the stream plays: the mic, speaker, white light and
 * detector states show on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowFrameTextureView.class, StartHost.FrameworkTabHost.class, StartHost.FrameworkTabSpec.class, StartHost.LoadingWebView.class})
public class LiveViewStateTest {
    CameraStandIn camera;
    LiveViewFragment f;

    @Before
    public void setUp() throws Exception {
        StartHost.standIns();
        StartHost.prepareApp();
        camera = RemoteCameraLiveViewTest.seedCamera();
    }

    @After
    public void tearDown() {
        if (f != null) {
            LiveViewScreensTest.closeLiveView((com.drarano.mydlink.lite20.MainActivity) f.getActivity(), java.util.Arrays.asList(f.device));
        }
        System.clearProperty("mydlink.camera.ports");
        camera.stop();
    }

    /** From the start: the account's camera tapped in the list, until live view has asked it for its state. */
    void open() throws Exception {
        f = RemoteCameraLiveViewTest.fromTheStart();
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
        assertEquals(f.getString(com.drarano.mydlinkplus.R.string.two_way_audio_speaker_off),
                ShadowToast.getTextOfLatestToast());
        assertFalse(f.view.findViewById(ViewIds.imgTalkie).isSelected());
    }
}
