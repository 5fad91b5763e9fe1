package app.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.camera.model.AppSettings;
import app.camera.model.PlaybackState;
import app.dialog.DialogFactory;
import app.http.client.ConnectionConfig;
import app.res.drawable.ViewIds;
import com.drarano.mydlink.lite20.a.LiteConfig;
import app.analytics.ActivityUtil;
import app.ui.dialog.CustomDialog;
import app.rentefen.model.CameraModel;
import app.ui.base.DataManager;
import com.drarano.framework.ui.control.AdapterItem;
import com.drarano.mydlink.common.TimezoneUtil;
import com.drarano.mydlink.fragment.view.MotionDetection;
import com.drarano.mydlink.fragment.view.SoundDetection;
import standin.CameraStandIn;

/**
 * The camera settings screens against the camera stand-in: each reads the camera's values through
 * the CameraController live view registered in SessionRegistry, saves, and a new screen reads the saved values back.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowFrameTextureView.class)
public class CameraSettingsScreensTest {

    public static class HostActivity extends DialogFactory {
        @Override
        protected Fragment createStartFragment() {
            return new Fragment();
        }

        @Override
        protected Object newPresenter() {
            return new DataManager();
        }

        @Override
        public void onNavigate(String action, Object object) {
        }

        @Override
        public void onEvent(String event, Object data) {
        }

        @Override
        public void addActivityResultListener(ActivityResultListener listener) {
        }

        @Override
        public void removeActivityResultListener(ActivityResultListener listener) {
        }
    }

    CameraStandIn camera;
    com.drarano.mydlink.lite20.MainActivity main;
    org.robolectric.android.controller.ActivityController<HostActivity> host;
    HostActivity activity;
    AppSettings data;

    @Before
    public void setUp() throws Exception {
        com.drarano.mydlink.lite20.StartHost.standIns();
        com.drarano.mydlink.lite20.StartHost.prepareApp();
        camera = new CameraStandIn().start(0, 0, 0);
        // the tunnel manager reaches the camera on this machine (its local probe)
        System.setProperty("mydlink.camera.ports", camera.getHttpPort() + "," + camera.getHttpsPort() + ",1,1");
        main = Robolectric.buildActivity(com.drarano.mydlink.lite20.MainActivity.class).setup().get();
        host = Robolectric.buildActivity(HostActivity.class).setup();
        activity = host.get();
        LiteConfig.getInstance().loadConfig(ActivityUtil.readAsset("cfg_devices.json", activity));
        PlaybackState device = LiveViewScreensTest.cameraEntry(camera, "30001", "", camera.mac.replace(":", ""));
        data = LiveViewScreensTest.settings(main, java.util.Arrays.asList(device));
        // the camera's session is the one live view's connect registers
        LiveViewScreensTest.openLiveView(main, data);
        activity.getDataManager().setValue("id_camera_data", data);
    }

    @After
    public void tearDown() {
        // Screens end their camera work when paused, before the next test's camera takes over.
        host.pause().stop().destroy();
        LiveViewScreensTest.closeLiveView(main, data.getPlaybackList());
        System.clearProperty("mydlink.camera.ports");
        camera.stop();
    }

    /** Waits for the result, letting the main looper's clock run with the wait so that delayed messages are delivered. */
    void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (condition.call())
                return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    <T extends Fragment> T open(T f) {
        activity.addFragment(f, f.getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idle();
        return f;
    }

    String stored(String cgi, String key) {
        synchronized (camera) {
            return camera.cgi.get(cgi) == null ? null : camera.cgi.get(cgi).get(key);
        }
    }

    public View row(CameraSettingsFragment f, int id) {
        ListView list = f.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof AdapterItem && Integer.valueOf(id).equals(((AdapterItem) item).getTag()))
                return list.getAdapter().getView(i, null, list);
        }
        throw new AssertionError("no row " + id);
    }

    /** J25: settings from the camera menu read the camera's LED, privacy and startup chime; name, LED, privacy and chime changed on the screen are kept by the camera. */
    @Test
    public void settingsScreenSavesNameLedAndPrivacy() throws Exception {
        data.getPlayback().setDeviceName("Hall");
        data.getPlayback().setOnline(true);
        CameraMenuFragment menu = open(new CameraMenuFragment());
        ((android.widget.GridView) menu.getView().findViewById(ViewIds.features).findViewById(ViewIds.gridview)).performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        CameraSettingsFragment f = (CameraSettingsFragment) activity.getFragmentManager().findFragmentByTag("CamSettings");
        await(() -> f.lullabyLedReady && f.privacyReady && f.startupChimeReady && f.lullabyLedOn && !f.privacyModeOn && f.startupChimeOn);

        row(f, 7).performClick();
        row(f, 15).performClick();
        row(f, 17).performClick();
        row(f, 1).performClick();
        ((TextView) f.editNameDialog.findViewById(ViewIds.editInput)).setText("Loft stairs");
        f.editNameDialog.findViewByTag(CustomDialog.firstViewId).performClick();
        await(() -> "off".equals(stored("/config/led.cgi", "led")) && "yes".equals(stored("/config/privacy.cgi", "enable"))
                && "no".equals(stored("/users/bootup_music.cgi", "enable"))
                && "Loft stairs".equals(data.getPlayback().getDeviceName()));
        assertEquals("Loft stairs", stored("/config/camera_info.cgi", "name"));

        CameraSettingsFragment again = open(new CameraSettingsFragment());
        await(() -> again.lullabyLedReady && again.privacyReady && again.startupChimeReady && !again.lullabyLedOn && again.privacyModeOn && !again.startupChimeOn);
    }

    /** J30: the list marks the camera's zone; picking another and Apply saves it on the camera. */
    @Test
    public void timezoneScreenSavesTheChosenZone() throws Exception {
        List<TimezoneUtil.TimezoneEntry> zones = new ArrayList<TimezoneUtil.TimezoneEntry>();
        for (String index : new String[]{"20", "21"}) {
            TimezoneUtil.TimezoneEntry zone = new TimezoneUtil.TimezoneEntry();
            zone.index = index;
            zone.name = "Zone " + index;
            zones.add(zone);
        }
        TimezoneUtil.getInstance().setTimezones(zones);
        TimezoneUtil.getInstance().setSelectedTimezone(zones.get(0));
        CamTimezoneFragment f = open(new CamTimezoneFragment());
        await(() -> zones.get(0).selected);

        ListView list = f.getListView();
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).performClick();
        f.onRightClicked();
        await(() -> TimezoneUtil.getInstance().getSelectedTimezone() == zones.get(1));
        assertEquals("21", stored("/config/datetime.cgi", "timezone"));
    }

    /** J28: the thresholds are read, a new upper bound is saved, and the range screen shows it. */
    @Test
    public void temperatureScreenSavesTheRange() throws Exception {
        camera.cgi.get("/config/thermal_detection.cgi").put("high_threshold", "30");
        camera.cgi.get("/config/thermal_detection.cgi").put("low_threshold", "10");
        camera.cgi.get("/config/thermal_detection.cgi").put("unit", "C");
        TemperatureDetectionFragment f = open(new TemperatureDetectionFragment());
        await(() -> f.highThreshold == 30 && f.lowThreshold == 10);

        f.settings.recordingMode = 35;
        f.onRightClicked();
        await(() -> "35".equals(stored("/config/thermal_detection.cgi", "high_threshold")));
        await(() -> f.highThreshold == 35);

        TemperatureRangeFragment range = open(new TemperatureRangeFragment());
        assertEquals("35 °C", ((TextView) range.getView().findViewById(com.drarano.mydlinkplus.R.id.textUpperBound)).getText().toString());
    }

    /** J26: the switch, level and mask are read; the mask grid clears the mask and the level is saved. */
    @Test
    public void motionScreenSavesLevelAndMask() throws Exception {
        camera.cgi.get("/config/motion.cgi").put("mbmask", "1100000000000000000000000");
        data.getDeviceConfig().signal = 1;
        MotionDetectionFragment f = open(new MotionDetectionFragment());
        await(() -> f.dataReady && f.settings.batteryLevel == 50);
        assertEquals("1100000000000000000000000", f.settings.deviceName);

        MotionDetectionPanel panel = open(new MotionDetectionPanel());
        ((SeekBar) panel.getView().findViewById(com.drarano.mydlinkplus.R.id.sliderSensitivity)).setProgress(80);
        panel.getView().findViewById(com.drarano.mydlinkplus.R.id.txtClear).performClick();
        // Two taps on the 5x5 grid, each followed by redraws: every tapped cell stays set.
        MotionDetection grid = panel.motionView;
        grid.layout(0, 0, 500, 500);
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(500, 500, android.graphics.Bitmap.Config.ARGB_8888));
        for (int x : new int[] { 50, 150 }) {
            long t = android.os.SystemClock.uptimeMillis();
            grid.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 50, 0));
            grid.onTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, x, 50, 0));
            grid.draw(canvas);
            grid.draw(canvas);
        }
        assertTrue(grid.getMaskString().startsWith("11000"));
        activity.getFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idle();
        f.onRightClicked();
        await(() -> "80".equals(stored("/config/motion.cgi", "sensitivity")));
        assertEquals("yes", stored("/config/motion.cgi", "enable"));
        assertEquals(f.settings.deviceName, stored("/config/motion.cgi", "mbmask"));
        assertTrue(f.settings.deviceName.matches("[0-9A-F]+") && !f.settings.deviceName.matches("F+"));
        // The camera's reported switch state is the one sent: the save succeeds, with no warning.
        await(() -> !f.settings.rotated);
    }

    /** J27: sound detection is read, switched on at a new level, and read back. */
    @Test
    public void soundScreenSavesTheLevel() throws Exception {
        data.getDeviceConfig().ptzPreset = 1;
        SoundDetectionFragment2 f = open(new SoundDetectionFragment2());
        await(() -> f.isLoad && f.sd_level == 50);
        f.deviceSet.soundLevel = 80;
        f.onRightClicked();
        await(() -> "80".equals(stored("/config/audio_detection.cgi", "sensitivity")));
        assertEquals("yes", stored("/config/audio_detection.cgi", "enable"));

        SoundDetectionFragment2 again = open(new SoundDetectionFragment2());
        await(() -> again.isLoad && again.sd_level == 80);
    }

    /** J27: the level screen streams the sound the camera hears and marks the saved threshold. */
    @Test
    public void soundLevelScreenStreamsTheCamerasLevel() throws Exception {
        data.getDeviceConfig().soundLevel = 70;
        SoundDetectionFragment f = open(new SoundDetectionFragment());
        await(() -> camera.radio.soundStreams == 1);
        SoundDetection graph = (SoundDetection) f.getView().findViewById(com.drarano.mydlinkplus.R.id.soundView);
        assertEquals(70, graph.getNewDBValue());
    }

    /** A save the camera does not answer shows the screen's warning dialog. */
    @Test
    public void failedSaveShowsTheWarning() throws Exception {
        TemperatureDetectionFragment f = open(new TemperatureDetectionFragment());
        await(() -> f.resumed);
        camera.stop();
        f.onRightClicked();
        await(() -> f.dialog != null && f.dialog.isShowing());
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
