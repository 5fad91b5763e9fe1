package com.drarano.mydlink.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;

import app.ui.dialog.CustomDialog;

import java.io.File;
import java.nio.file.Files;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.camera.model.AppSettings;
import app.camera.model.PlaybackState;
import app.camera.ui.CameraSettingsScreensTest;
import app.camera.ui.LiveViewScreensTest;
import app.camera.ui.ShadowFrameTextureView;
import com.drarano.mydlink.lite20.MainActivity;
import com.drarano.mydlink.lite20.StartHost;
import app.http.client.ConnectionConfig;
import app.rentefen.model.CameraModel;
import app.tunnel.config.TunnelConfig;
import app.analytics.ActivityUtil;
import app.camera.ui.DeviceHelper;
import app.offline.model.ContentRecord;
import app.offline.model.ErrorInfo;
import com.drarano.mydlink.lite20.a.LiteConfig;
import java.util.ArrayList;
import java.util.Arrays;
import standin.CameraStandIn;

/** The SD-card playback screens against the camera stand-in's card. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowFrameTextureView.class)
public class PlaybackScreensTest {
    CameraStandIn camera;
    MainActivity mainActivity;
    org.robolectric.android.controller.ActivityController<CameraSettingsScreensTest.HostActivity> host;
    CameraSettingsScreensTest.HostActivity activity;
    TunnelConfig tunnel;
    String date;

    @Before
    public void setUp() throws Exception {
        StartHost.standIns();
        StartHost.prepareApp();
        camera = new CameraStandIn().start(0, 0, 0);
        // the tunnel manager reaches the camera on this machine (its local probe)
        System.setProperty("mydlink.camera.ports", camera.getHttpPort() + "," + camera.getHttpsPort() + ",1,1");
        mainActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        host = Robolectric.buildActivity(CameraSettingsScreensTest.HostActivity.class).setup();
        activity = host.get();
        // the account's camera as the device list hands it on (DeviceHelper.buildDeviceListData)
        LiteConfig.getInstance().loadConfig(ActivityUtil.readAsset("cfg_devices.json", activity));
        ContentRecord record = new ContentRecord();
        record.setTitle("30001");
        record.setAuthor(camera.model);
        record.setDeviceModel(camera.model);
        // the camera's addresses as the cloud's records give them (it is on this machine)
        record.setVersion("127.0.0.1");
        record.setStatus("127.0.0.1");
        record.setRegion("0");
        record.setPlatform("0");
        record.setVisible(true);
        ErrorInfo listed = new ErrorInfo();
        listed.setDetail("30001");
        listed.setErrorCode("127.0.0.1");
        listed.setMessage(camera.mac.replace(":", ""));
        listed.setHint(camera.password);
        mainActivity.getDataManager().setValue("id_getDeviceInfo", new ArrayList<ContentRecord>(Arrays.asList(record)));
        mainActivity.getDataManager().setValue("id_getDeviceList", new ArrayList<ErrorInfo>(Arrays.asList(listed)));
        AppSettings data = DeviceHelper.buildDeviceListData(mainActivity, mainActivity.getDataManager(), record);
        tunnel = data.getTunnelConfig();
        date = camera.sdcard.lastKey();
        activity.getDataManager().setValue("id_camera_data", data);
        // the camera's session is the one live view's connect registers
        LiveViewScreensTest.openLiveView(mainActivity, data);
    }

    @After
    public void tearDown() {
        // The screens stop their thumbnail loaders when paused; a loader left running would point
        // the shared SD-card controller at this test's camera while the next test runs.
        host.pause().stop().destroy();
        LiveViewScreensTest.closeLiveView(mainActivity, ((AppSettings) activity.getDataManager().getValue("id_camera_data")).getPlaybackList());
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

    Fragment top() {
        return activity.getFragmentManager().findFragmentById(app.res.drawable.ViewIds.container);
    }

    /** J44: dates, then a date's hours, then an hour's clips, as the card holds them. */
    @Test
    public void browsesDatesHoursAndClips() throws Exception {
        final PlaybackMainFragment main = new PlaybackMainFragment();
        activity.addFragment(main, "PlaybackMainpage");
        await(() -> main.listView.getAdapter() != null && main.listView.getAdapter().getCount() == 2);
        String newest = camera.sdcard.lastKey();
        assertEquals(newest.substring(0, 4) + "-" + newest.substring(4, 6) + "-" + newest.substring(6), main.dateItems.get(0).majorPart
                + "-" + main.dateItems.get(0).minorPart + "-" + main.dateItems.get(0).patchPart);
        main.listView.performItemClick(null, 0, 0);
        await(() -> top() instanceof PlaybackTimeFragment && ((PlaybackTimeFragment) top()).timeItems.size() == 2);
        final PlaybackTimeFragment hours = (PlaybackTimeFragment) top();
        hours.timeList.performItemClick(null, 0, 0);
        await(() -> top() instanceof PlaybackClipListFragment && ((PlaybackClipListFragment) top()).clipList2.size() == 2);
    }

    /** J44 (landscape): one list walks the card's dates, then a date's hours, then an hour's clips. */
    @Test
    public void landscapeBrowsesDatesHoursAndClips() throws Exception {
        ((AppSettings) activity.getDataManager().getValue("id_camera_data")).setShowDebug(true);
        final PlaybackMainLandFragment land = new PlaybackMainLandFragment();
        activity.addFragment(land, "PlaybackMainpageLand");
        await(() -> land.dateItems.size() == 2 && land.listView.getAdapter() != null && land.listView.getAdapter().getCount() > 0);
        assertEquals(date, land.dateItems.get(0).majorPart + land.dateItems.get(0).minorPart + land.dateItems.get(0).patchPart);
        land.listView.performItemClick(null, land.listView.getHeaderViewsCount(), 0);
        await(() -> land.viewMode == 2 && land.timeItems.size() == 2);
        assertEquals(date, land.getArguments().getString("date"));
        land.listView.performItemClick(null, land.listView.getHeaderViewsCount(), 0);
        await(() -> land.viewMode == 3 && land.clipItems.size() == camera.sdcard.get(date).get(land.getArguments().getString("time")).size());
    }

    PlaybackClipListFragment openClips(String hour, int count) throws Exception {
        final PlaybackClipListFragment clips = new PlaybackClipListFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("date", date);
        args.putString("time", hour);
        args.putString("title", hour);
        clips.setArguments(args);
        activity.addFragment(clips, "PlaybackClipList");
        await(() -> clips.clipList2.size() == count && clips.clipList.getAdapter() != null);
        return clips;
    }

    View button(int tag) {
        View v = new View(activity);
        v.setTag(tag);
        return v;
    }

    /** J45: a clip's thumbnail comes down, and a tap downloads the MP4 and opens the player on it. */
    @Test
    public void downloadsAClipAndPlaysIt() throws Exception {
        final PlaybackClipListFragment clips = openClips("07", 2);
        await(() -> clips.clipList2.get(0).isNew && clips.clipList2.get(1).isNew);
        String clip = clips.clipList2.get(0).videoFileName;
        File file = new File(clips.localDir + clip);
        // Robolectric's media player decodes nothing: it is told the clip's length.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(activity, android.net.Uri.parse(file.toURI().toString())),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
        clips.clipList.performItemClick(null, clips.clipList.getHeaderViewsCount(), 0);
        await(() -> top() instanceof PlaybackVideoFragment);
        assertEquals(file.toURI().toString(), top().getArguments().getString("file"));
        assertEquals("ftyp", new String(Files.readAllBytes(file.toPath()), 4, 4, "ISO-8859-1"));
        // The player view is handed the downloaded file and plays it.
        await(() -> ((PlaybackVideoFragment) top()).mediaView.isPlaying());
    }

    /** Rule: a download refused with 401 (a stale tunnel token) is fetched again with the camera's password. */
    @Test
    public void aDownloadRefusedWith401IsRetried() throws Exception {
        tunnel.setToken("stale");
        final PlaybackClipListFragment clips = openClips("07", 2);
        final File file = new File(clips.localDir + clips.clipList2.get(1).videoFileName);
        file.delete();
        clips.clipList.performItemClick(null, clips.clipList.getHeaderViewsCount() + 1, 0);
        await(() -> file.exists() && file.length() > 8);
        assertEquals("ftyp", new String(Files.readAllBytes(file.toPath()), 4, 4, "ISO-8859-1"));
    }

    /**
     * J46: checked clips go from the card; checking every clip of an hour opened from the date's hours
     * removes the hour folder, and the hours list comes back showing what the card holds, after one hour
     * and after another.
     */
    @Test
    public void deletesClipsAndAnHourFolder() throws Exception {
        final PlaybackClipListFragment clips = openClips("07", 2);
        String gone = clips.clipList2.get(0).videoFileName;
        clips.deleteLayout.performClick();
        int first = clips.clipList.getHeaderViewsCount();
        clips.clipList.performItemClick(clips.clipList.getAdapter().getView(first, null, clips.clipList), first, 0);
        clips.onRightClicked();
        new FragmentDialogListener(clips).onViewClick(button(CustomDialog.firstViewId));
        await(() -> !camera.sdcard.get(date).get("07").contains(gone));
        assertEquals(1, camera.sdcard.get(date).get("07").size());

        final PlaybackMainFragment main = new PlaybackMainFragment();
        activity.addFragment(main, "PlaybackMainpage");
        await(() -> main.listView.getAdapter() != null && main.listView.getAdapter().getCount() == 2);
        main.listView.performItemClick(null, 0, 0);
        await(() -> top() instanceof PlaybackTimeFragment && ((PlaybackTimeFragment) top()).timeItems.size() == 2);
        final PlaybackTimeFragment hours = (PlaybackTimeFragment) top();
        // the latest hour comes first
        deleteFirstHour(hours, "14");
        assertEquals("[07]", held().toString());
        deleteFirstHour(hours, "07");
        assertTrue(held().isEmpty());
    }

    /** The hours the card holds under the date (the date's folder goes with its last hour). */
    java.util.Set<String> held() {
        return camera.sdcard.getOrDefault(date, new java.util.TreeMap<String, java.util.List<String>>()).keySet();
    }

    /** Opens the hours list's first hour, checks all its clips and deletes them; waits for the list to show the card's hours. */
    void deleteFirstHour(final PlaybackTimeFragment hours, String hour) throws Exception {
        hours.timeList.performItemClick(null, 0, 0);
        await(() -> top() instanceof PlaybackClipListFragment && ((PlaybackClipListFragment) top()).clipList2.size() == camera.sdcard.get(date).get(hour).size()
                && ((PlaybackClipListFragment) top()).clipList.getAdapter() != null);
        PlaybackClipListFragment clips = (PlaybackClipListFragment) top();
        clips.deleteLayout.performClick();
        clips.selectAll(true);
        clips.onRightClicked();
        new FragmentDialogListener(clips).onViewClick(button(CustomDialog.firstViewId));
        await(() -> top() == hours && hours.isResumed() && !held().contains(hour)
                && hours.timeList.getAdapter().getCount() == held().size() && hours.timeList.getChildCount() == held().size());
        for (int i = 0; i < hours.timeList.getAdapter().getCount(); i++)
            assertTrue(held().contains(((NumericKey) hours.timeList.getAdapter().getItem(i)).value));
    }

    /** J47: the full action is changed on the camera, and a format empties the card. */
    @Test
    public void settingsChangeTheFullActionAndFormat() throws Exception {
        PlaybackSettingFragment.PlaybackStatus status = new PlaybackSettingFragment.PlaybackStatus();
        status.totalSize = "32000";
        status.freeSize = "16000";
        status.sdStatus = 1;
        activity.getDataManager().setValue("playbacksettingstatus", status);
        final PlaybackSettingFragment settings = new PlaybackSettingFragment();
        activity.addFragment(settings, "PlaybackSetting");
        await(() -> settings.getListAdapter() != null);
        settings.showFormatSettingDialog();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(app.res.drawable.ViewIds.playback_stop_recording_check).performClick();
        await(() -> "0".equals(camera.sdCard.recycle) && status.sdStatus == 0);

        settings.showFormatDialog();
        new FormatDialogListener(settings).onViewClick(button(CustomDialog.firstViewId));
        await(() -> camera.sdcard.isEmpty() && Boolean.TRUE.equals(activity.getDataManager().getValue("format_ok_refresh")));
        assertEquals("32000", camera.cgi.get("/config/sdcard.cgi").get("free"));
    }

    /** Rule: total_page above the page asked for brings the next page, until the last one. */
    @Test
    public void clipListFollowsTotalPage() throws Exception {
        synchronized (camera) {
            for (int i = 0; i < 130; i++) {
                camera.sdcard.get(date).get("14").add(date + "14" + String.format("%04d", 1000 + i) + ".mp4");
            }
        }
        PlaybackClipListFragment clips = openClips("14", 132);
        assertEquals(1, clips.currentPage);
    }

    /** Rule: date folders are YYYYMMDD; others and repeats are dropped, and the newest comes first. */
    @Test
    public void dateItemsAreParsedAndSorted() throws Exception {
        PlaybackMainFragment main = new PlaybackMainFragment();
        main.addDateItem("20250102");
        main.addDateItem("20261130");
        main.addDateItem("20250102");
        main.addDateItem("202501021");
        main.addDateItem("2025");
        assertEquals(2, main.dateItems.size());
        java.util.Collections.sort(main.dateItems);
        assertEquals("2026", main.dateItems.get(0).majorPart);
        assertEquals("11", main.dateItems.get(0).minorPart);
        assertEquals("30", main.dateItems.get(0).patchPart);
    }

    /** Rule: a card that is not ready shows that it can't be read and offers a retry. */
    @Test
    public void aCardThatIsNotReadyIsReported() throws Exception {
        synchronized (camera) {
            camera.cgi.get("/config/sdcard.cgi").put("status", "invalid");
        }
        final PlaybackMainFragment main = new PlaybackMainFragment();
        activity.addFragment(main, "PlaybackMainpage");
        await(() -> main.sdcardErrorDialog != null && main.sdcardErrorDialog.isShowing());
        assertEquals(0, main.dateItems.size());
    }
}
