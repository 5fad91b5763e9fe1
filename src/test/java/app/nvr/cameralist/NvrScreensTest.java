package app.nvr.cameralist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.camera.ui.ShadowFrameTextureView;
import app.tunnel.TunnelManager;
import app.res.drawable.ViewIds;
import com.drarano.media.ui.MediaConfig;
import com.drarano.mydlink.fragment.view.MydlinkCamPlayer;
import com.drarano.mydlinkplus.R;
import app.camera.ui.RemoteCameraLiveViewTest;
import app.camera.ui.RemoteDeviceFragment;
import app.openapi.OpenApiHelper;
import com.drarano.mydlink.lite20.MainActivity;
import com.drarano.mydlink.lite20.StartHost;
import standin.CloudServer;
import standin.NvrStandIn;

/**
 * NVR sign-in, camera list and live view from the account's device list: the tapped NVR's
 * sign-in page opens the NVR's tunnel (the NVR answers its local probe on this machine; NUSP on
 * 5150, the port the tunnel gives), signs in to the NVR stand-in and shows its cameras; a camera
 * plays its own frames in live view, and a fling switches to the NVR's other camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowFrameTextureView.class, StartHost.FrameworkTabHost.class, StartHost.FrameworkTabSpec.class, StartHost.LoadingWebView.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NvrScreensTest {

    NvrStandIn nvr;
    CloudServer cloud;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        StartHost.standIns();
        nvr = new NvrStandIn("1234");
        nvr.cameras.add(new NvrStandIn.Camera("Front door", "DCS-942L", 1, 1, false));
        nvr.cameras.add(new NvrStandIn.Camera("Garage", "DCS-5222L", 2, 2, true));
        nvr.cameras.get(1).width = 320;
        nvr.cameras.get(1).height = 240;
        nvr.start(5150);
        System.setProperty("mydlink.camera.ports", "5150,5150,5150,5150");
        cloud = new CloudServer("src/test/resources/cloud-seed-router.json", 0);
        System.setProperty(OpenApiHelper.CLOUD_URL_PROPERTY, cloud.url());
        StartHost.prepareApp();
    }

    /** From the start, signed in on the remote tab: the account's NVR tapped in its device list opens its sign-in page. */
    LoginFragment login() throws Exception {
        activity = RemoteCameraLiveViewTest.startAndSignIn("owner@example.com", "owner1234");
        ListView rows = ((RemoteDeviceFragment) activity.getFragmentManager().findFragmentById(R.id.realtabcontent)).getListView();
        await(() -> rows.getChildCount() > rows.getHeaderViewsCount() + 1);
        rows.getChildAt(rows.getHeaderViewsCount() + 1).performClick();
        await(() -> activity.getFragmentManager().findFragmentByTag("NvrLoginFgmt") != null);
        shadowOf(Looper.getMainLooper()).idle();
        return (LoginFragment) activity.getFragmentManager().findFragmentByTag("NvrLoginFgmt");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("mydlink.camera.ports");
        TunnelManager.getInstance().reset();
        nvr.stop();
        cloud.stop();
        StartHost.standIns();
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // up to a minute on a busy machine; the player starts its decoder from a delayed message,
        // so the looper's clock moves on
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (condition.call())
                return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void signInListsTheNvrsCamerasAndACameraOpensLiveView() throws Exception {
        LoginFragment login = login();
        // Sign in stays disabled until a password is typed
        assertFalse(login.loginButton.isEnabled());
        login.passwordField.setText("1234");
        assertTrue(login.loginButton.isEnabled());
        login.loginButton.performClick();
        await(() -> activity.getFragmentManager().findFragmentByTag("NvrListFgmt") != null);
        CameraListFragment list = (CameraListFragment) activity.getFragmentManager().findFragmentByTag("NvrListFgmt");
        await(() -> list.cameraList != null && list.cameraList.getAdapter().getCount() == 2);
        assertEquals(1, nvr.keepalives);
        View row = list.cameraList.getAdapter().getView(0, null, list.cameraList);
        assertEquals("Front door", ((TextView) row.findViewById(R.id.list_text_nick_name)).getText().toString());
        row.performClick();
        await(() -> activity.getFragmentManager().findFragmentByTag("CamLiveview") != null);
        assertPlays(activity, nvr.cameras.get(0));

        // a fling to the left switches live view to the NVR's previous camera, which plays its own frames
        MydlinkCamPlayer player = activity.getFragmentManager().findFragmentByTag("CamLiveview").getView().findViewById(ViewIds.mydlinkCamPlayer);
        long t = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 100, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        assertPlays(activity, nvr.cameras.get(1));

        // Back from live view: after the fling's TEARDOWN of the first camera the NVR gets the
        // second's, and no stream plays on
        activity.onBackPressed();
        await(() -> nvr.teardowns == 2 && nvr.playing.get() == 0);
        // Back from the camera list, then from the sign-in page: the sign-in page's own goBack lets go of the NVR's tunnel
        activity.onBackPressed();
        await(() -> activity.getFragmentManager().findFragmentByTag("NvrListFgmt") == null);
        activity.onBackPressed();
        await(() -> TunnelManager.getInstance().getTunnel() == null);
    }

    /** Live view shows the camera's own frames: the player's picture has the camera's colour. */
    public static void assertPlays(android.app.Activity activity, NvrStandIn.Camera camera) throws Exception {
        Fragment live = activity.getFragmentManager().findFragmentByTag("CamLiveview");
        MydlinkCamPlayer player = live.getView().findViewById(ViewIds.mydlinkCamPlayer);
        String shot = new File(activity.getFilesDir(), "nvr.png").getPath();
        await(() -> {
            try {
                Bitmap frame = player.captureBitmap(shot, MediaConfig.ImageFormat.PNG);
                return frame != null && near(frame.getPixel(20, 20), camera.colour());
            } catch (NullPointerException noFrameYet) {
                // before the NVR's stream starts the player's capture has no picture to read
                return false;
            }
        });
    }

    static boolean near(int pixel, int rgb) {
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((pixel >> shift & 0xFF) - (rgb >> shift & 0xFF)) > 12)
                return false;
        }
        return true;
    }

    /** Away from home: the NVR answers on its WAN address only; sign-in goes there and lists its cameras. */
    @Test
    public void theNvrReachedByItsWanAddressSignsIn() throws Exception {
        cloud.stop();
        File seed = File.createTempFile("seed", ".json");
        java.nio.file.Files.write(seed.toPath(), new String(java.nio.file.Files.readAllBytes(new File("src/test/resources/cloud-seed-router.json").toPath()), "UTF-8")
                .replace("\"lan\": \"127.0.0.1\", \"fw\": \"2.8.0\"", "\"lan\": \"127.0.0.2\", \"wan\": \"127.0.0.1\", \"fw\": \"2.8.0\"").getBytes("UTF-8"));
        cloud = new CloudServer(seed.getPath(), 0);
        System.setProperty(OpenApiHelper.CLOUD_URL_PROPERTY, cloud.url());
        signedInList();
    }

    /** An NVR whose firmware version has two parts ("2.7", older than 2.8.0) lists its cameras. */
    @Test
    public void anNvrWithATwoPartFirmwareVersionListsItsCameras() throws Exception {
        nvr.version = "2.7";
        signedInList();
    }

    /** Record on an NVR camera's live view (the NVR's session, no player controller): it records, and Stop ends it. */
    @Test
    public void recordOnAnNvrCameraStartsAndStops() throws Exception {
        CameraListFragment list = signedInList();
        list.cameraList.getAdapter().getView(0, null, list.cameraList).performClick();
        await(() -> activity.getFragmentManager().findFragmentByTag("CamLiveview") != null);
        assertPlays(activity, nvr.cameras.get(0));
        // the picture shows before the live view hears of its first frame, which readies Record
        assertTrue(app.camera.ui.RemoteCameraLiveViewTest.awaitPlayer(activity));
        View live = activity.getFragmentManager().findFragmentByTag("CamLiveview").getView();
        live.findViewById(ViewIds.imgVideoRecord).performClick();
        assertEquals(View.VISIBLE, live.findViewById(ViewIds.view_video_rec_layout).getVisibility());
        live.findViewById(ViewIds.imgVideoRecord).performClick();
        assertEquals(View.GONE, live.findViewById(ViewIds.view_video_rec_layout).getVisibility());
    }

    /** Signs in to the NVR with its password; its camera list shows its two cameras. */
    CameraListFragment signedInList() throws Exception {
        LoginFragment login = login();
        login.passwordField.setText("1234");
        login.loginButton.performClick();
        await(() -> activity.getFragmentManager().findFragmentByTag("NvrListFgmt") != null);
        CameraListFragment list = (CameraListFragment) activity.getFragmentManager().findFragmentByTag("NvrListFgmt");
        await(() -> list.cameraList != null && list.cameraList.getAdapter().getCount() == 2);
        return list;
    }

    @Test
    public void wrongPasswordShowsTheSignInFailure() throws Exception {
        LoginFragment login = login();
        login.passwordField.setText("0000");
        login.loginButton.performClick();
        await(() -> login.loginFailedDialog.isShowing());
        assertEquals("", login.passwordField.getText().toString());
    }
}
