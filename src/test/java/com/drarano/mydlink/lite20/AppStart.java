package com.drarano.mydlink.lite20;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start with Robolectric as its host (README "Start"): LaunchActivity with the CDN and
 * cloud stand-ins up, through to MainActivity's first screen. Each screen it shows is written to
 * target/screens as a PNG. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        StartHost.standIns();
        StartHost.prepareApp();

        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        StartHost.snap(launch.get(), null, "01-launch");
        StartHost.waitFor(() -> shadowOf(launch.get()).peekNextStartedActivity() != null, 30000);
        StartHost.snap(launch.get(), ShadowDialog.getLatestDialog(), "02-launch-done");
        Intent next = shadowOf(launch.get()).getNextStartedActivity();
        assertNotNull("LaunchActivity opened no activity", next);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        StartHost.waitFor(() -> false, 2000);
        Fragment first = main.get().getFragmentManager().findFragmentById(com.drarano.mydlinkplus.R.id.container);
        assertNotNull("MainActivity shows no first screen", first);
        StartHost.snap(main.get(), ShadowDialog.getLatestDialog(), "03-main-" + first.getClass().getSimpleName());
        System.out.println("Start: " + next.getComponent().getShortClassName() + " shows "
                + first.getClass().getSimpleName() + "; screens in target/screens");
    }
}
