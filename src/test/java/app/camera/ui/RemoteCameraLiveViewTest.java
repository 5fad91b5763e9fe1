package app.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.analytics.ActivityUtil;
import app.camera.stream.PlayerRegistry;
import app.camera.stream.SessionRegistry;
import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.tunnel.TunnelManager;
import app.tunnel2.TunnelWorker;
import app.res.drawable.ViewIds;

import com.drarano.mydlink.lite20.MainActivity;
import com.drarano.mydlink.lite20.StartHost;
import com.drarano.mydlink.lite20.a.LiteConfig;
import com.drarano.mydlinkplus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.app.Fragment;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import app.res.drawable.StringResources;
import app.res.drawable.ViewIds;
import app.router.status.RouterStatusFragment2;

import com.drarano.mydlinkplus.R;

import static org.robolectric.Shadows.shadowOf;

import standin.CameraStandIn;
import standin.RelayStandIn;
import standin.RouterStandIn;

/** The account's camera tapped in the remote list opens live view, reached through the tunnel. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowFrameTextureView.class, StartHost.FrameworkTabHost.class, StartHost.FrameworkTabSpec.class,
        ShadowMuxedFiles.Muxer.class, ShadowMuxedFiles.Extractor.class, StartHost.LoadingWebView.class})
public class RemoteCameraLiveViewTest {
    MainActivity main;
    CameraStandIn camera;
    LiveViewFragment live;

    @Before
    public void setUp() throws Exception {
        StartHost.standIns();
        StartHost.prepareApp();
        camera = seedCamera();
    }

    /**
     * From the start, as a user goes: LaunchActivity, MainActivity's intro, the remote tab's sign-in
     * with the seed account, then a tap on its camera in the device list; returns the live view once it plays.
     */
    public static LiveViewFragment fromTheStart() throws Exception {
        return openedFromTheList(signedInDeviceList());
    }

    /** Taps the account's camera in the device list shown; returns the live view once it plays. */
    static LiveViewFragment openedFromTheList(MainActivity main) throws Exception {
        tapRow(main, 0);
        assertTrue(awaitPlayer(main));
        return (LiveViewFragment) main.getFragmentManager().findFragmentByTag("CamLiveview");
    }

    /** Taps a row of the remote device list shown, once its rows are laid out. */
    public static void tapRow(MainActivity main, int row) throws Exception {
        android.widget.ListView rows = ((RemoteDeviceFragment) tab(main)).getListView();
        assertTrue(StartHost.waitFor(() -> rows.getChildCount() > rows.getHeaderViewsCount() + row, 15000));
        rows.getChildAt(rows.getHeaderViewsCount() + row).performClick();
    }

    /** The main screen signedInDeviceList started last, for a test that turns it. */
    public static org.robolectric.android.controller.ActivityController<MainActivity> mainController;

    /** From the start to the account's device list, signed in with the seed account. */
    public static MainActivity signedInDeviceList() throws Exception {
        org.robolectric.android.controller.ActivityController<com.drarano.mydlink.lite20.LaunchActivity> launch =
                Robolectric.buildActivity(com.drarano.mydlink.lite20.LaunchActivity.class).setup();
        assertTrue(StartHost.waitFor(() -> org.robolectric.Shadows.shadowOf(launch.get()).peekNextStartedActivity() != null, 30000));
        mainController = Robolectric.buildActivity(MainActivity.class, org.robolectric.Shadows.shadowOf(launch.get()).getNextStartedActivity()).setup();
        MainActivity main = mainController.get();
        StartHost.waitFor(() -> false, 1000);
        StartHost.introDone(main);
        assertTrue(StartHost.waitFor(() -> tab(main) instanceof LoginFragment, 15000));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        StartHost.signIn(tab(main).getView(), "demo@example.com", "demo1234");
        assertTrue(StartHost.waitFor(() -> tab(main) instanceof RemoteDeviceFragment
                && ((RemoteDeviceFragment) tab(main)).getListView().getChildCount() > 1, 15000));
        return main;
    }

    static android.app.Fragment tab(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    /** The seed's "Front door" camera, on loopback where the cloud record points, its ports set for live view. */
    public static CameraStandIn seedCamera() throws Exception {
        CameraStandIn camera = new CameraStandIn();
        camera.mac = "B0:C5:54:00:00:01";
        camera.deviceId = "30001";
        // its own admin password, as the account's device list holds it
        camera.password = "front-door-pw";
        camera.cloud = StartHost.cloud();
        camera.start(0, 0, 0);
        System.setProperty("mydlink.camera.ports", camera.getHttpPort() + "," + camera.getHttpsPort() + ",1,1");
        return camera;
    }

    /** Waits until the live view shown under "CamLiveview" plays its camera. */
    public static boolean awaitPlayer(android.app.Activity main) throws Exception {
        return StartHost.waitFor(() -> main.getFragmentManager().findFragmentByTag("CamLiveview") != null, 5000)
                && LiveViewScreensTest.waitFor(() -> ((LiveViewFragment) main.getFragmentManager().findFragmentByTag("CamLiveview")).playerReady, 20000);
    }

    @After
    public void tearDown() {
        if (live != null && live.device != null) {
            ((TunnelManager) main.getDataManager().getValue("id_tunnel_ctrl")).closeConnection(live.device.getId());
            PlayerRegistry.getInstance().unregister(live.device.getSessionKey());
            SessionRegistry.getInstance().removeSession(live.device.getSessionKey());
        }
        System.clearProperty("mydlink.camera.ports");
        System.clearProperty("mydlink.dcp.host");
        System.clearProperty("mydlink.dcp.port");
        System.clearProperty("mydlink.dcp.listen");
        camera.stop();
    }

    /**
     * From the start on the account's camera: Listen plays the camera's sound
     * on, and again after it is tapped off and on; talk uploads the microphone to the camera; the
     * preset list opens and a tapped row moves the camera; the silent-audio service is bound while
     * live view plays.
     */
    @Test
    public void fromTheStartListenTalkAndPresets() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        java.util.concurrent.atomic.AtomicLong played = new java.util.concurrent.atomic.AtomicLong();
        org.robolectric.shadows.ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, pcm, format) -> played.addAndGet(pcm.length);
        org.robolectric.shadows.ShadowAudioTrack.addAudioDataListener(speaker);
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                java.util.Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 0x20);
                android.os.SystemClock.sleep(20);
                return sizeInBytes;
            }
        });
        try {
            live = fromTheStart();
            main = (MainActivity) live.getActivity();
            // Of stream_info.cgi's profiles, the MJPEG one at the phone's resolution plays
            assertEquals("MJPEG 320x240 1", live.device.getProfileInfo().getProfileType() + " " + live.device.getProfileInfo().getProfileRes() + " " + live.device.getCodecType());
            assertTrue(org.robolectric.Shadows.shadowOf(app).getBoundServiceConnections().stream()
                    .anyMatch(c -> c.getClass().getSimpleName().equals("AudioServiceConnection")));

            // Listen: the camera's sound plays on, well past the first 20 KB, and again after off and on.
            android.view.View sound = live.getView().findViewById(ViewIds.imgSound);
            sound.performClick();
            assertTrue(LiveViewScreensTest.waitFor(() -> played.get() > 48000, 20000));
            assertEquals(8000, PlayerRegistry.getInstance().find(live.device.getSessionKey()).getAudioFormat().sampleRate);
            sound.performClick();
            sound.performClick();
            long before = played.get();
            assertTrue(LiveViewScreensTest.waitFor(() -> played.get() > before + 16000, 20000));

            // Talk: the camera counts the uploaded audio chunks, each 1024 recorded bytes coded as 512 µ-law bytes.
            android.view.View talk = live.getView().findViewById(ViewIds.imgTalkie);
            talk.performClick();
            assertTrue(LiveViewScreensTest.waitFor(() -> camera.talk.chunks() >= 3, 20000));
            assertTrue(camera.talk.audioBytes() >= 3 * 512);
            talk.performClick();

            // Presets: the list shows the camera's presets; a tapped row moves the camera there.
            live.getView().findViewById(ViewIds.imgPtzPreset).performClick();
            android.widget.ListView list = live.ptzPresetList;
            assertTrue(LiveViewScreensTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 10000));
            list.measure(android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 600, 600);
            int door = -1;
            for (int i = 0; i < list.getChildCount(); i++) {
                if ("door".equals(((android.widget.TextView) list.getChildAt(i).findViewById(ViewIds.textName)).getText().toString())) {
                    door = i;
                }
            }
            assertTrue(door >= 0);
            list.performItemClick(list.getChildAt(door), door, door);
            assertTrue(LiveViewScreensTest.waitFor(() -> "30".equals(camera.cgi.get("/config/ptz_pos.cgi").get("p")), 10000));
            assertEquals("-5", camera.cgi.get("/config/ptz_pos.cgi").get("t"));
            // the pad steps from there: right moves the pan by one step
            live.getView().findViewById(ViewIds.btnPtzRight).performClick();
            assertTrue(LiveViewScreensTest.waitFor(() -> "40".equals(camera.cgi.get("/config/ptz_pos.cgi").get("p")), 10000));

        } finally {
            org.robolectric.shadows.ShadowAudioTrack.removeAudioDataListener(speaker);
            org.robolectric.shadows.ShadowAudioRecord.clearSource();
        }
    }

    /**
     * From the start: the speaker and brightness panels show the camera's values and send the slid ones;
     * the lullaby panel's Play plays the camera's first song, on shuffle as the camera loops; Songs lists the
     * camera's songs and a picked one plays on the camera; the account's camera records to its card (feature 9),
     * so SD songs shows and plays one of its songs.
     */
    @Test
    public void fromTheStartTheLiveViewPanelsSetTheCamera() throws Exception {
        camera.cgi.put("/config/sensor.cgi", new java.util.LinkedHashMap<>(java.util.Collections.singletonMap("brightness", "30")));
        live = fromTheStart();
        main = (MainActivity) live.getActivity();
        slide(ViewIds.imgSpeaker, live.speakerPanel, ViewIds.seekbarVolume, 50, 78);
        assertTrue(LiveViewScreensTest.waitFor(() -> "80".equals(camera.cgi.get("/config/speaker.cgi").get("volume")), 10000));
        slide(ViewIds.imgBrightness, live.brightnessPanel, ViewIds.seekbarBrightess, 30, 57);
        assertTrue(LiveViewScreensTest.waitFor(() -> "50".equals(camera.cgi.get("/config/sensor.cgi").get("brightness")), 10000));

        live.getView().findViewById(ViewIds.imgLullaby).performClick();
        android.view.View songs = live.lullabyPanel.findViewById(ViewIds.imgSysMusicList);
        android.view.View sd = live.lullabyPanel.findViewById(ViewIds.imgSdMusicList);
        assertTrue(sd.isShown());
        assertTrue(LiveViewScreensTest.waitFor(() -> songs.isEnabled() && sd.isEnabled(), 10000));
        live.lullabyPanel.findViewById(ViewIds.imgLullabyPlay).performClick();
        assertTrue(LiveViewScreensTest.waitFor(() -> "Brahms".equals(camera.playing) && live.liveviewData.getDeviceConfig().loopSettings.isShuffle(), 10000));
        songs.performClick();
        pickSong("2. Twinkle");
        assertTrue(LiveViewScreensTest.waitFor(() -> "Twinkle".equals(camera.playing), 10000));
        assertTrue(LiveViewScreensTest.waitFor(() -> sd.isEnabled(), 10000));
        sd.performClick();
        pickSong("2. Waves");
        assertTrue(LiveViewScreensTest.waitFor(() -> "Waves".equals(camera.playing), 10000));
    }

    /** From the start: the camera's speaker is off, so its bar shows 0; slid to the volume the camera holds, the speaker turns on. */
    @Test
    public void fromTheStartTheSpeakerSlidToItsHeldVolumeTurnsOn() throws Exception {
        camera.cgi.get("/config/speaker.cgi").put("enable", "no");
        live = fromTheStart();
        main = (MainActivity) live.getActivity();
        slide(ViewIds.imgSpeaker, live.speakerPanel, ViewIds.seekbarVolume, 0, 50);
        assertTrue(LiveViewScreensTest.waitFor(() -> "yes".equals(camera.cgi.get("/config/speaker.cgi").get("enable")), 10000));
    }

    /** Taps the panel's button; once its bar is enabled, it shows the camera's value and is slid to another. */
    void slide(int button, android.view.View panel, int seekBar, int shown, int to) throws Exception {
        live.getView().findViewById(button).performClick();
        android.widget.SeekBar bar = panel.findViewById(seekBar);
        assertTrue(LiveViewScreensTest.waitFor(() -> bar.isEnabled(), 10000));
        assertEquals(shown, bar.getProgress());
        bar.setProgress(to);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** Taps the row with this text in the song list dialog once it shows. */
    static void pickSong(String text) throws Exception {
        assertTrue(LiveViewScreensTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(ViewIds.list) != null, 10000));
        android.widget.ListView list = (android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(ViewIds.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) row.findViewById(ViewIds.textView1)).getText().toString())) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no song " + text);
    }

    /**
     * From the start: the camera menu (bar button) and the quad view stop live view's stream, which is
     * no time-out to show over them; back in live view, leaving closes the camera's streams.
     */
    @Test
    public void fromTheStartMenuAndQuadViewShowNoTimeOutAndLeavingClosesTheStream() throws Exception {
        live = fromTheStart();
        main = (MainActivity) live.getActivity();
        // played through the tunnel to the camera's address
        assertEquals("127.0.0.1", ((TunnelManager) main.getDataManager().getValue("id_tunnel_ctrl")).getConnectionInfo(30001).getIp());
        for (int i = 0; i < 3; i++) {
            live.getView().findViewById(ViewIds.barRightImage).performClick();
            shown("CamMenu");
            LiveViewScreensTest.waitFor(() -> false, 1500);
            assertFalse(live.reconnectDialog != null && live.reconnectDialog.isShowing());
            main.onBackPressed();
            assertTrue(awaitPlayer(main));
        }
        main.onBackPressed();
        assertTrue(StartHost.waitFor(() -> camera.streams.get() == 0, 5000));
        assertFalse(live.reconnectDialog != null && live.reconnectDialog.isShowing());

        // back on the list, once its rows show, the camera again and its quad view
        assertTrue(StartHost.waitFor(() -> tab(main) instanceof RemoteDeviceFragment && ((RemoteDeviceFragment) tab(main)).getListView().getChildCount() > 1, 15000));
        android.widget.ListView rows = ((RemoteDeviceFragment) tab(main)).getListView();
        rows.getChildAt(rows.getHeaderViewsCount()).performClick();
        assertTrue(awaitPlayer(main));
        live = (LiveViewFragment) main.getFragmentManager().findFragmentByTag("CamLiveview");
        live.getView().findViewById(ViewIds.imgFullScreen).performClick();
        CamMultiviewFragment quad = shown("CamMultiview");
        // its tiles have reported (the quad takes Back only then, and enables its bar's buttons): the first
        // camera plays, the second (off the LAN, no relay) shows its error
        assertTrue(LiveViewScreensTest.waitFor(() -> tiles(quad) != null && LiveViewScreensTest.playing(tiles(quad).m_oCamPlayer1)
                && tiles(quad).m_oCamPlayer2.findViewById(ViewIds.textMessage).getVisibility() == android.view.View.VISIBLE
                && quad.getTitleLayout().findViewById(ViewIds.barRightImage1).isEnabled(), 30000));
        assertFalse(live.reconnectDialog != null && live.reconnectDialog.isShowing());
        // its Info names each value, the camera's name and model as the account holds them, and shows the playing
        // tile's frame rate and bit rate as its player counts them
        quad.getTitleLayout().findViewById(ViewIds.barRightImage1).performClick();
        android.view.View info = tiles(quad).m_oCamPlayer1.findViewById(ViewIds.layoutInfo);
        assertTrue(LiveViewScreensTest.waitFor(() -> info.isShown() && named(info, ViewIds.txtFrameRate).matches(".+: [1-9][0-9]*fps")
                && named(info, ViewIds.txtBitRate).matches(".+: [1-9][0-9]*kbps"), 10000));
        assertTrue(named(info, ViewIds.txtDevName).matches("\\w.*: Front door"));
        assertTrue(named(info, ViewIds.txtModel).matches("\\w.*: DCS-8000LH"));
        for (int value : new int[] {ViewIds.txtResolution, ViewIds.txtType, ViewIds.txtAudio})
            assertTrue(named(info, value).matches("\\w.*: .*"));
        // Back from the quad view: live view plays again; leaving it closes the camera's streams
        main.onBackPressed();
        assertTrue(StartHost.waitFor(() -> main.getFragmentManager().findFragmentByTag("CamMultiview") == null, 10000));
        assertTrue(awaitPlayer(main));
        main.onBackPressed();
        assertTrue(StartHost.waitFor(() -> camera.streams.get() == 0, 5000));
    }

    /** The account's other camera, Garden, reached only through the relay, which answers for the seed camera's ports. */
    static CameraStandIn gardenThroughTheRelay(CameraStandIn camera, RelayStandIn relay) throws Exception {
        CameraStandIn garden = new CameraStandIn();
        garden.mac = "B0:C5:54:00:00:02";
        garden.deviceId = "30002";
        garden.model = "DCS-8300LH";
        garden.password = "garden-pw";
        garden.start(0, 0, 0);
        relay.addDevice("30002", "B0C554000002", camera.getHttpPort(), garden.getHttpPort());
        relay.addDevice("30002", "B0C554000002", camera.getHttpsPort(), garden.getHttpsPort());
        System.setProperty("mydlink.relay.ports", relay.getPort() + "," + relay.getPort());
        return garden;
    }

    /**
     * From the start, the quad view with the account's other camera reached through the relay: once the relay's
     * time limit has run, its tile says the connection timed out; tapped, its Retry plays it again.
     */
    @Test
    public void fromTheStartTheQuadsRelayedTileTimesOutAndRetryPlaysIt() throws Exception {
        RelayStandIn relay = new RelayStandIn().start(0);
        CameraStandIn garden = gardenThroughTheRelay(camera, relay);
        try {
            live = fromTheStart();
            main = (MainActivity) live.getActivity();
            live.getView().findViewById(ViewIds.imgFullScreen).performClick();
            CamMultiviewFragment quad = shown("CamMultiview");
            // the relayed tile's frames show, and the relay's time limit counts down from 300 s
            assertTrue(LiveViewScreensTest.waitFor(() -> tiles(quad) != null && ": 300".equals(
                    ((TextView) tiles(quad).m_oCamPlayer2.findViewById(ViewIds.txtCountDown)).getText().toString()), 30000));
            com.drarano.mydlink.fragment.view.MydlinkCamPlayer tile = tiles(quad).m_oCamPlayer2;
            TextView message = (TextView) tile.findViewById(ViewIds.textMessage);
            // the limit runs out on the looper's clock; the stream it stops closes (often with an error) meanwhile
            org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.SECONDS);
            LiveViewScreensTest.waitFor(() -> false, 3000);
            assertEquals(main.getString(R.string.connection_timeout_info), message.getText().toString());
            // tapped, the tile offers Retry, which plays it again
            long t = android.os.SystemClock.uptimeMillis();
            tile.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
            tile.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
            android.view.View retry = tile.findViewById(ViewIds.imgReconnect);
            assertTrue(LiveViewScreensTest.waitFor(() -> retry.isShown(), 5000));
            // the message reads whole: Retry is drawn beside or under it, not over it
            android.graphics.Rect words = new android.graphics.Rect(), image = new android.graphics.Rect();
            assertTrue(message.isShown() && message.getGlobalVisibleRect(words) && retry.getGlobalVisibleRect(image));
            assertFalse(android.graphics.Rect.intersects(words, image));
            retry.performClick();
            assertTrue(LiveViewScreensTest.waitFor(() -> LiveViewScreensTest.playing(tile) && !message.isShown(), 30000));
        } finally {
            System.clearProperty("mydlink.relay.ports");
            relay.stop();
            garden.stop();
        }
    }

    /** An Info value as it reads with what stands before it on its row. */
    static String named(android.view.View info, int value) {
        android.view.ViewGroup row = (android.view.ViewGroup) info.findViewById(value).getParent();
        String text = "";
        for (int i = 0; i < row.getChildCount(); i++) {
            text += ((TextView) row.getChildAt(i)).getText();
            if (row.getChildAt(i).getId() == value)
                return text;
        }
        return text;
    }

    /** The quad view's first page of tiles, as its pager adapter added it. */
    static MultiviewFragment tiles(CamMultiviewFragment quad) {
        return (MultiviewFragment) quad.getChildFragmentManager().findFragmentByTag("pager:" + ViewIds.viewPager + ":0");
    }

    /** Whether a clip holds the H.264 the camera stand-in streams: its SPS and PPS, then an IDR slice it numbered. */
    public static boolean holdsTheCamerasFrames(java.io.File clip) throws java.io.IOException {
        return new String(java.nio.file.Files.readAllBytes(clip.toPath()), "ISO-8859-1").contains(
                "\0\0\0\1\u0067\u0042\0\u001e\u0095\u00a8\u0028\0\0\0\1\u0068\u00ce\u003c\u0080\0\0\0\1\u0065\u0088\u0084");
    }

    /**
     * Whether a clip holds the camera's sound as the app decoded it: the stand-in's 500 Hz tone, 16-bit samples
     * that repeat every 16 and swing near 8000.
     */
    static boolean holdsTheCamerasTone(java.io.File clip) throws java.io.IOException {
        java.nio.ByteBuffer bytes = java.nio.ByteBuffer.wrap(java.nio.file.Files.readAllBytes(clip.toPath())).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        for (int at = 0; at + 128 <= bytes.limit(); at++) {
            int peak = 0;
            int i = 0;
            while (i < 48 && bytes.getShort(at + 2 * i) == bytes.getShort(at + 2 * i + 32))
                peak = Math.max(peak, Math.abs(bytes.getShort(at + 2 * i++)));
            if (i == 48 && peak > 7000 && peak < 8500)
                return true;
        }
        return false;
    }

    /**
     * From the start: the account's camera streaming H.264 and its sound; Record then Stop, and Record
     * again until the 10-minute limit stops it, each end in one clip at live view's path, the only file
     * left, that holds the camera's frames (its SPS, PPS and slices) and its sound, and one "Recording saved".
     */
    @Test
    public void fromTheStartRecordMakesAClipOfTheCamerasFrames() throws Exception {
        java.util.Map<String, String> streams = camera.cgi.get("/config/stream_info.cgi");
        streams.clear();
        streams.put("vprofilenum", "1");
        streams.put("vprofile1", "H.264");
        streams.put("vprofileurl1", "/video/ACVS-H264.cgi");
        streams.put("vprofileres1", "320x240");
        streams.put("aprofile11", "G.711");
        live = fromTheStart();
        main = (MainActivity) live.getActivity();
        assertEquals(10, live.device.getCodecType());
        android.view.View record = live.getView().findViewById(ViewIds.imgVideoRecord);
        org.robolectric.shadows.ShadowNotificationManager notices = shadowOf((android.app.NotificationManager)
                main.getSystemService(android.content.Context.NOTIFICATION_SERVICE));
        for (int take = 1; take <= 2; take++) {
            record.performClick();
            assertTrue(live.recording);
            LiveViewScreensTest.waitFor(() -> false, 2000);
            if (take == 1)
                record.performClick();
            else // the clock runs on to the 10-minute limit, which stops the recording and says so
                org.robolectric.shadows.ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MINUTES);
            assertTrue(LiveViewScreensTest.waitFor(() -> record.isEnabled(), 20000));
            assertEquals(take == 2, live.overRecordingDialog != null && live.overRecordingDialog.isShowing());
            // the clip has a video and a sound track, the camera's frames and tone
            java.io.File clip = new java.io.File(live.recordMp4Path);
            android.media.MediaExtractor tracks = new android.media.MediaExtractor();
            tracks.setDataSource(clip.getPath());
            assertEquals(2, tracks.getTrackCount());
            assertTrue(tracks.getTrackFormat(1).getString(android.media.MediaFormat.KEY_MIME).startsWith("audio/"));
            assertTrue(holdsTheCamerasFrames(clip));
            assertTrue(holdsTheCamerasTone(clip));
            // "Recording saved" for this clip, and no other message
            android.app.Notification saved = notices.getNotification(com.drarano.mydlink.recordLib.StringResourceIds.record_notify);
            assertEquals(main.getString(StringResources.RECORDING_SUCCESS_MSG), saved.extras.getString(android.app.Notification.EXTRA_TITLE));
            assertEquals(clip.getPath(), shadowOf(saved.contentIntent).getSavedIntent().getData().getPath());
            assertEquals(0, org.robolectric.shadows.ShadowToast.shownToastCount());
            // and is all that is left of the recording
            org.junit.Assert.assertArrayEquals(new java.io.File[] {clip}, new java.io.File(live.recordDir).listFiles());
        }
    }

    /**
     * From the start: signed in, the local tab finds the account's camera on the LAN and, with its
     * password typed, opens its live view (not the page that adds a camera to the account).
     */
    @Test
    public void fromTheStartTheLocalTabOpensTheAccountsCamera() throws Exception {
        camera.stop();
        java.net.DatagramSocket socket = new java.net.DatagramSocket(0);
        int phonePort = socket.getLocalPort();
        socket.close();
        CameraStandIn lan = new CameraStandIn();
        lan.mac = camera.mac;
        lan.deviceId = camera.deviceId;
        lan.password = camera.password;
        // in the account, so it reports itself registered
        lan.registered = true;
        camera = lan.start(0, phonePort, 0);
        System.setProperty("mydlink.camera.ports", camera.getHttpPort() + "," + camera.getHttpsPort() + ",1,1");
        System.setProperty("mydlink.dcp.host", "127.0.0.1");
        System.setProperty("mydlink.dcp.port", String.valueOf(camera.getDcpPort()));
        System.setProperty("mydlink.dcp.listen", String.valueOf(phonePort));
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        org.robolectric.Shadows.shadowOf(info).setInetAddress(java.net.InetAddress.getByName("192.0.2.10"));
        org.robolectric.Shadows.shadowOf(wifi).setConnectionInfo(info);

        main = signedInDeviceList();
        ((android.widget.TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(0).performClick();
        assertTrue(StartHost.waitFor(() -> tab(main) instanceof LocalDeviceFragment
                && ((LocalDeviceFragment) tab(main)).listItems.size() == 1, 20000));
        LocalDeviceFragment local = (LocalDeviceFragment) tab(main);
        local.getListView().getChildAt(local.getListView().getHeaderViewsCount()).performClick();
        assertTrue(local.passwordDialog.isShowing());
        ((android.widget.EditText) local.passwordDialog.findViewById(R.id.input_device_password)).setText(camera.password);
        local.passwordDialog.findViewById(R.id.buttonR).performClick();
        assertTrue(awaitPlayer(main));
        live = (LiveViewFragment) main.getFragmentManager().findFragmentByTag("CamLiveview");
        assertEquals(30001, live.device.getId());
        assertTrue(main.getFragmentManager().findFragmentByTag("FgmtJoinToMydlink") == null);
    }

    /**
     * The running main screen after the start: launch, where the data-cost reminder's "I understand"
     * loads the launch page (which the platform's WebView finishes), intro, sign-in on the remote tab as a user does.
     */
    public static MainActivity startAndSignIn(String email, String password) throws Exception {
        Intent next = StartHost.launch();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        StartHost.waitFor(() -> false, 1000);
        StartHost.introDone(main);
        assertTrue(StartHost.waitFor(() -> tab(main) instanceof LoginFragment, 15000));
        if (ShadowDialog.getLatestDialog() != null)
            ShadowDialog.getLatestDialog().dismiss();
        StartHost.signIn(tab(main).getView(), email, password);
        assertTrue(StartHost.waitFor(() -> tab(main) instanceof RemoteDeviceFragment && !((RemoteDeviceFragment) tab(main)).listItems.isEmpty(), 15000));
        return main;
    }

    /** Taps the camera menu's entry with this title; false when the menu has no such entry. */
    public static boolean menuEntry(CameraMenuFragment menu, int title) {
        GridView grid = (GridView) menu.getView().findViewById(ViewIds.features).findViewById(ViewIds.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView label = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(ViewIds.menuLabel);
            if (menu.getString(title).equals(label.getText().toString())) {
                grid.performItemClick(null, i, i);
                return true;
            }
        }
        return false;
    }

    <T extends Fragment> T shown(String tag) throws Exception {
        assertTrue(tag, StartHost.waitFor(() -> main.getFragmentManager().findFragmentByTag(tag) != null, 10000));
        return (T) main.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * From the start: the account's two cameras of different models, one
     * with its own admin password on the LAN and one reached only through the relay, play; menu, settings,
     * rename, remove and firmware pages show what the account's records and the device table say; Notifications
     * shows for the camera whose features include push, on a phone with Play services.
     */
    @Test
    @Config(shadows = {ShadowFrameTextureView.class, StartHost.FrameworkTabHost.class, StartHost.FrameworkTabSpec.class,
        ShadowMuxedFiles.Muxer.class, ShadowMuxedFiles.Extractor.class})
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theAccountsCamerasPlayAndTheirScreensShowWhatTheyHold() throws Exception {
        RelayStandIn relay = new RelayStandIn().start(0);
        CameraStandIn garden = gardenThroughTheRelay(camera, relay);
        // the phone has Play services, which the launch's check looks for
        StartHost.playServices(true);
        java.util.concurrent.atomic.AtomicLong tones = new java.util.concurrent.atomic.AtomicLong();
        org.robolectric.shadows.ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, pcm, format) -> {
            int peak = 0;
            for (int i = 0; i + 1 < pcm.length; i += 2)
                peak = Math.max(peak, Math.abs((short) (pcm[i] & 0xFF | pcm[i + 1] << 8)));
            // the camera's tone peaks near 8000; silence and misread frames don't
            if (peak > 7000 && peak < 8500)
                tones.incrementAndGet();
        };
        org.robolectric.shadows.ShadowAudioTrack.addAudioDataListener(speaker);
        try {
            main = startAndSignIn("demo@example.com", "demo1234");
            RemoteDeviceFragment remote = (RemoteDeviceFragment) tab(main);
            assertTrue(StartHost.waitFor(() -> remote.listItems.size() == 2, 15000));

            // Front door (NIPCA, on the LAN, its own password): left once its sound plays and while its picture
            // is on the way (the main looper, which starts the player, is held), its video and sound connections close
            tapRow(main, 0);
            assertTrue(StartHost.waitFor(() -> camera.streams.get() > 0, 10000));
            for (long end = System.currentTimeMillis() + 10000; tones.get() == 0 && System.currentTimeMillis() < end; )
                Thread.sleep(20);
            main.onBackPressed();
            assertTrue(StartHost.waitFor(() -> camera.streams.get() == 0, 5000));
            // it plays; its menu offers SD playback
            assertTrue(StartHost.waitFor(() -> tab(main) instanceof RemoteDeviceFragment && ((RemoteDeviceFragment) tab(main)).listItems.size() == 2, 15000));
            tapRow(main, 0);
            assertTrue(awaitPlayer(main));
            live = (LiveViewFragment) main.getFragmentManager().findFragmentByTag("CamLiveview");
            assertEquals(TunnelWorker.TunnelConnType.TUNNEL_CONN_TYPE_LOCAL, live.device.getConnType());
            live.getView().findViewById(ViewIds.barRightImage).performClick();
            CameraMenuFragment menu = shown("CamMenu");
            StartHost.waitFor(() -> false, 300);
            // each label reads whole: its item ends above the next row's and within the grid
            GridView grid = (GridView) menu.getView().findViewById(ViewIds.features).findViewById(ViewIds.gridview);
            for (int i = 0; i < grid.getChildCount(); i++)
                assertTrue(grid.getChildAt(i).getBottom() <= (i + 3 < grid.getChildCount() ? grid.getChildAt(i + 3).getTop() : grid.getHeight()));
            assertTrue(menuEntry(menu, StringResources.camera_playback_txt));
            main.onBackPressed();
            menu = shown("CamMenu");
            StartHost.waitFor(() -> false, 300);
            // its features include push and the phone has Play services: Notifications opens the push settings
            assertTrue(menuEntry(menu, StringResources.push_notification));
            assertTrue(shown("Notification") instanceof app.about.PushNotificationFragment);
            main.onBackPressed();
            menu = shown("CamMenu");
            StartHost.waitFor(() -> false, 300);

            // settings: the motion, sound, Wi-Fi and time-zone rows this camera has; rename shows its name
            assertTrue(menuEntry(menu, StringResources.settings));
            CameraSettingsFragment settings = shown("CamSettings");
            assertTrue(StartHost.waitFor(() -> settings.motionReady && settings.soundReady && settings.wifiReady && settings.timezoneReady, 40000));
            assertFalse(settings.tempReady);
            new CameraSettingsScreensTest().row(settings, 1).performClick();
            assertEquals("Front door", ((TextView) settings.editNameDialog.findViewById(ViewIds.editInput)).getText().toString());
            settings.editNameDialog.dismiss();
            main.onBackPressed();
            menu = shown("CamMenu");
            StartHost.waitFor(() -> false, 300);
            assertTrue(menuEntry(menu, StringResources.FIRMWARE_UPGRADE) || menuEntry(menu, StringResources.FIRMWARE_VERSION));
            FirmwareFragment firmware = shown("CamFirmware");
            assertEquals("v1.00", ((TextView) firmware.getView().findViewById(ViewIds.txtFirmwareVersion)).getText().toString());
            main.onBackPressed();
            menu = shown("CamMenu");
            StartHost.waitFor(() -> false, 300);
            assertTrue(menuEntry(menu, StringResources.REMOVE_DEVICE));
            CamRemoveDeviceFragment remove = shown("CamRemoveDevice");
            assertEquals("Front door", ((TextView) remove.getView().findViewById(ViewIds.txtDevName)).getText().toString());
            assertEquals("30001", ((TextView) remove.getView().findViewById(ViewIds.txtMydlinkNo)).getText().toString());

            // back on the list, Garden (APPRO, reached only through the relay): plays; settings show temperature
            for (int i = 0; i < 2; i++) {
                main.onBackPressed();
                StartHost.waitFor(() -> false, 500);
            }
            // back from its menu, live view plays again; Back from it closes all its streams
            assertTrue(awaitPlayer(main));
            main.onBackPressed();
            assertTrue(StartHost.waitFor(() -> camera.streams.get() == 0, 5000));
            assertTrue(StartHost.waitFor(() -> tab(main) instanceof RemoteDeviceFragment && ((RemoteDeviceFragment) tab(main)).listItems.size() == 2, 15000));
            tapRow(main, 1);
            assertTrue(awaitPlayer(main));
            LiveViewFragment second = (LiveViewFragment) main.getFragmentManager().findFragmentByTag("CamLiveview");
            assertEquals(30002, second.device.getId());
            assertEquals(TunnelWorker.TunnelConnType.TUNNEL_CONN_TYPE_RELAY, second.device.getConnType());
            assertTrue(relay.tunnelsOpened > 0);
            // Listen plays its sound
            tones.set(0);
            second.getView().findViewById(ViewIds.imgSound).performClick();
            assertTrue(LiveViewScreensTest.waitFor(() -> tones.get() > 5, 20000));
            second.getView().findViewById(ViewIds.barRightImage).performClick();
            menu = shown("CamMenu");
            StartHost.waitFor(() -> false, 300);
            assertFalse(menuEntry(menu, StringResources.camera_playback_txt));
            assertFalse(menuEntry(menu, StringResources.push_notification));
            assertTrue(menuEntry(menu, StringResources.settings));
            CameraSettingsFragment gardenSettings = shown("CamSettings");
            assertTrue(StartHost.waitFor(() -> gardenSettings.tempReady && gardenSettings.timezoneReady, 40000));
            assertFalse(gardenSettings.motionReady || gardenSettings.soundReady || gardenSettings.wifiReady);
            // its record offers a newer firmware (310): the firmware page shows its version and offers the upgrade
            main.onBackPressed();
            menu = shown("CamMenu");
            StartHost.waitFor(() -> false, 300);
            assertTrue(menuEntry(menu, StringResources.FIRMWARE_UPGRADE));
            FirmwareFragment gardenFirmware = shown("CamFirmware");
            assertEquals("v1.02", ((TextView) gardenFirmware.getView().findViewById(ViewIds.txtFirmwareVersion)).getText().toString());
            assertTrue(gardenFirmware.getView().findViewById(ViewIds.btnOK).isShown());
            for (int i = 0; i < 2; i++) {
                main.onBackPressed();
                StartHost.waitFor(() -> false, 500);
            }
            assertTrue(awaitPlayer(main));
            main.onBackPressed();
            assertTrue(StartHost.waitFor(() -> garden.streams.get() == 0, 5000));
        } finally {
            org.robolectric.shadows.ShadowAudioTrack.removeAudioDataListener(speaker);
            System.clearProperty("mydlink.relay.ports");
            relay.stop();
            garden.stop();
        }
    }

    /**
     * From the start: the account's camera's settings show its password row, which opens the password
     * page; a wrong current password and a too short new one are refused, a good one reaches the camera.
     * The app goes back to the device list: the camera opened from it plays, its settings show all their
     * rows, and a second change takes the new password as the current one.
     */
    @Test
    public void fromTheStartTheCamerasPasswordIsChanged() throws Exception {
        CameraSettingsFragment settings = settingsFromTheStart();
        assertTrue(StartHost.waitFor(() -> settings.startupChimeReady, 40000));
        new CameraSettingsScreensTest().row(settings, 16).performClick();
        ChangePasswordFragment page = shown("CamChangePassword");
        // each field reads what it is for
        assertEquals(main.getString(R.string.current_password) + main.getString(R.string.new_password) + main.getString(R.string.confirm_password),
                ((EditText) page.getView().findViewById(R.id.edtCurrentPassword)).getHint() + "" + page.newPasswordField.getHint()
                + ((EditText) page.getView().findViewById(R.id.edtConfirmPassword)).getHint());
        typePasswords(page, "wrong-pw", "newpass99");
        assertEquals(main.getString(StringResources.incorrect_password),
                String.valueOf(((EditText) page.getView().findViewById(R.id.edtCurrentPassword)).getError()));
        typePasswords(page, camera.password, "abc");
        assertEquals(main.getString(StringResources.password_limication), String.valueOf(page.newPasswordField.getError()));
        StartHost.waitFor(() -> false, 300);
        assertEquals("front-door-pw", camera.password);
        int rows = settings.getListView().getAdapter().getCount();
        typePasswords(page, camera.password, "newpass99");
        assertTrue(StartHost.waitFor(() -> "newpass99".equals(camera.password), 10000));

        // back on the device list, once it is fetched again
        assertTrue(StartHost.waitFor(() -> main.getFragmentManager().findFragmentByTag("CamLiveview") == null && tab(main) instanceof RemoteDeviceFragment
                && !((RemoteDeviceFragment) tab(main)).loadingDialog.isActive() && ((RemoteDeviceFragment) tab(main)).getListView().getChildCount() > 1, 15000));
        live = openedFromTheList(main);
        CameraSettingsFragment again = settingsOf(live);
        assertTrue(StartHost.waitFor(() -> again.startupChimeReady && again.getListView().getAdapter().getCount() == rows, 40000));
        new CameraSettingsScreensTest().row(again, 16).performClick();
        typePasswords(shown("CamChangePassword"), "newpass99", "newpass100");
        assertTrue(StartHost.waitFor(() -> "newpass100".equals(camera.password), 10000));
    }

    /**
     * From the start: the camera's menu, Remove, OK and Yes: the cloud account no longer holds the camera,
     * and the app goes back to the device list, which shows the other device only.
     */
    @Test
    public void fromTheStartRemoveDeletesTheCameraFromTheAccount() throws Exception {
        CamRemoveDeviceFragment remove = removeFromTheStart();
        remove.getView().findViewById(ViewIds.btnOK).performClick();
        remove.removeDialog.findViewById(R.id.buttonR).performClick();
        assertTrue(StartHost.waitFor(() -> main.getFragmentManager().findFragmentByTag("CamLiveview") == null
                && tab(main) instanceof RemoteDeviceFragment && ((RemoteDeviceFragment) tab(main)).listItems.size() == 1, 15000));
        assertFalse(DeviceListsTest.devicesOf((OpenApiHelper) main.getDataManager().getValue("id_openapi_ctrl")).contains("B0C554000001"));
    }

    /**
     * From the start: the camera's Remove page; the camera leaves the account meanwhile (from another phone), so
     * the cloud refuses Yes: the app says so and stays on the page.
     */
    @Test
    public void aRemovalTheCloudRefusesIsShownAsFailed() throws Exception {
        CamRemoveDeviceFragment remove = removeFromTheStart();
        OpenApiHelper api = (OpenApiHelper) main.getDataManager().getValue("id_openapi_ctrl");
        api.removeCamera("30001", 1005);
        for (int i = 0; i < 20 && DeviceListsTest.devicesOf(api).contains("B0C554000001"); i++)
            StartHost.waitFor(() -> false, 300);
        assertFalse(DeviceListsTest.devicesOf(api).contains("B0C554000001"));
        remove.getView().findViewById(ViewIds.btnOK).performClick();
        remove.removeDialog.findViewById(R.id.buttonR).performClick();
        assertTrue(StartHost.waitFor(() -> StartHost.dialogWith(main.getString(StringResources.try_again_title)) != null, 15000));
        assertTrue(main.getFragmentManager().findFragmentByTag("CamRemoveDevice") == remove && remove.isVisible());
    }

    /** From the start to the account's camera's Remove page: live view, its menu, Remove. */
    CamRemoveDeviceFragment removeFromTheStart() throws Exception {
        live = fromTheStart();
        main = (MainActivity) live.getActivity();
        live.getView().findViewById(ViewIds.barRightImage).performClick();
        CameraMenuFragment menu = shown("CamMenu");
        StartHost.waitFor(() -> false, 300);
        assertTrue(menuEntry(menu, StringResources.REMOVE_DEVICE));
        return shown("CamRemoveDevice");
    }

    /** From the start to the account's camera's settings: live view, its menu, Settings. */
    CameraSettingsFragment settingsFromTheStart() throws Exception {
        return settingsOf(fromTheStart());
    }

    /** The playing live view's menu, then Settings. */
    CameraSettingsFragment settingsOf(LiveViewFragment playing) throws Exception {
        live = playing;
        main = (MainActivity) live.getActivity();
        live.getView().findViewById(ViewIds.barRightImage).performClick();
        CameraMenuFragment menu = shown("CamMenu");
        StartHost.waitFor(() -> false, 300);
        assertTrue(menuEntry(menu, StringResources.settings));
        return shown("CamSettings");
    }

    /**
     * From the start: the settings' Wi-Fi row opens the camera's Wi-Fi page, on as the camera reports it;
     * a network of its survey picked with its key is saved on the camera; switched off, the camera keeps it
     * off, and the reminder's OK goes back to the device list.
     */
    @Test
    public void fromTheStartTheCamerasWifiIsChanged() throws Exception {
        WifiSettingFragment wifi = homeSavedFromTheStart();
        android.widget.ListView list = wifi.getListView();
        assertEquals("home", camera.cgi.get("/config/wireless.cgi").get("essid"));
        assertEquals("secret99", camera.cgi.get("/config/wireless.cgi").get("passphrase"));
        assertEquals("AES", camera.cgi.get("/config/wireless.cgi").get("encryption"));

        // the Wi-Fi switch, the row under the title
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(ViewIds.imageViewRight).performClick();
        wifi.onRightClicked();
        WifiReminderFragment reminder = shown("CamWifiReminding");
        assertEquals("off", camera.cgi.get("/config/wireless.cgi").get("enable"));
        assertEquals(main.getString(R.string.disable_wifi_description),
                ((TextView) reminder.getView().findViewById(R.id.textMessage)).getText().toString());
        reminder.onOkClicked();
        assertTrue(StartHost.waitFor(() -> main.getFragmentManager().findFragmentByTag("CamLiveview") == null
                && tab(main) instanceof RemoteDeviceFragment, 10000));
    }

    /** A hidden network (empty ssid) in the survey leaves the network listed before it with its own security. */
    @Test
    public void aHiddenNetworkInTheSurveyKeepsTheNetworkBeforeItAsItIs() throws Exception {
        camera.radio.networks.add(1, new String[]{"", "30", "Infrastructure", "TKIP", "WPAPSK"});
        homeSavedFromTheStart();
        assertEquals("home", camera.cgi.get("/config/wireless.cgi").get("essid"));
        assertEquals("AES", camera.cgi.get("/config/wireless.cgi").get("encryption"));
    }

    /** From the start to the camera's Wi-Fi page, where the survey's first network, "home", is picked with its key and saved. */
    WifiSettingFragment homeSavedFromTheStart() throws Exception {
        CameraSettingsFragment settings = settingsFromTheStart();
        assertTrue(StartHost.waitFor(() -> settings.wifiReady, 40000));
        new CameraSettingsScreensTest().row(settings, 3).performClick();
        WifiSettingFragment wifi = shown("CamWiFiSetting");
        assertTrue(StartHost.waitFor(() -> wifi.wifiList.size() == 2, 10000));
        android.widget.ListView list = wifi.getListView();
        // the survey's first network, "home", asks for its key
        list.getAdapter().getView(list.getHeaderViewsCount() + 4, null, list).performClick();
        ((EditText) wifi.passwordDialog.findViewByTag(app.ui.dialog.CustomDialog.fourthViewId)).setText("secret99");
        wifi.passwordDialog.findViewByTag(app.ui.dialog.CustomDialog.firstViewId).performClick();
        wifi.onRightClicked();
        // saved: the page drops its pick
        assertTrue(StartHost.waitFor(() -> wifi.selectedWifi == null, 10000));
        return wifi;
    }

    /** Types the current and new passwords on the camera's password page and taps Apply. */
    static void typePasswords(ChangePasswordFragment page, String current, String next) {
        ((EditText) page.getView().findViewById(R.id.edtCurrentPassword)).setText(current);
        page.newPasswordField.setText(next);
        ((EditText) page.getView().findViewById(R.id.edtConfirmPassword)).setText(next);
        page.onOkClicked();
    }

    /** From the start: the home account's router opens its dashboard, which signs in with the router's own password. */
    @Test
    @Config(shadows = {ShadowFrameTextureView.class, StartHost.FrameworkTabHost.class, StartHost.FrameworkTabSpec.class,
        ShadowMuxedFiles.Muxer.class, ShadowMuxedFiles.Extractor.class})
    public void theAccountsRouterOpensItsDashboard() throws Exception {
        RouterStandIn router = new RouterStandIn("router-pw");
        int port = router.start(0);
        System.setProperty("mydlink.camera.ports", port + "," + port + "," + port + "," + port);
        try {
            main = startAndSignIn("home@example.com", "home1234");
            tapRow(main, 0);
            RouterStatusFragment2 dashboard = shown("RTStatusFgmt");
            // the sections the device table lists for its model
            assertEquals(java.util.Arrays.asList(1, 2, 3, 4), main.getDataManager().getValue("id_device_features"));
            java.lang.reflect.Field loaded = RouterStatusFragment2.class.getDeclaredField("settingsLoaded");
            loaded.setAccessible(true);
            assertTrue(StartHost.waitFor(() -> {
                try {
                    return loaded.getBoolean(dashboard);
                } catch (IllegalAccessException e) {
                    return false;
                }
            }, 20000));
        } finally {
            router.stop();
        }
    }
}
