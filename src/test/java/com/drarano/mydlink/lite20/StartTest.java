package com.drarano.mydlink.lite20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.widget.TextView;

import app.about.PushNotificationFragment;
import app.camera.ui.DevTabFragment;
import app.camera.ui.IntroFragment;

import com.drarano.mydlink.lite20.a.LiteConfig;
import com.drarano.mydlinkplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J1 launch and J2 main screen, with the branches they rest on. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        StartHost.standIns();
        StartHost.prepareApp();
    }

    static Fragment firstScreen(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                ? ((TextView) dialog.findViewById(R.id.customTitle)).getText().toString() : null;
    }

    @Test
    public void j1_launchSavesEditionLoadsConfigAndNewsThenOpensMain() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(StartHost.waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null, 30000));

        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
        assertEquals("PLUS_RETAIL", launch.getSharedPreferences("dlink_lite20", 0).getString("id_APPVer", ""));
        assertNotNull(LiteConfig.findDevice("DCS-8000LH", "A1"));
        assertTrue(LiteConfig.isRouter("DIR-880L"));
        assertTrue(StartHost.waitFor(() -> LiteConfig.getParsedConfig() != null, 10000));
        assertTrue(LiteConfig.getParsedConfig().containsKey("N20261201"));
        assertTrue(StartHost.waitFor(() -> !LiteUtils.getDefaultPin().isEmpty(), 10000));
    }

    @Test
    public void j2_mainShowsItsFirstScreenAndNavigates() throws Exception {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(firstScreen(first) instanceof IntroFragment);

        // a later start of the same version skips the intro
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(firstScreen(main) instanceof DevTabFragment);

        main.sendData("id_maintenance", null);
        StartHost.waitFor(() -> false, 500);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.title_under_maintenance), dialogTitle());
        assertTrue(firstScreen(main) instanceof DevTabFragment);

        main.sendData("id_run_notification", null);
        StartHost.waitFor(() -> false, 500);
        assertTrue(main.getFragmentManager().findFragmentByTag("Notification") instanceof PushNotificationFragment);
        assertEquals("", MainActivity.getPendingAction());
    }

    @Test
    public void j2_announcementShowsOnceUntilTheNewsChanges() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewsFetchTask task = new NewsFetchTask("urgent.json");
        NewsFetchTask.NewsMessage message = task.new NewsMessage("1796083200", "1796083200", "4102444800",
                "en", "Service notice", "Update this week", "", "");
        main.putData("id_announcement", message);
        assertEquals("Service notice", dialogTitle());
        ShadowDialog.getLatestDialog().dismiss();

        main.putData("id_announcement", message);
        assertEquals(null, dialogTitle());
    }
}
