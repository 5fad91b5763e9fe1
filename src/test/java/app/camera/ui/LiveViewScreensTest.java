package app.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.analytics.ActivityUtil;
import app.camera.model.AppSettings;
import app.camera.model.PlaybackState;
import app.rentefen.model.DeviceInfo;
import app.camera.stream.PlayerRegistry;
import app.camera.stream.SessionRegistry;
import app.tunnel.TunnelManager;

import com.drarano.mydlink.lite20.MainActivity;
import com.drarano.mydlink.lite20.StartHost;
import com.drarano.mydlink.lite20.a.LiteConfig;

import android.os.SystemClock;

import java.io.File;
import android.view.MotionEvent;
import android.view.View;

import app.res.drawable.StringResources;
import app.res.drawable.ViewIds;

import com.drarano.mydlink.common.MyViewPager;
import com.drarano.mydlink.fragment.view.MydlinkCamPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.CameraStandIn;
import standin.RelayStandIn;

/** J16, J17, J20: live view, quad view and snapshot. */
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
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        LiteConfig.getInstance().loadConfig(ActivityUtil.readAsset("cfg_devices.json", main));
    }

    @After
    public void tearDown() {
        // What stays across tests: the tunnels and the player and camera registries.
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

    /** A camera of the account as the device lists hand it on: the cloud's list and info records, joined by DeviceHelper. */
    PlaybackState cameraEntry(String id, String name, String mac) {
        return cameraEntry(camera, id, name, mac);
    }

    /** The same for a camera stand-in of another test: its id, name and MAC in the account, on this machine. */
    public static PlaybackState cameraEntry(CameraStandIn camera, String id, String name, String mac) {
        app.offline.model.ErrorInfo listed = new app.offline.model.ErrorInfo();
        listed.setDetail(id);
        listed.setMessage(mac);
        listed.setErrorCode("127.0.0.1");
        listed.setHint(camera.password);
        app.offline.model.ContentRecord record = new app.offline.model.ContentRecord();
        record.setTitle(id);
        record.setAuthor(camera.model);
        record.setDeviceModel(camera.model);
        record.setDescription(name);
        record.setVersion("127.0.0.1");
        record.setStatus("127.0.0.1");
        record.setRegion("0");
        record.setPlatform("0");
        record.setVisible(true);
        PlaybackState cam = DeviceHelper.createDeviceEntry(java.util.Arrays.asList(listed), record);
        DeviceHelper.populateDeviceInfo(cam);
        return cam;
    }

    AppSettings settings(int cameras) {
        java.util.List<PlaybackState> list = new java.util.ArrayList<PlaybackState>();
        for (int i = 0; i < cameras; i++) {
            String mac = i == 0 ? camera.mac.replace(":", "") : "B0C5540000" + (10 + i);
            list.add(cameraEntry(String.valueOf(30001 + i), "Camera " + (i + 1), mac));
        }
        this.cameras.addAll(list);
        return settings(main, list);
    }

    /** The settings the device list hands live view for these cameras, the first one shown. */
    public static AppSettings settings(MainActivity main, java.util.List<PlaybackState> cameras) {
        AppSettings settings = new AppSettings();
        settings.setSnapshotPath(main.getExternalFilesDir(null).getAbsolutePath());
        settings.setEdition(AppSettings.Tier.PLUS);
        settings.setPlayer((TunnelManager) main.getDataManager().getValue("id_tunnel_ctrl"));
        settings.getPlaybackList().addAll(cameras);
        settings.setPlayback(settings.getPlaybackList().get(0));
        return settings;
    }

    LiveViewFragment openLiveView(int cameras) throws Exception {
        return openLiveView(main, settings(cameras));
    }

    /** Opens live view as the app does; its connect registers the camera's session under the device's session key. */
    public static LiveViewFragment openLiveView(MainActivity main, AppSettings settings) throws InterruptedException {
        LiveViewFragment live = new LiveViewFragment(settings);
        main.addFragment(live, "CamLiveview");
        assertTrue(waitFor(() -> live.playerReady, 20000));
        return live;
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
    public void j16_liveViewShowsTheCamerasFrames() throws Exception {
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
    public void j17_quadViewStartsItsSlotsPagesAndATapOpensTheCamera() throws Exception {
        // The other cameras of the account are reached through the relay, all served by the stand-in.
        RelayStandIn relay = new RelayStandIn().start(0);
        System.setProperty("mydlink.relay.ports", relay.getPort() + "," + relay.getPort());
        java.util.concurrent.atomic.AtomicLong played = new java.util.concurrent.atomic.AtomicLong();
        org.robolectric.shadows.ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, pcm, format) -> played.addAndGet(pcm.length);
        org.robolectric.shadows.ShadowAudioTrack.addAudioDataListener(speaker);
        try {
            for (int i = 1; i < 5; i++) {
                relay.addDevice(String.valueOf(30001 + i), "B0C5540000" + (10 + i), camera.getHttpPort(), camera.getHttpPort());
                relay.addDevice(String.valueOf(30001 + i), "B0C5540000" + (10 + i), 1, camera.getHttpPort());
            }
            LiveViewFragment live = openLiveView(5);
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
        }
    }

    @Test
    public void j20_snapshotWritesTheFrame() throws Exception {
        // The snapshot's click sound (Robolectric's media player plays what it is told is there).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        LiveViewFragment live = fromTheList();
        live.getView().findViewById(ViewIds.imgSnapshot).performClick();
        assertTrue(new File(live.snapshotPath).length() > 0);
    }
}
