package app.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.res.drawable.StringResources;
import app.res.drawable.ViewIds;
import app.ui.base.ScrollListFragment;
import app.ui.dialog.CustomDialog;
import com.drarano.framework.ui.control.AdapterItem;
import com.drarano.mydlink.common.TimezoneUtil;
import com.drarano.mydlink.fragment.view.MotionDetection;
import com.drarano.mydlink.fragment.view.SoundDetection;
import com.drarano.mydlink.lite20.StartHost;
import com.drarano.mydlinkplus.R;

/**
 * The camera settings screens from the start (live view, its menu, Settings, a row) against the seed camera's
 * stand-in: each reads the camera's values, saves the user's change, and a new screen reads the saved values back.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {ShadowFrameTextureView.class, StartHost.FrameworkTabHost.class, StartHost.FrameworkTabSpec.class})
public class CameraSettingsScreensTest {
    RemoteCameraLiveViewTest route;

    @Before
    public void setUp() throws Exception {
        StartHost.standIns();
        StartHost.prepareApp();
        route = new RemoteCameraLiveViewTest();
        route.camera = RemoteCameraLiveViewTest.seedCamera();
    }

    @After
    public void tearDown() {
        route.tearDown();
    }

    static void await(BooleanSupplier condition) throws Exception {
        assertTrue(StartHost.waitFor(condition, 40000));
    }

    String stored(String cgi, String key) {
        synchronized (route.camera) {
            return route.camera.cgi.get(cgi) == null ? null : route.camera.cgi.get(cgi).get(key);
        }
    }

    /** The list's row with this id, as the list draws it. */
    public View row(ScrollListFragment f, int id) {
        ListView list = f.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof AdapterItem && Integer.valueOf(id).equals(((AdapterItem) item).getTag()))
                return list.getAdapter().getView(i, null, list);
        }
        throw new AssertionError("no row " + id);
    }

    /**
     * Taps the settings row that opens a page, once the list holds it (a new settings screen adds a detection row
     * only when the camera's reply to its own request comes); returns the page once it shows.
     */
    <T extends android.app.Fragment> T page(CameraSettingsFragment settings, int row, String tag) throws Exception {
        await(() -> { try { return row(settings, row) != null; } catch (AssertionError none) { return false; } });
        row(settings, row).performClick();
        return route.shown(tag);
    }

    /** Back to the camera's menu, and Settings again. */
    CameraSettingsFragment settingsAgain() throws Exception {
        CameraMenuFragment menu = route.shown("CamMenu");
        for (int i = 0; i < 3 && menu.getView() == null; i++) {
            route.main.onBackPressed();
            StartHost.waitFor(() -> false, 300);
        }
        assertTrue(RemoteCameraLiveViewTest.menuEntry(menu, StringResources.settings));
        return route.shown("CamSettings");
    }

    /** The settings read the camera's LED, privacy and startup chime; name, LED, privacy and chime changed are kept by the camera. */
    @Test
    public void settingsScreenSavesNameLedAndPrivacy() throws Exception {
        CameraSettingsFragment f = route.settingsFromTheStart();
        await(() -> f.lullabyLedReady && f.privacyReady && f.startupChimeReady && f.lullabyLedOn && !f.privacyModeOn && f.startupChimeOn);
        row(f, 7).performClick();
        row(f, 15).performClick();
        row(f, 17).performClick();
        row(f, 1).performClick();
        ((TextView) f.editNameDialog.findViewById(ViewIds.editInput)).setText("Loft stairs");
        f.editNameDialog.findViewByTag(CustomDialog.firstViewId).performClick();
        await(() -> "off".equals(stored("/config/led.cgi", "led")) && "yes".equals(stored("/config/privacy.cgi", "enable"))
                && "no".equals(stored("/users/bootup_music.cgi", "enable")) && "Loft stairs".equals(route.live.device.getDeviceName()));
        assertEquals("Loft stairs", stored("/config/camera_info.cgi", "name"));

        CameraSettingsFragment again = settingsAgain();
        await(() -> again.lullabyLedReady && again.privacyReady && again.startupChimeReady && !again.lullabyLedOn && again.privacyModeOn && !again.startupChimeOn);
    }

    /** The list marks the camera's zone; picking another and Apply saves it on the camera. */
    @Test
    public void timezoneScreenSavesTheChosenZone() throws Exception {
        CameraSettingsFragment settings = route.settingsFromTheStart();
        await(() -> settings.timezoneReady);
        CamTimezoneFragment f = page(settings, 2, "CamTimezone");
        List<TimezoneUtil.TimezoneEntry> zones = TimezoneUtil.getInstance().getTimezones();
        await(() -> zones.stream().anyMatch(z -> z.selected && "20".equals(z.index)));
        int next = zones.indexOf(zones.stream().filter(z -> "20".equals(z.index)).findFirst().get()) + 1;
        ListView list = f.getListView();
        list.getAdapter().getView(list.getHeaderViewsCount() + next, null, list).performClick();
        f.getView().findViewById(R.id.btnRight).performClick();
        await(() -> zones.get(next).index.equals(stored("/config/datetime.cgi", "timezone")));
    }

    /** The switch, level and mask are read; switched on, the mask grid clears the mask and the level is saved. */
    @Test
    public void motionScreenSavesLevelAndMask() throws Exception {
        route.camera.cgi.get("/config/motion.cgi").put("mbmask", "1100000000000000000000000");
        CameraSettingsFragment settings = route.settingsFromTheStart();
        await(() -> settings.motionReady);
        MotionDetectionFragment f = page(settings, 4, "CamMotionDetection");
        await(() -> f.dataReady && f.settings.batteryLevel == 50);
        assertEquals("1100000000000000000000000", f.settings.deviceName);
        row(f, 0).findViewById(ViewIds.imageViewRight).performClick();
        row(f, 2).performClick();
        MotionDetectionPanel panel = route.shown("CamMotionActiveArea");
        ((SeekBar) panel.getView().findViewById(R.id.sliderSensitivity)).setProgress(80);
        panel.getView().findViewById(R.id.txtClear).performClick();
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
        route.main.onBackPressed();
        await(() -> route.main.getFragmentManager().findFragmentByTag("CamMotionActiveArea") == null);
        f.getView().findViewById(R.id.btnRight).performClick();
        await(() -> "80".equals(stored("/config/motion.cgi", "sensitivity")));
        assertEquals("yes", stored("/config/motion.cgi", "enable"));
        assertEquals(f.settings.deviceName, stored("/config/motion.cgi", "mbmask"));
        assertTrue(f.settings.deviceName.matches("[0-9A-F]+") && !f.settings.deviceName.matches("F+"));
        // The camera's reported switch state is the one sent: the save succeeds, with no warning.
        await(() -> !f.settings.rotated);
    }

    /**
     * Sound detection is read and switched on, at the level the app starts it with; the level screen streams the
     * sound the camera hears and marks that level; Apply saves it, and the screen opened again reads it back.
     */
    @Test
    public void soundScreenSavesTheLevel() throws Exception {
        CameraSettingsFragment settings = route.settingsFromTheStart();
        await(() -> settings.soundReady);
        SoundDetectionFragment2 f = page(settings, 5, "CamSoundDetection");
        await(() -> f.isLoad && f.sd_level == 50);
        row(f, 0).findViewById(ViewIds.imageViewRight).performClick();
        row(f, 2).performClick();
        SoundDetectionFragment level = route.shown("CamSoundDetectLevel");
        await(() -> route.camera.radio.soundStreams == 1);
        assertEquals(70, ((SoundDetection) level.getView().findViewById(R.id.soundView)).getNewDBValue());
        route.main.onBackPressed();
        await(() -> route.main.getFragmentManager().findFragmentByTag("CamSoundDetectLevel") == null);
        f.getView().findViewById(R.id.btnRight).performClick();
        await(() -> "70".equals(stored("/config/audio_detection.cgi", "sensitivity")));
        assertEquals("yes", stored("/config/audio_detection.cgi", "enable"));

        SoundDetectionFragment2 again = page(settingsAgain(), 5, "CamSoundDetection");
        await(() -> again.isLoad && again.sd_level == 70);
    }

    /**
     * On the account's camera that detects temperature (Garden, reached through the relay): the thresholds are
     * read, a new upper bound picked on the range page is saved; a save the camera does not answer shows the warning.
     */
    @Test
    public void temperatureScreenSavesTheRangeAndWarnsWhenUnanswered() throws Exception {
        standin.RelayStandIn relay = new standin.RelayStandIn().start(0);
        standin.CameraStandIn garden = RemoteCameraLiveViewTest.gardenThroughTheRelay(route.camera, relay);
        garden.cgi.get("/config/thermal_detection.cgi").put("high_threshold", "30");
        garden.cgi.get("/config/thermal_detection.cgi").put("low_threshold", "10");
        garden.cgi.get("/config/thermal_detection.cgi").put("unit", "C");
        try {
            com.drarano.mydlink.lite20.MainActivity main = RemoteCameraLiveViewTest.signedInDeviceList();
            RemoteCameraLiveViewTest.tapRow(main, 1);
            assertTrue(RemoteCameraLiveViewTest.awaitPlayer(main));
            CameraSettingsFragment settings = route.settingsOf((LiveViewFragment) main.getFragmentManager().findFragmentByTag("CamLiveview"));
            await(() -> settings.tempReady);
            TemperatureDetectionFragment f = page(settings, 6, "CamTempDetection");
            await(() -> f.highThreshold == 30 && f.lowThreshold == 10);
            pickUpperBound(f, 35);
            f.getView().findViewById(R.id.btnRight).performClick();
            await(() -> "35".equals(garden.cgi.get("/config/thermal_detection.cgi").get("high_threshold")) && f.highThreshold == 35);

            pickUpperBound(f, 36);
            garden.stop();
            f.getView().findViewById(R.id.btnRight).performClick();
            await(() -> f.dialog != null && f.dialog.isShowing());
        } finally {
            System.clearProperty("mydlink.relay.ports");
            relay.stop();
            garden.stop();
        }
    }

    /** The colour a view's background draws in its present state; 0 when it is no plain shape. */
    static int colour(View v) {
        android.graphics.drawable.Drawable shown = v.getBackground().getCurrent();
        return shown instanceof android.graphics.drawable.GradientDrawable ? ((android.graphics.drawable.GradientDrawable) shown).getColor().getDefaultColor() : 0;
    }

    /** The range row's page, its upper bound's picker set to this value and Done: the page shows it; then Back. */
    void pickUpperBound(TemperatureDetectionFragment f, int celsius) throws Exception {
        row(f, 2).performClick();
        TemperatureRangeFragment range = route.shown("CamTemperature");
        // the unit in use (the camera's °C) is marked: its button's background is drawn in another colour
        View celsiusUnit = range.getView().findViewById(R.id.buttonCelcius), fahrenheitUnit = range.getView().findViewById(R.id.buttonFahrenheit);
        assertTrue(celsiusUnit.isSelected() && !fahrenheitUnit.isSelected());
        assertNotEquals(colour(fahrenheitUnit), colour(celsiusUnit));
        TextView upper = range.getView().findViewById(R.id.textUpperBound);
        upper.performClick();
        ((android.widget.NumberPicker) range.dialog.findViewById(R.id.pickerTo)).setValue(celsius);
        range.dialog.findViewByTag(CustomDialog.firstViewId).performClick();
        assertEquals(celsius + " °C", upper.getText().toString());
        route.main.onBackPressed();
        await(() -> route.main.getFragmentManager().findFragmentByTag("CamTemperature") == null);
    }
}
