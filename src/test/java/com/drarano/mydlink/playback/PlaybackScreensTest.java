package com.drarano.mydlink.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.camera.model.AppSettings;
import app.camera.model.PlaybackState;
import app.camera.ui.CameraMenuFragment;
import app.camera.ui.LiveViewScreensTest;
import app.camera.ui.RemoteCameraLiveViewTest;
import app.camera.ui.ShadowFrameTextureView;
import app.res.drawable.StringResources;
import app.res.drawable.ViewIds;
import app.ui.dialog.CustomDialog;
import com.drarano.mydlink.lite20.MainActivity;
import com.drarano.mydlink.lite20.StartHost;
import standin.CameraStandIn;

/** The SD-card playback screens, reached from the start through live view's camera menu, against the camera stand-in's card. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {ShadowFrameTextureView.class, StartHost.FrameworkTabHost.class, StartHost.FrameworkTabSpec.class,
        StartHost.LoadingWebView.class})
public class PlaybackScreensTest {
    CameraStandIn camera;
    MainActivity main;
    String date;

    @Before
    public void setUp() throws Exception {
        StartHost.standIns();
        StartHost.prepareApp();
        camera = RemoteCameraLiveViewTest.seedCamera();
        date = camera.sdcard.lastKey();
    }

    @After
    public void tearDown() {
        if (main != null) {
            // the pages stop their thumbnail loaders when paused; one left running would reach this camera in the next test
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(main, "performPause");
            PlaybackState cam = ((AppSettings) main.getDataManager().getValue("id_camera_data")).getPlayback();
            LiveViewScreensTest.closeLiveView(main, java.util.Collections.singletonList(cam));
        }
        System.clearProperty("mydlink.camera.ports");
        camera.stop();
    }

    void await(BooleanSupplier condition) throws Exception {
        assertTrue(LiveViewScreensTest.waitFor(condition, 30000));
    }

    Fragment top() {
        return main.getFragmentManager().findFragmentById(ViewIds.container);
    }

    /** From the start: the account's camera's live view, its menu, SD playback; returns the page once it lists the card's dates. */
    PlaybackMainFragment playback() throws Exception {
        main = (MainActivity) RemoteCameraLiveViewTest.fromTheStart().getActivity();
        main.getFragmentManager().findFragmentByTag("CamLiveview").getView().findViewById(ViewIds.barRightImage).performClick();
        await(() -> main.getFragmentManager().findFragmentByTag("CamMenu") != null);
        StartHost.waitFor(() -> false, 300);
        assertTrue(RemoteCameraLiveViewTest.menuEntry((CameraMenuFragment) main.getFragmentManager().findFragmentByTag("CamMenu"), StringResources.camera_playback_txt));
        await(() -> top() instanceof PlaybackMainFragment);
        return (PlaybackMainFragment) top();
    }

    /** Taps the date's first hour; returns its clip list once it shows the clips the card holds there. */
    PlaybackClipListFragment firstHour(PlaybackTimeFragment hours, String hour) throws Exception {
        hours.timeList.performItemClick(null, 0, 0);
        await(() -> top() instanceof PlaybackClipListFragment && ((PlaybackClipListFragment) top()).clipList2.size() == camera.sdcard.get(date).get(hour).size()
                && ((PlaybackClipListFragment) top()).clipList.getAdapter() != null);
        return (PlaybackClipListFragment) top();
    }

    /** The newest date's hours, once listed. */
    PlaybackTimeFragment hours(PlaybackMainFragment page) throws Exception {
        await(() -> page.listView.getAdapter() != null && page.listView.getAdapter().getCount() == 2);
        page.listView.performItemClick(null, 0, 0);
        await(() -> top() instanceof PlaybackTimeFragment && ((PlaybackTimeFragment) top()).timeItems.size() == 2);
        return (PlaybackTimeFragment) top();
    }

    /**
     * From the start: the card's dates (folders not named YYYYMMDD left out, the newest first), a date's
     * hours, an hour's clips over more than one page; a tapped clip comes down as an MP4 and plays.
     */
    @Test
    public void fromTheStartBrowsesTheCardAndPlaysAClip() throws Exception {
        synchronized (camera) {
            camera.sdcard.put("2025", new java.util.TreeMap<String, java.util.List<String>>());
            camera.sdcard.put("202501021", new java.util.TreeMap<String, java.util.List<String>>());
            for (int i = 0; i < 130; i++)
                camera.sdcard.get(date).get("14").add(date + "14" + String.format("%04d", 1000 + i) + ".mp4");
        }
        PlaybackMainFragment page = playback();
        PlaybackTimeFragment hours = hours(page);
        assertEquals(date, page.dateItems.get(0).majorPart + page.dateItems.get(0).minorPart + page.dateItems.get(0).patchPart);
        // the latest hour comes first
        PlaybackClipListFragment clips = firstHour(hours, "14");
        assertEquals(1, clips.currentPage);
        File file = new File(clips.localDir + clips.clipList2.get(0).videoFileName);
        // Robolectric's media player decodes nothing: it is told the clip's length.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(main, android.net.Uri.parse(file.toURI().toString())),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
        clips.clipList.performItemClick(null, clips.clipList.getHeaderViewsCount(), 0);
        await(() -> top() instanceof PlaybackVideoFragment && ((PlaybackVideoFragment) top()).mediaView.isPlaying());
        assertEquals(file.toURI().toString(), top().getArguments().getString("file"));
        assertEquals("ftyp", new String(Files.readAllBytes(file.toPath()), 4, 4, "ISO-8859-1"));
    }

    /**
     * From the start: a checked clip goes from the card; every clip of an hour checked and
     * deleted removes the hour folder, and the hours list comes back showing what the card holds, after one hour and after another.
     */
    @Test
    public void fromTheStartDeletesAClipThenAnHourThenAnother() throws Exception {
        PlaybackTimeFragment hours = hours(playback());
        PlaybackClipListFragment clips = firstHour(hours, "14");
        String gone = clips.clipList2.get(0).videoFileName;
        clips.deleteLayout.performClick();
        int first = clips.clipList.getHeaderViewsCount();
        clips.clipList.performItemClick(clips.clipList.getAdapter().getView(first, null, clips.clipList), first, 0);
        delete(clips);
        await(() -> !camera.sdcard.get(date).get("14").contains(gone));
        assertEquals(1, camera.sdcard.get(date).get("14").size());
        main.onBackPressed();
        await(() -> top() == hours && hours.isResumed());
        deleteFirstHour(hours, "14");
        assertEquals("[07]", held().toString());
        deleteFirstHour(hours, "07");
        assertTrue(held().isEmpty());
    }

    /** From the start: an hour's clips, then the card loses them (recycled); the page's refresh shows the hour empty, not the clips gone. */
    @Test
    public void fromTheStartRefreshOfAnHourEmptiedOnTheCardShowsItEmpty() throws Exception {
        PlaybackClipListFragment clips = firstHour(hours(playback()), "14");
        synchronized (camera) {
            camera.sdcard.get(date).get("14").clear();
        }
        clips.refreshButton.performClick();
        await(() -> clips.clipList2.isEmpty() && clips.noVideoLayout.getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.GONE, clips.clipList.getVisibility());
    }

    /** From the start: a tapped clip that can't come down (the camera's password changed meanwhile) is reported, and no video page opens for it. */
    @Test
    public void fromTheStartAClipThatFailsToComeDownIsReportedNotPlayed() throws Exception {
        PlaybackClipListFragment clips = firstHour(hours(playback()), "14");
        String password = camera.password;
        camera.password = "changed";
        try {
            clips.clipList.performItemClick(null, clips.clipList.getHeaderViewsCount(), 0);
            await(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).endsWith("(-1)"));
            assertTrue(top() == clips && clips.isResumed());
        } finally {
            camera.password = password;
        }
    }

    /** From the start: a clip's picture whose connection drops part way is fetched again, so its row shows the whole picture, not a cut one. */
    @Test
    public void fromTheStartAPictureCutOffOnTheWayShowsWhole() throws Exception {
        CuttingProxy proxy = new CuttingProxy(camera.getHttpPort());
        System.setProperty("mydlink.camera.ports", proxy.server.getLocalPort() + "," + camera.getHttpsPort() + ",1,1");
        try {
            PlaybackClipListFragment clips = firstHour(hours(playback()), "14");
            await(() -> proxy.cut != null);
            PlaybackClip clip = null;
            for (PlaybackClip c : clips.clipList2)
                if (proxy.cut.equals(c.thumbnailFileName))
                    clip = c;
            PlaybackClip shown = clip;
            // the row's picture comes to show the camera's background (30, 60, 90) at its bottom, not the
            // gray that a cut picture or the placeholder (which the row holds until its picture is made) has there
            await(() -> {
                int pixel = shown.thumbnail.getPixel(2, shown.thumbnail.getHeight() - 2);
                return shown.isNew && Math.abs(android.graphics.Color.red(pixel) - 30) < 16 && Math.abs(android.graphics.Color.green(pixel) - 60) < 16
                        && Math.abs(android.graphics.Color.blue(pixel) - 90) < 16;
            });
        } finally {
            proxy.server.close();
        }
    }

    /** Passes connections through to the camera, but closes the first one that brings a clip's picture after 1200 bytes. */
    static class CuttingProxy extends Thread {
        final java.net.ServerSocket server = new java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
        final int port;
        /** The picture cut off, once it is. */
        volatile String cut;

        CuttingProxy(int port) throws Exception {
            this.port = port;
            setDaemon(true);
            start();
        }

        @Override
        public void run() {
            while (!server.isClosed()) {
                try {
                    java.net.Socket app = server.accept();
                    new Thread(() -> serve(app)).start();
                } catch (Exception e) {
                    return;
                }
            }
        }

        void serve(java.net.Socket app) {
            try (java.net.Socket cam = new java.net.Socket(java.net.InetAddress.getLoopbackAddress(), port); java.net.Socket a = app) {
                java.io.ByteArrayOutputStream head = new java.io.ByteArrayOutputStream();
                while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                    int b = app.getInputStream().read();
                    if (b < 0)
                        return;
                    head.write(b);
                }
                String line = head.toString("ISO-8859-1").split("\r\n")[0];
                cam.getOutputStream().write(head.toByteArray());
                new Thread(() -> {
                    try {
                        app.getInputStream().transferTo(cam.getOutputStream());
                    } catch (Exception e) {
                        // either side closed
                    }
                }).start();
                byte[] buf = new byte[1024];
                int total = 0;
                for (int n; (n = cam.getInputStream().read(buf)) > 0; total += n) {
                    synchronized (this) {
                        if (cut == null && line.contains("sdcard_download.cgi") && line.contains(".jpg") && total + n > 1200) {
                            app.getOutputStream().write(buf, 0, 1200 - total);
                            cut = java.net.URLDecoder.decode(line.replaceAll(".*[?&]file=([^& ]*).*", "$1"), "UTF-8");
                            return;
                        }
                    }
                    app.getOutputStream().write(buf, 0, n);
                }
            } catch (Exception e) {
                // either side closed
            }
        }
    }

    /** The hours the card holds under the date (the date's folder goes with its last hour). */
    java.util.Set<String> held() {
        return camera.sdcard.getOrDefault(date, new java.util.TreeMap<String, java.util.List<String>>()).keySet();
    }

    /** The clip list's Delete, then the warning's OK. */
    void delete(PlaybackClipListFragment clips) {
        clips.getView().findViewById(ViewIds.btnRight).performClick();
        ((CustomDialog) clips.deleteDialog).findViewByTag(CustomDialog.firstViewId).performClick();
    }

    /** Opens the hours list's first hour, checks all its clips and deletes them; waits for the list to show the card's hours. */
    void deleteFirstHour(PlaybackTimeFragment hours, String hour) throws Exception {
        PlaybackClipListFragment clips = firstHour(hours, hour);
        clips.deleteLayout.performClick();
        clips.headerLayout.performClick();
        delete(clips);
        await(() -> top() == hours && hours.isResumed() && !held().contains(hour)
                && hours.timeList.getAdapter().getCount() == held().size() && hours.timeList.getChildCount() == held().size());
        for (int i = 0; i < hours.timeList.getAdapter().getCount(); i++)
            assertTrue(held().contains(((NumericKey) hours.timeList.getAdapter().getItem(i)).value));
    }

    /** From the start: the playback page's settings; "stop recording" when full reaches the camera. */
    @Test
    public void fromTheStartSettingsStopRecordingWhenFull() throws Exception {
        PlaybackMainFragment page = playback();
        await(() -> page.listView.getAdapter() != null);
        PlaybackSettingFragment settings = settings(page);
        row(settings, 1).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(ViewIds.playback_stop_recording_check).performClick();
        await(() -> "0".equals(camera.sdCard.recycle) && settings.playbackStatus.sdStatus == 0);
    }

    /** From the start: "stop recording" that the camera refuses (its password changed meanwhile) is reported, not shown as saved. */
    @Test
    public void fromTheStartSettingsStopRecordingRefusedIsReported() throws Exception {
        PlaybackMainFragment page = playback();
        await(() -> page.listView.getAdapter() != null);
        PlaybackSettingFragment settings = settings(page);
        String password = camera.password;
        camera.password = "changed";
        try {
            row(settings, 1).performClick();
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(ViewIds.playback_stop_recording_check).performClick();
            await(() -> settings.dialog != null && settings.dialog.isShowing());
            assertEquals(1, settings.playbackStatus.sdStatus);
        } finally {
            camera.password = password;
        }
    }

    /** From the start, a card that needs formatting: the playback page offers it (Cancel); settings' Format empties the card, ready again. */
    @Test
    public void fromTheStartSettingsFormatACardThatNeedsIt() throws Exception {
        synchronized (camera) {
            camera.cgi.get("/config/sdcard.cgi").put("status", "need_reinitialize");
        }
        PlaybackMainFragment page = playback();
        await(() -> page.formatDialog != null && page.formatDialog.isShowing());
        ((CustomDialog) page.formatDialog).findViewByTag(CustomDialog.secondViewId).performClick();
        PlaybackSettingFragment settings = settings(page);
        row(settings, 2).performClick();
        ((CustomDialog) settings.confirmDialog).findViewByTag(CustomDialog.firstViewId).performClick();
        await(() -> camera.sdcard.isEmpty() && "ready".equals(camera.cgi.get("/config/sdcard.cgi").get("status")));
        assertEquals("32000", camera.cgi.get("/config/sdcard.cgi").get("free"));
    }

    /** The page's Settings. */
    PlaybackSettingFragment settings(PlaybackMainFragment page) throws Exception {
        page.settingsLayout.performClick();
        await(() -> top() instanceof PlaybackSettingFragment);
        return (PlaybackSettingFragment) top();
    }

    /** The settings row with this id. */
    android.view.View row(PlaybackSettingFragment settings, int id) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof com.drarano.framework.ui.control.AdapterItem
                    && Integer.valueOf(id).equals(((com.drarano.framework.ui.control.AdapterItem) list.getAdapter().getItem(i)).getTag()))
                return list.getAdapter().getView(i, null, list);
        throw new AssertionError("no row " + id);
    }

    /** From the start, a card that is not ready: the playback page says it can't be read and offers a retry. */
    @Test
    public void fromTheStartACardThatIsNotReadyIsReported() throws Exception {
        synchronized (camera) {
            camera.cgi.get("/config/sdcard.cgi").put("status", "invalid");
        }
        PlaybackMainFragment page = playback();
        await(() -> page.sdcardErrorDialog != null && page.sdcardErrorDialog.isShowing());
        assertEquals(0, page.dateItems.size());
    }
}
