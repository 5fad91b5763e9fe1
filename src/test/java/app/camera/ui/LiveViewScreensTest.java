package app.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.camera.model.PlaybackState;
import app.camera.stream.PlayerRegistry;
import app.camera.stream.SessionRegistry;
import app.tunnel.TunnelManager;

import com.drarano.mydlink.lite20.MainActivity;
import com.drarano.mydlink.lite20.StartHost;

import android.os.SystemClock;

import java.io.File;
import android.view.MotionEvent;
import android.view.View;

import app.res.drawable.ViewIds;

import com.drarano.mydlink.common.MyViewPager;
import com.drarano.mydlink.fragment.view.MydlinkCamPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.CameraStandIn;
import standin.RelayStandIn;

/** Live view, quad view and snapshot. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowFrameTextureView.class, StartHost.FrameworkTabHost.class, StartHost.FrameworkTabSpec.class, StartHost.LoadingWebView.class})
public class LiveViewScreensTest {
    MainActivity main;
    org.robolectric.android.controller.ActivityController<MainActivity> controller;
    CameraStandIn camera;

    @Before
    public void setUp() throws Exception {
        StartHost.standIns();
        StartHost.prepareApp();
        // The tunnel manager reaches the cameras on this machine (its local probe).
        camera = RemoteCameraLiveViewTest.seedCamera();
    }

    @After
    public void tearDown() {
        // What stays across tests: the tunnels and the player and camera registries.
        if (main != null)
            closeLiveView(main, cameras);
        System.clearProperty("mydlink.camera.ports");
        camera.stop();
    }

    final java.util.List<PlaybackState> cameras = new java.util.ArrayList<PlaybackState>();

    /** Ends what live view left for these cameras: their tunnels and their player and camera sessions. */
    public static void closeLiveView(MainActivity main, java.util.List<PlaybackState> cameras) {
        TunnelManager tunnels = (TunnelManager) main.getDataManager().getValue("id_tunnel_ctrl");
        for (PlaybackState cam : cameras) {
            tunnels.closeConnection(cam.getId());
            PlayerRegistry.getInstance().unregister(cam.getSessionKey());
            SessionRegistry.getInstance().removeSession(cam.getSessionKey());
        }
    }

    /** Runs the main looper until the condition holds; live view's toolbar sweep ends by interrupting that thread. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.interrupted();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** From the start: the account's camera tapped in the device list; its live view once it plays. */
    LiveViewFragment fromTheList() throws Exception {
        LiveViewFragment live = RemoteCameraLiveViewTest.fromTheStart();
        controller = RemoteCameraLiveViewTest.mainController;
        main = controller.get();
        cameras.add(live.device);
        return live;
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void liveViewShowsTheCamerasFrames() throws Exception {
        LiveViewFragment live = fromTheList();
        assertNotNull(live.camPlayer.getSurfaceView());
        StartHost.snap(main, null, "liveview");
        // Turned to landscape: the activity keeps its live view, which plays on.
        turnToLandscape();
        assertTrue(main.getFragmentManager().findFragmentByTag("CamLiveview") == live && waitFor(() -> playing(live.camPlayer), 5000));
        // Turned back, the picture shows the camera's blue-grey frames, not the black of a frame that can't be drawn:
        // once it is laid out again, it is cleared, so that only a frame drawn since shows.
        android.view.ViewGroup picture = live.camPlayer.getSurfaceView();
        int wide = picture.getWidth();
        org.robolectric.RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertTrue(waitFor(() -> picture.getWidth() != wide, 5000));
        for (int i = 0; i < picture.getChildCount(); i++) {
            android.view.TextureView surface = (android.view.TextureView) picture.getChildAt(i);
            android.graphics.Canvas canvas = surface.lockCanvas();
            canvas.drawColor(android.graphics.Color.RED);
            surface.unlockCanvasAndPost(canvas);
        }
        String shot = new File(main.getFilesDir(), "turned.png").getPath();
        assertTrue(waitFor(() -> android.graphics.Color.blue(live.camPlayer.captureBitmap(shot, com.drarano.media.ui.MediaConfig.ImageFormat.PNG).getPixel(5, 100)) > 60, 5000));
    }

    /** The display turns to landscape, as the system turns it for a screen's orientation request. */
    void turnToLandscape() {
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
    }

    /** The quad view's page at a position, as its pager adapter added it. */
    MultiviewFragment page(CamMultiviewFragment quad, int position) {
        return (MultiviewFragment) quad.getChildFragmentManager().findFragmentByTag("pager:" + ViewIds.viewPager + ":" + position);
    }

    /** Draws the quad view, which lets the pager's page scroll run to its end. */
    static boolean drawn(CamMultiviewFragment quad) {
        quad.getView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888)));
        return true;
    }

    static boolean playing(MydlinkCamPlayer player) {
        return player.getSurfaceView() != null && player.getSurfaceView().isPlaying();
    }

    static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void quadViewStartsItsSlotsPagesAndATapOpensTheCamera() throws Exception {
        // The account's other cameras, off the LAN: Garden and three more given it in the cloud, each a stand-in the relay reaches.
        RelayStandIn relay = new RelayStandIn().start(0);
        System.setProperty("mydlink.relay.ports", relay.getPort() + "," + relay.getPort());
        java.util.List<CameraStandIn> others = new java.util.ArrayList<CameraStandIn>();
        java.util.concurrent.atomic.AtomicLong played = new java.util.concurrent.atomic.AtomicLong();
        org.robolectric.shadows.ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, pcm, format) -> played.addAndGet(pcm.length);
        org.robolectric.shadows.ShadowAudioTrack.addAudioDataListener(speaker);
        try {
            for (int i = 2; i <= 5; i++) {
                CameraStandIn other = new CameraStandIn();
                other.mac = "B0:C5:54:00:00:0" + i;
                other.deviceId = "3000" + i;
                other.model = i == 2 ? "DCS-8300LH" : "DCS-8000LH";
                other.password = i == 2 ? "garden-pw" : "camera" + i + "-pw";
                others.add(other.start(0, 0, 0));
                if (i > 2)
                    StartHost.cloud().addDevice("demo@example.com", other.deviceId, other.mac, other.model, "Camera " + i, "127.0.0.2", other.password);
                relay.addDevice(other.deviceId, other.mac.replace(":", ""), camera.getHttpPort(), other.getHttpPort());
                relay.addDevice(other.deviceId, other.mac.replace(":", ""), camera.getHttpsPort(), other.getHttpsPort());
            }
            LiveViewFragment live = fromTheList();
            cameras.addAll(live.liveviewData.getPlaybackList());
            live.getView().findViewById(ViewIds.imgFullScreen).performClick();
            assertTrue(waitFor(() -> main.getFragmentManager().findFragmentByTag("CamMultiview") != null, 10000));
            CamMultiviewFragment quad = (CamMultiviewFragment) main.getFragmentManager().findFragmentByTag("CamMultiview");
            assertTrue(waitFor(() -> page(quad, 0) != null && page(quad, 0).m_oCamPlayer4 != null
                    && playing(page(quad, 0).m_oCamPlayer1) && playing(page(quad, 0).m_oCamPlayer2)
                    && playing(page(quad, 0).m_oCamPlayer3) && playing(page(quad, 0).m_oCamPlayer4), 60000));
            MyViewPager pager = (MyViewPager) quad.getView().findViewById(ViewIds.viewPager);
            assertTrue(waitFor(() -> pager.getPagingEnabled(), 5000));
            StartHost.snap(main, null, "quadview");
            // its bar shows only the buttons that act there (info, Sound); Sound plays the active tile's sound, off stops it
            View bar = quad.getTitleLayout();
            assertTrue(bar.findViewById(ViewIds.barRightImage2).isShown());
            assertFalse(bar.findViewById(ViewIds.barRightImageRemove).isShown() || bar.findViewById(ViewIds.barRightImageUpgrade).isShown());
            long quiet = played.get();
            bar.findViewById(ViewIds.barRightImage2).performClick();
            assertTrue(waitFor(() -> played.get() > quiet + 16000, 20000));
            bar.findViewById(ViewIds.barRightImage2).performClick();
            waitFor(() -> false, 500);
            long quadOff = played.get();
            waitFor(() -> false, 1500);
            assertEquals(quadOff, played.get());

            quad.getView().findViewById(ViewIds.imgNext).performClick();
            assertTrue(waitFor(() -> drawn(quad) && pager.getCurrentItem() == 1 && page(quad, 1) != null
                    && playing(page(quad, 1).m_oCamPlayer1) && pager.getPagingEnabled(), 30000));
            quad.getView().findViewById(ViewIds.imgPrevious).performClick();
            assertTrue(waitFor(() -> drawn(quad) && pager.getCurrentItem() == 0 && playing(page(quad, 0).m_oCamPlayer2)
                    && pager.getPagingEnabled(), 30000));

            doubleTap(page(quad, 0).m_oCamPlayer2);
            assertTrue(waitFor(() -> main.getFragmentManager().findFragmentByTag("CamLiveviewPlus") != null, 10000));
            CamLiveviewFragment single = (CamLiveviewFragment) main.getFragmentManager().findFragmentByTag("CamLiveviewPlus");
            assertEquals(30002, single.device.getId());

            // It asks for landscape; once turned, it plays, and its Listen plays the camera's sound until tapped off.
            assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());
            turnToLandscape();
            assertTrue(main.getFragmentManager().findFragmentByTag("CamLiveviewPlus") == single
                    && waitFor(() -> single.playerReady && playing(single.camPlayer), 20000));
            View sound = single.getView().findViewById(ViewIds.imgSound);
            long before = played.get();
            sound.performClick();
            assertTrue(waitFor(() -> played.get() > before + 16000, 20000));
            sound.performClick();
            waitFor(() -> false, 500);
            long off = played.get();
            waitFor(() -> false, 1500);
            assertEquals(off, played.get());
        } finally {
            org.robolectric.shadows.ShadowAudioTrack.removeAudioDataListener(speaker);
            System.clearProperty("mydlink.relay.ports");
            relay.stop();
            others.forEach(CameraStandIn::stop);
        }
    }

    @Test
    public void snapshotWritesTheFrame() throws Exception {
        // The snapshot's click sound (Robolectric's media player plays what it is told is there).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        LiveViewFragment live = fromTheList();
        live.getView().findViewById(ViewIds.imgSnapshot).performClick();
        assertTrue(new File(live.snapshotPath).length() > 0);
    }
}
