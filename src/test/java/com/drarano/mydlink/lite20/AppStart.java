package com.drarano.mydlink.lite20;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import app.camera.ui.LoginFragment;
import app.camera.ui.RemoteCameraLiveViewTest;
import app.camera.ui.RemoteDeviceFragment;
import app.camera.ui.ShadowFrameTextureView;

import com.drarano.mydlinkplus.R;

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
 * cloud stand-ins up, through MainActivity's first screen to sign-in, the account's device list and the
 * live view of its camera (a camera stand-in). Each screen it shows is written to target/screens as a
 * PNG. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowFrameTextureView.class, StartHost.FrameworkTabHost.class,
        StartHost.FrameworkTabSpec.class})
public class AppStart {
    @Test
    public void start() throws Exception {
        StartHost.standIns();
        StartHost.prepareApp();
        standin.CameraStandIn camera = RemoteCameraLiveViewTest.seedCamera();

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

        // Done on the intro: the device tabs; signed out, the remote tab asks for the account
        StartHost.introDone(main.get());
        assertTrue(StartHost.waitFor(() -> tab(main.get()) instanceof LoginFragment, 15000));
        Fragment login = tab(main.get());
        StartHost.waitFor(() -> false, 1000);
        StartHost.snap(main.get(), ShadowDialog.getLatestDialog(), "04-sign-in");
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) login.getView().findViewById(R.id.edtAccount)).setText("demo@example.com");
        ((EditText) login.getView().findViewById(R.id.edtPassword)).setText("demo1234");
        StartHost.snap(main.get(), null, "05-sign-in-typed");
        login.getView().findViewById(R.id.btnSign).performClick();

        // the account's devices, then a tap on its camera opens live view through the tunnel
        assertTrue(StartHost.waitFor(() -> tab(main.get()) instanceof RemoteDeviceFragment
                && rows(main.get()).getChildCount() - rows(main.get()).getHeaderViewsCount() == 2, 15000));
        StartHost.snap(main.get(), null, "06-remote-devices");
        rows(main.get()).getChildAt(rows(main.get()).getHeaderViewsCount()).performClick();
        assertTrue("live view did not play the camera", RemoteCameraLiveViewTest.awaitPlayer(main.get()));
        StartHost.snap(main.get(), null, "07-live-view");
        camera.stop();
        System.out.println("Start: " + next.getComponent().getShortClassName() + " shows "
                + first.getClass().getSimpleName() + ", sign-in, the device list and live view; screens in target/screens");
    }

    static Fragment tab(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    static ListView rows(MainActivity main) {
        return ((RemoteDeviceFragment) tab(main)).getListView();
    }
}
