package com.drarano.mydlink.cnvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.OpenApiUtils;

import com.drarano.framework.ui.control.MySectionList;
import com.drarano.media.ui.MediaView;
import com.drarano.mydlink.cloudnvr.CloudNvrTabFragment;
import com.drarano.mydlink.cloudnvr.NvrEventListFragment;
import com.drarano.mydlink.cloudnvr.SettingsTabFragment;
import com.drarano.mydlink.cnvr.subscription.MyOrdersFragment;
import com.drarano.mydlink.cnvr.timeline.TimelineFragment;
import com.drarano.mydlink.cnvr.trimmode.MyClipFragment;
import com.drarano.mydlink.cnvr.util.CloudRecordingUtil;
import com.drarano.mydlink.lite20.StartHost;
import com.drarano.mydlinkplus.R;

import app.about.AccountTestBase;
import com.drarano.mydlink.lite20.AppBroadcasts;
import com.drarano.mydlink.lite20.HostSettings;
import com.drarano.mydlink.lite20.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import standin.CameraStandIn;
import standin.CdnServer;
import standin.CloudServer;

/**
 * The cloud recording screens from the start: signed in to the cloud stand-in (in-process), the menu's
 * cloud recording row, then the user's taps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = {StartHost.LoadingWebView.class, StartHost.FrameworkTabHost.class, StartHost.FrameworkTabSpec.class})
public class CloudRecordingTest {
    static final String USER = "demo@example.com";
    static final String DEVICE = "30001";

    CloudServer cloud;
    CdnServer cdn;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer("stubs/cloud-seed.json", 0);
        cdn = new CdnServer(0, new File(CdnServer.DEFAULT_ROOT)).start();
        System.setProperty(OpenApiHelper.CLOUD_URL_PROPERTY, cloud.url());
        System.setProperty(HostSettings.CDN_PROPERTY, cdn.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(OpenApiHelper.CLOUD_URL_PROPERTY);
        System.clearProperty(HostSettings.CDN_PROPERTY);
        AppBroadcasts.setLoginState(0);
        cloud.stop();
        cdn.stop();
    }

    /** Runs the main looper (its clock too) until the condition holds. */
    static void awaitLong(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** The names on the event list's rows. */
    static List<String> eventNames(android.app.Activity host) {
        return eventNames(host.getFragmentManager().findFragmentById(R.id.realtabcontent));
    }

    static List<String> eventNames(Fragment f) {
        List<String> names = new ArrayList<String>();
        if (f != null && f.getView() != null && f.getView().findViewById(R.id.eventlist) != null) {
            MySectionList list = (MySectionList) f.getView().findViewById(R.id.eventlist);
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textViewName);
                if (name != null)
                    names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** Restarts the cloud stand-in on the seed with these texts replaced (given in pairs). */
    void reseed(String... replace) throws Exception {
        cloud.stop();
        String text = new String(Files.readAllBytes(Paths.get("stubs/cloud-seed.json")), "UTF-8");
        for (int i = 0; i < replace.length; i += 2)
            text = text.replace(replace[i], replace[i + 1]);
        File seed = File.createTempFile("seed", ".json");
        Files.write(seed.toPath(), text.getBytes("UTF-8"));
        cloud = new CloudServer(seed.getPath(), 0);
        System.setProperty(OpenApiHelper.CLOUD_URL_PROPERTY, cloud.url());
    }

    /** The seed's motion and sound events of 30001, two hours and one hour back at any hour, each its own timeline spot. */
    void timelineEvents() throws Exception {
        reseed("\"time\": 1765700000000", "\"ago\": 7200", "\"time\": 1765703600000", "\"ago\": 3600");
    }

    /** An event's "ago" that many seconds before the start, or, as soon after midnight, as far back in today (the day's list shows it). */
    static String today(long seconds) {
        long sinceMidnight = java.time.Duration.between(java.time.LocalDate.now().atStartOfDay(), java.time.LocalDateTime.now()).getSeconds();
        return "\"ago\": " + Math.min(seconds, sinceMidnight * seconds / 7300);
    }

    /** A tap on the first event's spot, then the screen's draw, which lets the timeline find the spot under the pointer. */
    static void tapFirstSpot(MainActivity main) throws Exception {
        com.drarano.mydlink.cnvr.timeline.TimelineView timeline = CloudTimelineDrawTest.find(main.findViewById(R.id.MyTimelineViewGroup),
                com.drarano.mydlink.cnvr.timeline.TimelineView.class);
        awaitLong(() -> CloudTimelineDrawTest.spots(timeline).size() == 2);
        CloudTimelineDrawTest.tap(timeline, CloudTimelineDrawTest.spots(timeline).get(0).center.x, CloudTimelineDrawTest.spots(timeline).get(0).center.y);
        settle();
        StartHost.snap(main, null, "cloud-timeline-spot");
        settle();
    }

    /** A tap on the timeline's preview, drawn first: the draw places its picture, where it takes taps (within the shown view). */
    static void tapPreview(MainActivity main) throws Exception {
        com.drarano.mydlink.cnvr.timeline.VideoTimeView preview = CloudTimelineDrawTest.find(main.findViewById(R.id.MyTimelineViewGroup),
                com.drarano.mydlink.cnvr.timeline.VideoTimeView.class);
        assertTrue(preview.getHeight() > preview.getBackgroundBitmap().getHeight() / 2);
        CloudTimelineDrawTest.draw(preview, "cloud-timeline-preview");
        CloudTimelineDrawTest.tap(preview, preview.getBackgroundBitmap().getWidth() / 2f, preview.getBackgroundBitmap().getHeight() / 2f);
    }

    /** From the start, signed in: the menu's cloud recording row, its timeline once it holds the account's cameras. */
    static MainActivity cloudRecording() throws Exception {
        MainActivity main = AccountTestBase.startMain();
        AccountTestBase.signInOnMain(main, USER, "demo1234");
        assertTrue(AccountTestBase.openRow(main, R.id.menu_cloud_recording) instanceof CloudNvrTabFragment);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.realtabcontent) instanceof TimelineFragment);
        awaitLong(() -> main.getDataManager().getValue("NvrDevices") != null);
        return main;
    }

    /** A tap on a tab of cloud recording; returns its page. */
    static Fragment tapTab(MainActivity main, int tab) throws Exception {
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(tab).performClick();
        settle();
        return main.getFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    /** A tap on a laid-out row of the More tab; returns the page it opens. */
    static Fragment tapMoreRow(MainActivity main, int row) throws Exception {
        ListView more = (ListView) main.getFragmentManager().findFragmentById(R.id.realtabcontent).getView().findViewById(R.id.settingList);
        awaitLong(() -> more.getChildCount() > row);
        more.getChildAt(row).performClick();
        settle();
        return AccountTestBase.current(main);
    }

    /** A second client of the account, reading what the cloud holds. */
    static OpenApiUtils.ApiResult ask(android.content.Context context, java.util.function.Function<OpenApiHelper, Object> call) throws Exception {
        OpenApiHelper api = StartHost.signedIn(context);
        final List<OpenApiUtils.ApiResult> replies = new ArrayList<OpenApiUtils.ApiResult>();
        api.addListener(new EventListener2() {
            public void onEvent(int id, Object data) {
                replies.add((OpenApiUtils.ApiResult) data);
            }
        });
        call.apply(api);
        awaitLong(() -> replies.size() == 1);
        return replies.get(0);
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void onAPhoneCloudRecordingsTrimIsEnabledBackFromTheClipPlayerAndItsEventsNameWhatTheCameraDetected() throws Exception {
        long seeded = System.currentTimeMillis();
        timelineEvents();
        cloud.setPlan(USER, DEVICE, "cnvr_event_7_days_monthly");
        MainActivity main = cloudRecording();
        // At the event's spot Trim is enabled and the preview shows the recorded minute's frame of the cloud's storyboard.
        tapFirstSpot(main);
        assertTrue(main.findViewById(R.id.trim).isEnabled());
        java.lang.reflect.Field image = com.drarano.mydlink.cnvr.timeline.VideoTimeView.class.getDeclaredField("videoImage");
        image.setAccessible(true);
        View preview = CloudTimelineDrawTest.find(main.findViewById(R.id.MyTimelineViewGroup), com.drarano.mydlink.cnvr.timeline.VideoTimeView.class);
        android.graphics.Bitmap none = android.graphics.BitmapFactory.decodeResource(main.getResources(), R.drawable.timeline_view_default);
        awaitLong(() -> !((android.graphics.Bitmap) image.get(preview)).sameAs(none));
        // The preview opens the clip player, which plays the stream the cloud session names; back from it Trim is enabled again.
        tapPreview(main);
        awaitLong(() -> main.getFragmentManager().findFragmentByTag("NvrShowClipPlayer") != null
                && main.getFragmentManager().findFragmentByTag("NvrShowClipPlayer").getView() != null);
        java.lang.reflect.Field url = MediaView.class.getDeclaredField("currentUrl");
        url.setAccessible(true);
        MediaView video = main.getFragmentManager().findFragmentByTag("NvrShowClipPlayer").getView().findViewById(R.id.videoShow);
        awaitLong(() -> ((String) url.get(video)).startsWith(cloud.url() + "/media/nvr/"));
        assertTrue(isMp4((String) url.get(video)));
        main.onBackPressed();
        settle();
        StartHost.snap(main, null, "cloud-timeline-back");
        settle();
        assertTrue(main.findViewById(R.id.trim).isEnabled());
        assertTrue(tapTab(main, 1) instanceof NvrEventListFragment);
        // Each event's row (one, then two hours back) shows its name and time wholly on the screen: under today's header, or,
        // in the day's first two hours, under yesterday's once touched; a row the list's foot cuts is dragged up into view.
        View page = main.getFragmentManager().findFragmentById(R.id.realtabcontent).getView();
        ListView list = page.findViewById(R.id.eventlist);
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("MMM dd, yyyy", java.util.Locale.getDefault());
        String shown = day.format(System.currentTimeMillis());
        for (int back = 1; back <= 2; back++) {
            String name = main.getString(back == 1 ? R.string.sound_detection : R.string.motion_detected), at = day.format(seeded - back * 3600000L);
            if (!at.equals(shown)) {
                awaitLong(() -> header(page, at) != null);
                touch(header(page, shown = at));
            }
            awaitLong(() -> shownRow(page, name) != null);
            if (shownRow(page, name).getBottom() > list.getHeight())
                drag(list, list.getHeight() - shownRow(page, name).getBottom() - android.view.ViewConfiguration.get(main).getScaledTouchSlop());
            awaitLong(() -> shownRow(page, name) != null && wholly(shownRow(page, name).findViewById(R.id.textViewName))
                    && wholly(shownRow(page, name).findViewById(R.id.textViewDate)));
        }
    }

    /** Subscribed 40 days ago to 30 days: the timeline's date picker goes 30 days back. */
    @Test
    public void theTimelinesDatePickerGoesBackAsFarAsTheCamerasPlanKeeps() throws Exception {
        long day = 24 * 3600 * 1000L;
        cloud.setPlan(USER, DEVICE, "cnvr_event_30_days_monthly", (System.currentTimeMillis() - 40 * day) / 1000);
        MainActivity main = cloudRecording();
        awaitLong(() -> main.getDataManager().getValue("id_cnvr_subscription") != null);
        main.findViewById(R.id.MyTimelineViewGroup).findViewById(31).performClick();
        DatePicker picker = (DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datePicker);
        assertEquals(30, Math.round((picker.getMaxDate() - picker.getMinDate()) / (double) day));
        assertEquals(0, CloudRecordingUtil.getPlanCode("cnvr_free_trial"));
        assertEquals(23, CloudRecordingUtil.getPlanCode("CNVR_CONTINUOUS_30_DAYS_YEARLY"));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Lets the screens' cloud calls and their delayed updates run. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            idle();
            Thread.sleep(20);
        }
    }

    /** The URL answers an MP4 file (its first box is ftyp). */
    static boolean isMp4(String url) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        byte[] head = new byte[8];
        try (java.io.DataInputStream in = new java.io.DataInputStream(c.getInputStream())) {
            in.readFully(head);
        }
        return c.getResponseCode() == 200 && new String(head, 4, 4, "ISO-8859-1").equals("ftyp");
    }

    static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    /** On an xlarge screen, from the start: signed in, the master list's menu opens cloud recording. */
    static MainActivity tabletCloudRecording() throws Exception {
        StartHost.prepareApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StartHost.launch()).setup().get();
        // The intro's Done, then the landscape sign-in page (its push question declined).
        StartHost.introDone(main);
        awaitLong(() -> main.getFragmentManager().findFragmentById(R.id.container) instanceof app.camera.ui.LoginLandFragment
                && StartHost.dialogWith(main.getString(R.string.push_notification_title)) != null);
        StartHost.dialogWith(main.getString(R.string.push_notification_title)).dismiss();
        StartHost.signIn(main.getFragmentManager().findFragmentById(R.id.container).getView(), USER, "demo1234");
        awaitLong(() -> main.getFragmentManager().findFragmentById(R.id.viewContentMaster) instanceof app.camera.ui.RemoteDeviceFragment
                && main.getDataManager().getValue("id_getDeviceInfo") != null);

        // The master list's menu, then its cloud recording row: cloud recording opens in its tablet pages.
        android.app.FragmentManager fm = main.getFragmentManager();
        fm.findFragmentById(R.id.viewContentMaster).getView().findViewById(app.resources.id.ViewIds.barLeftButton).performClick();
        awaitLong(() -> fm.findFragmentById(R.id.viewContentMaster) instanceof app.about.MenuFragment);
        fm.findFragmentById(R.id.viewContentMaster).getView().findViewById(R.id.menu_cloud_recording).performClick();
        awaitLong(() -> fm.findFragmentById(R.id.container) instanceof CloudNvrTabFragment);
        return main;
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
    public void onAnXlargeScreenCloudRecordingsTimelineHelpClosesAndATappedPreviewPlaysTheEvent() throws Exception {
        timelineEvents();
        MainActivity main = tabletCloudRecording();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.realtabcontent) instanceof com.drarano.mydlink.cnvr.timeline.TimelineFragment2);
        // The first visit's help closes on a tap on its picture.
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.introImgTab).performClick();
        assertTrue(!help.isShowing());

        // A tap on the motion event's spot, then on the preview: the tablet page plays the event's recording,
        // and the timeline's next redraw leaves it playing (Robolectric's player plays what it is told is there).
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        tapFirstSpot(main);
        tapPreview(main);
        java.lang.reflect.Field url = MediaView.class.getDeclaredField("currentUrl");
        url.setAccessible(true);
        MediaView video = main.findViewById(R.id.videoShow);
        awaitLong(() -> ((String) url.get(video)).startsWith(cloud.url() + "/media/nvr/") && video.isPlaying());
        StartHost.snap(main, null, "cloud-timeline-playing");
        settle();
        assertTrue(video.isPlaying() && video.getVisibility() == View.VISIBLE);
    }

    /** A finger's tap on the middle of the part of a view (shown, with a size) that is on the screen, through its window. */
    static void touch(View view) {
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(shown));
        CloudTimelineDrawTest.tap(view.getRootView(), shown.exactCenterX(), shown.exactCenterY());
        idle();
    }

    /** The event list's laid-out row that names this event, its name on the screen; null if none. */
    static View shownRow(View page, String name) {
        return shownRow(page, R.id.textViewName, name);
    }

    /** The event list's laid-out header of that day, on the screen; null if none. */
    static View header(View page, String day) {
        return shownRow(page, R.id.textSection, day);
    }

    /** The event list's laid-out row whose text of that id reads this, on the screen; null if none. */
    static View shownRow(View page, int textId, String reads) {
        ListView list = (ListView) page.findViewById(R.id.eventlist);
        for (int i = 0; !list.isLayoutRequested() && i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(textId);
            if (reads.equals(text.getText().toString()) && text.isShown() && text.getGlobalVisibleRect(new android.graphics.Rect()))
                return list.getChildAt(i);
        }
        return null;
    }

    /** A finger's slow drag through its window from the middle of the view by dy px (up when below 0), let go at rest. */
    static void drag(View view, int dy) {
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(view.isShown() && view.getGlobalVisibleRect(shown));
        long t = android.os.SystemClock.uptimeMillis();
        float x = shown.exactCenterX(), y = shown.exactCenterY();
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50 * i, android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    /** The view is shown, with a height, all of it on the screen. */
    static boolean wholly(View view) {
        android.graphics.Rect shown = new android.graphics.Rect();
        return view.isShown() && view.getHeight() > 0 && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
    }

    /** A Loading dialog shows. */
    static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && dialog.findViewById(R.id.loading_progress_text) != null)
                return true;
        return false;
    }

    /** On xlarge, the events tab shows its camera picker, list and search: a touched event plays in the page's player, and a searched day's events are listed. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
    public void onAnXlargeScreenTheEventsTabPlaysATouchedEventAndListsASearchedDay() throws Exception {
        reseed("\"time\": 1765700000000", today(3600), "\"time\": 1765703600000", "\"ago\": 172800");
        MainActivity main = tabletCloudRecording();
        ShadowDialog.getLatestDialog().findViewById(R.id.introImgTab).performClick();
        View page = tapTab(main, 1).getView();
        assertTrue(wholly(page.findViewById(R.id.device)));
        String motion = main.getString(R.string.motion_detected);
        awaitLong(() -> shownRow(page, motion) != null);
        // each row shows its play mark; the date mode's Close is gone until a day is searched
        assertTrue(wholly(shownRow(page, motion).findViewById(R.id.imagePlay)) && shownRow(page, motion).findViewById(R.id.imagePlay).getWidth() > 0);
        assertEquals(View.GONE, visibility(page, R.id.close));
        touch(shownRow(page, motion));
        MediaView video = page.findViewById(R.id.videoShow);
        java.lang.reflect.Field url = MediaView.class.getDeclaredField("currentUrl");
        url.setAccessible(true);
        awaitLong(() -> ((String) url.get(video)).startsWith(cloud.url() + "/media/nvr/"));
        assertTrue(video.isShown() && video.getHeight() > 0);
        assertEquals(((TextView) shownRow(page, motion).findViewById(R.id.textViewDate)).getText().toString(), playedAt((String) url.get(video)));

        // The search, two days back: that day's sound event is listed, and its row plays it.
        touch(page.findViewById(R.id.imageSearch));
        pickDay(2);
        String sound = main.getString(R.string.sound_detection);
        awaitLong(() -> shownRow(page, sound) != null && shownRow(page, motion) == null);
        android.widget.Button close = page.findViewById(R.id.close);
        assertTrue(wholly(close) && main.getString(R.string.cnvr_event_close).equals(close.getText().toString()));
        String before = (String) url.get(video);
        touch(shownRow(page, sound));
        awaitLong(() -> !before.equals(url.get(video)));
        assertEquals(((TextView) shownRow(page, sound).findViewById(R.id.textViewDate)).getText().toString(), playedAt((String) url.get(video)));
        // Close leaves date mode: today's list again.
        touch(close);
        awaitLong(() -> shownRow(page, motion) != null && shownRow(page, sound) == null);

        // Timeline, then Events again builds the page anew: its Refresh shows its picture and asks the cloud again
        // (Loading until the answer); a search shows its Close, whose touch leaves date mode.
        tapTab(main, 0);
        View again = tapTab(main, 1).getView();
        android.widget.ImageView refresh = again.findViewById(R.id.refresh);
        assertTrue(wholly(refresh) && refresh.getDrawable() != null && !loading());
        touch(refresh);
        assertTrue(loading());
        awaitLong(() -> !loading() && shownRow(again, motion) != null);
        touch(again.findViewById(R.id.imageSearch));
        pickDay(2);
        awaitLong(() -> shownRow(again, sound) != null && shownRow(again, motion) == null);
        touch(again.findViewById(R.id.close));
        awaitLong(() -> shownRow(again, motion) != null && shownRow(again, sound) == null && visibility(again, R.id.close) == View.GONE);
    }

    /** The time, as an event row shows it, of the event a cloud playback URL plays: its session starts 6 s before the event. */
    static String playedAt(String url) {
        long start = Long.parseLong(url.substring(url.lastIndexOf('_') + 1, url.length() - ".mp4".length()));
        return new java.text.SimpleDateFormat("hh:mm:ss a", java.util.Locale.getDefault()).format(start + 6000);
    }

    /** A detection page's switch: its first row's right image. */
    static android.widget.ImageView firstSwitch(ListView rows) {
        return (android.widget.ImageView) rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(app.res.drawable.ViewIds.imageViewRight);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
    public void onAnXlargeScreenTheTriggersMotionAndSoundPagesShowTheCamerasSwitchesAndMotionAppliesToTheCamera() throws Exception {
        // The account's camera records to the cloud (6) and detects motion (7) and sound (11); both detections are on.
        reseed("\"features\": [20, 5, 9", "\"features\": [6, 7, 11, 20, 5, 9");
        CameraStandIn camera = new CameraStandIn();
        camera.mac = "B0:C5:54:00:00:01";
        camera.password = "front-door-pw";
        camera.cgi.get("/config/motion.cgi").put("enable", "yes");
        camera.cgi.get("/config/audio_detection.cgi").put("enable", "yes");
        camera.start(0, 0, 0);
        System.setProperty("mydlink.camera.ports", camera.getHttpPort() + ",443," + camera.getHttpPort() + ",443");
        try {
            MainActivity main = tabletCloudRecording();
            android.app.FragmentManager fm = main.getFragmentManager();
            tapTab(main, 3);
            ListView more = (ListView) fm.findFragmentById(R.id.realtabcontent).getView().findViewById(R.id.settingList);
            more.getAdapter().getView(0, null, more).performClick();
            awaitLong(() -> fm.findFragmentByTag("FragmentSelectCamera") != null && fm.findFragmentByTag("FragmentSelectCamera").getView() != null);
            ListView cameras = (ListView) fm.findFragmentByTag("FragmentSelectCamera").getView().findViewById(R.id.myListView);
            awaitLong(() -> cameras.getAdapter().getCount() > cameras.getHeaderViewsCount());
            cameras.getAdapter().getView(cameras.getHeaderViewsCount(), null, cameras).performClick();
            awaitLong(() -> fm.findFragmentByTag("CloudEventTriggerSetting") != null && fm.findFragmentByTag("CloudEventTriggerSetting").getView() != null);
            fm.findFragmentByTag("CloudEventTriggerSetting").getView().findViewById(R.id.item_motion).performClick();

            // The motion page opens with the camera's switch on.
            awaitLong(() -> fm.findFragmentByTag("CamMotionDetection") != null && fm.findFragmentByTag("CamMotionDetection").getView() != null);
            app.camera.ui.MotionDetectionFragment page = (app.camera.ui.MotionDetectionFragment) fm.findFragmentByTag("CamMotionDetection");
            settle();
            assertEquals(R.drawable.switch_on, shadowOf(firstSwitch(page.getListView()).getDrawable()).getCreatedFromResId());

            // Off, Apply: the camera's detection goes off. On, Apply: it goes on again and the save ends.
            for (String enable : new String[] {"no", "yes"}) {
                firstSwitch(page.getListView()).performClick();
                page.getView().findViewById(app.resources.id.ViewIds.btnRight).performClick();
                awaitLong(() -> enable.equals(camera.cgi.get("/config/motion.cgi").get("enable"))
                        && page.getView().findViewById(app.resources.id.ViewIds.bottomLayout).getVisibility() == View.GONE);
            }

            // Back on the trigger page, the sound page opens with the camera's switch on too.
            main.onBackPressed();
            awaitLong(() -> fm.findFragmentByTag("CloudEventTriggerSetting").isVisible());
            fm.findFragmentByTag("CloudEventTriggerSetting").getView().findViewById(R.id.item_sound).performClick();
            awaitLong(() -> fm.findFragmentByTag("CamSoundDetection") != null && fm.findFragmentByTag("CamSoundDetection").getView() != null);
            assertEquals(R.drawable.switch_on, shadowOf(firstSwitch(((app.camera.ui.SoundDetectionFragment2) fm.findFragmentByTag("CamSoundDetection")).getListView())
                    .getDrawable()).getCreatedFromResId());
        } finally {
            System.clearProperty("mydlink.camera.ports");
            camera.stop();
        }
    }

    /** In the date dialog that shows, the day so many days back, then OK. */
    static void pickDay(int back) {
        Dialog pick = ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -back);
        ((DatePicker) pick.findViewById(R.id.datePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        touch(pick.findViewById(R.id.buttonR));
    }

    /**
     * The events tab's search, yesterday (no events): the service's answer closes the Loading dialog. The results'
     * own search, two days back: the answer closes Loading again and lists that day's two events, the first with
     * its name and time on the screen.
     */
    @Test
    @Config(qualifiers = "+xhdpi")
    public void searchOfADayListsTheEventsOfThatDay() throws Exception {
        reseed("\"time\": 1765700000000", "\"ago\": 172800", "\"time\": 1765703600000", "\"ago\": 172740");
        MainActivity main = cloudRecording();
        tapTab(main, 1);
        touch(main.findViewById(app.resources.ResourceIds.imageSearch));
        pickDay(1);
        awaitLong(() -> main.getFragmentManager().findFragmentByTag("SearchEventList") != null && main.getFragmentManager().findFragmentByTag("SearchEventList").getView() != null);
        Fragment search = main.getFragmentManager().findFragmentByTag("SearchEventList");
        awaitLong(() -> !loading());
        touch(search.getView().findViewById(R.id.imgSearchLayout));
        pickDay(2);
        String sound = main.getString(R.string.sound_detection);
        awaitLong(() -> !loading() && shownRow(search.getView(), sound) != null && eventNames(search).contains(main.getString(R.string.motion_detected)));
        assertTrue(wholly(shownRow(search.getView(), sound).findViewById(R.id.textViewName)) && wholly(shownRow(search.getView(), sound).findViewById(R.id.textViewDate))
                && wholly(shownRow(search.getView(), sound).findViewById(R.id.imagePlay)) && shownRow(search.getView(), sound).findViewById(R.id.imagePlay).getWidth() > 0);
        // On an xhdpi phone the play mark lies inside the thumbnail and covers at most half of it; the row is no taller than its picture and texts.
        View row = shownRow(search.getView(), sound);
        android.graphics.Rect picture = new android.graphics.Rect(), mark = new android.graphics.Rect();
        assertTrue(row.findViewById(R.id.imageView).getGlobalVisibleRect(picture) && row.findViewById(R.id.imagePlay).getGlobalVisibleRect(mark)
                && picture.contains(mark) && 2 * mark.width() * mark.height() <= picture.width() * picture.height());
        assertTrue(row.getHeight() <= Math.max(picture.height(), Math.max(row.findViewById(R.id.textViewName).getHeight() + row.findViewById(R.id.textViewDate).getHeight(),
                row.findViewById(R.id.textViewNoRecord).getHeight())));
    }

    /** From the start, signed in: cloud recording's timeline, the first event's spot, Trim (which shows the quota left), then Save. */
    static MainActivity savePage() throws Exception {
        MainActivity main = cloudRecording();
        tapFirstSpot(main);
        main.findViewById(R.id.trim).performClick();
        settle();
        // 600 s of quota, 60 s stored: 9 minutes 0 seconds left.
        com.drarano.mydlink.cnvr.trimmode.TrimModeViewGroup group = main.findViewById(R.id.TrimModeViewGroup);
        assertEquals(group.formatDuration(540), ((TextView) main.findViewById(R.id.cap_length_text)).getText().toString());
        main.findViewById(R.id.save).performClick();
        settle();
        return main;
    }

    /** A cloud whose shortest clip is an hour refuses the trim's range as too short. */
    @Test
    public void aRangeShorterThanTheCloudsShortestClipIsRefused() throws Exception {
        reseed("\"time\": 1765700000000", "\"ago\": 7200", "\"time\": 1765703600000", "\"ago\": 3600", "\"minClipSeconds\": 5", "\"minClipSeconds\": 3600");
        MainActivity main = savePage();
        assertEquals(main.getString(R.string.CNVR_SAVE_ERROR_MESSAGE_LENGTH_NOT_ENOUGH), save(main, "Porch"));
    }

    /** Types the name on the save page and taps Done: the message of the dialog it shows, or "" if none. */
    static String save(MainActivity main, String name) throws Exception {
        View root = main.getFragmentManager().findFragmentByTag("FragmentSaveFile").getView();
        ((EditText) root.findViewById(R.id.editText)).setText(name);
        root.findViewById(R.id.done).performClick();
        settle();
        Dialog shown = ShadowDialog.getLatestDialog();
        return shown.isShowing() && shown.findViewById(R.id.customMessage) != null ? ((TextView) shown.findViewById(R.id.customMessage)).getText().toString() : "";
    }

    /** From the timeline's Trim and Save: a name the cloud holds and a range over the quota are refused; then the clip is saved and the pages close. */
    @Test
    public void aTrimmedRangeIsSavedAsAClipAndRefusalsShowTheirReasons() throws Exception {
        timelineEvents();
        MainActivity main = savePage();
        assertEquals(main.getString(R.string.CNVR_SAVE_ERROR_MESSAGE_EXISTING_NAME), save(main, "Parcel"));
        ShadowDialog.getLatestDialog().dismiss();
        // The trim's range, over half an hour, is more than the free plan's 9 minutes left; a paid plan's quota holds it.
        assertEquals(main.getString(R.string.CNVR_SAVE_ERROR_MESSAGE_QUOTA_EXCEEDED), save(main, "Porch"));
        ShadowDialog.getLatestDialog().dismiss();
        cloud.setPlan(USER, DEVICE, "cnvr_event_30_days_monthly");
        assertEquals("", save(main, "Porch"));
        assertEquals(null, main.getFragmentManager().findFragmentByTag("FragmentSaveFile"));
    }

    /** In a zone half an hour off the hour, the trim page and the save page show the trimmed range's own length. */
    @Test
    public void inAHalfHourZoneTheTrimAndSavePagesShowTheRangesLength() throws Exception {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            timelineEvents();
            MainActivity main = savePage();
            Fragment page = main.getFragmentManager().findFragmentByTag("FragmentSaveFile");
            long length = page.getArguments().getLong("EndTime") - page.getArguments().getLong("StartTime");
            String shown = length / 60000 + " " + main.getString(R.string.CNVR_TRIM_MIN) + length / 1000 % 60 + " " + main.getString(R.string.CNVR_TRIM_SEC);
            assertEquals(shown, ((TextView) page.getView().findViewById(R.id.length_data)).getText().toString());
            // The trim page rounds a part second up.
            long seconds = (length + 999) / 1000;
            main.onBackPressed();
            settle();
            assertEquals(seconds / 60 + " " + main.getString(R.string.CNVR_TRIM_MIN) + seconds % 60 + " " + main.getString(R.string.CNVR_TRIM_SEC),
                    ((TextView) main.findViewById(R.id.total_length_text)).getText().toString());
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    /** My clips: a clip of 560 s of the 600 turns the quota red; the clip plays, downloads from its cloud URL, is renamed, then deleted from the cloud. */
    @Test
    public void myClipsListTheCloudsClipWhichIsDownloadedRenamedAndDeleted() throws Exception {
        reseed("\"end\": 1765700060000", "\"end\": 1765700560000");
        MainActivity main = cloudRecording();
        Fragment clips = tapTab(main, 2);
        assertTrue(clips instanceof MyClipFragment);
        GridView grid = (GridView) clips.getView().findViewById(R.id.clip_list);
        awaitLong(() -> grid.getChildCount() == 1);
        assertEquals(0xFFFF0000, ((TextView) clips.getView().findViewById(R.id.data_unit)).getCurrentTextColor());
        assertEquals(View.VISIBLE, visibility(clips.getView(), R.id.progressBar_red));
        grid.getChildAt(0).findViewById(R.id.video_pic).performClick();
        settle();
        Fragment player = main.getFragmentManager().findFragmentByTag("FragmentCRPlayer");
        assertTrue(player instanceof com.drarano.mydlink.cnvr.trimmode.ClipPlayerFragment);

        player.getView().findViewById(R.id.btnDownload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonR).performClick();
        android.app.DownloadManager downloads = (android.app.DownloadManager) main.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        String clip = shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString();
        assertTrue(clip, clip.startsWith(cloud.url() + "/media/clips/") && isMp4(clip));

        player.getView().findViewById(R.id.btnEdit).performClick();
        settle();
        View edit = main.getFragmentManager().findFragmentByTag("FragmentSaveFile").getView();
        ((EditText) edit.findViewById(R.id.editText)).setText("Parcel at noon");
        edit.findViewById(R.id.done).performClick();
        settle();
        assertEquals("Parcel at noon", ((app.offline.model.ClipListPage) ask(main, api -> api.queryClipList(Arrays.asList(DEVICE), 100)).getData())
                .getClips().get(0).getName());

        // Renamed, the list shows again: the clip opens again and is deleted.
        awaitLong(() -> grid(main) != null && grid(main).getChildCount() == 1);
        grid(main).getChildAt(0).findViewById(R.id.video_pic).performClick();
        settle();
        main.getFragmentManager().findFragmentByTag("FragmentCRPlayer").getView().findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonR).performClick();
        settle();
        assertEquals(0, ((app.offline.model.ClipQuota) ask(main, api -> api.queryClipQuota(DEVICE, 1209)).getData()).getUsed());
        // Back on the list, none is left and the quota is blue again.
        awaitLong(() -> grid(main) != null && grid(main).getAdapter().getCount() == 0 && ((TextView) main.findViewById(R.id.data_unit)).getCurrentTextColor()
                == main.getResources().getColor(R.color.dlink_blue));
    }

    /** My clips: Next plays the next clip (the only one, again) once its wait is over; Next and then back at once leaves nothing playing. */
    @Test
    public void theClipPlayersNextPlaysOnlyWhileThePlayerIsShown() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        MainActivity main = cloudRecording();
        GridView grid = (GridView) tapTab(main, 2).getView().findViewById(R.id.clip_list);
        awaitLong(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.video_pic).performClick();
        settle();
        View player = main.getFragmentManager().findFragmentByTag("FragmentCRPlayer").getView();
        MediaView video = player.findViewById(R.id.videoShow);
        awaitLong(() -> video.isPlaying());
        player.findViewById(R.id.btnForward).performClick();
        assertTrue(!video.isPlaying());
        awaitLong(() -> video.isPlaying());

        player.findViewById(R.id.btnForward).performClick();
        main.onBackPressed();
        for (int i = 0; i < 300; i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(grid(main) != null);
        assertTrue(!video.isPlaying());
    }

    static GridView grid(MainActivity main) {
        Fragment clips = main.getFragmentManager().findFragmentById(R.id.realtabcontent);
        return clips instanceof MyClipFragment && clips.getView() != null ? (GridView) clips.getView().findViewById(R.id.clip_list) : null;
    }

    @Test
    public void myOrdersReadEveryPageAndAnOrderOpensItsDetail() throws Exception {
        // The test's own purchases: three orders, two to a page.
        cloud.setPlan(USER, DEVICE, "cnvr_event_7_days_monthly");
        cloud.setPlan(USER, DEVICE, "cnvr_event_30_days_yearly");
        cloud.setPlan(USER, "30002", "cnvr_event_7_days_monthly");
        MainActivity main = cloudRecording();
        assertTrue(tapTab(main, 3) instanceof SettingsTabFragment);
        Fragment orders = tapMoreRow(main, 1);
        assertTrue(orders instanceof MyOrdersFragment);
        ListView list = (ListView) orders.getView().findViewById(R.id.orderlist);
        awaitLong(() -> {
            int n = 0;
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                if (list.getAdapter().getItemViewType(i) == 0)
                    n++;
            return n == 3;
        });
        // The device picker: all devices, then each camera with orders once.
        assertEquals(3, ((android.widget.Spinner) orders.getView().findViewById(R.id.device)).getAdapter().getCount());

        // The first order's row opens its detail.
        int first = 0;
        while (list.getAdapter().getItemViewType(first) != 0)
            first++;
        list.performItemClick(list.getChildAt(first - list.getFirstVisiblePosition()), first, first);
        settle();
        View root = main.getFragmentManager().findFragmentByTag("FragmentOrderDetail").getView();
        assertTrue(((TextView) root.findViewById(R.id.txtOrderNum)).getText().toString().endsWith("#cnvr_event_7_days_monthly"));
        assertEquals(main.getString(R.string.CNVR_MYORDERS_DETAILS_MONTHLY),
                ((TextView) root.findViewById(R.id.txtBillingPeriod)).getText().toString());
        assertEquals(View.VISIBLE, visibility(root, R.id.pricelayout));
        // The seed's price of the plan and its tax; paid for a month from the day of the order.
        assertEquals("$4.99", ((TextView) root.findViewById(R.id.txtPrices)).getText().toString());
        assertEquals("$0.25", ((TextView) root.findViewById(R.id.txtTaxes)).getText().toString());
        java.text.SimpleDateFormat date = new java.text.SimpleDateFormat("MMM dd,yyyy", java.util.Locale.getDefault());
        long now = System.currentTimeMillis();
        assertEquals(date.format(now) + " - " + date.format(now + 30 * 86400000L),
                ((TextView) root.findViewById(R.id.txtDatePeriod)).getText().toString());
    }

    @Test
    public void anUnpaidCameraIsOfferedOnlySubscribeAPlanBringsItsActionsAndTheIntroShowsTheCdnPage() throws Exception {
        MainActivity main = cloudRecording();
        tapTab(main, 3);
        View root = tapMoreRow(main, 2).getView();
        assertEquals(View.VISIBLE, visibility(root, R.id.sublayout));
        for (int id : new int[] {R.id.billlayout, R.id.changePlanlayout, R.id.letExpiredlayout, R.id.cancelNowlayout, R.id.upgradelayout})
            assertEquals(View.GONE, visibility(root, id));
        // Subscribe asks first, then opens the account's new-subscription page in the browser.
        while (shadowOf(main).getNextStartedActivity() != null)
            ;
        root.findViewById(R.id.sublayout).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonR).performClick();
        String page = shadowOf(main).getNextStartedActivity().getDataString();
        assertTrue(page, page.startsWith("https://cnvr.cloud.example/cnvr/new?access_token="));
        assertTrue(page, page.endsWith("&email=demo%40example.com"));

        // Bought 40 days ago, monthly: renewed once, renews next 60 days after the purchase.
        long day = 24 * 3600 * 1000L;
        long bought = System.currentTimeMillis() - 40 * day;
        cloud.setPlan(USER, DEVICE, "cnvr_event_7_days_monthly", bought / 1000);
        main.onBackPressed();
        settle();
        root = tapMoreRow(main, 2).getView();
        assertEquals(View.GONE, visibility(root, R.id.sublayout));
        assertEquals(View.VISIBLE, visibility(root, R.id.billlayout));
        assertEquals(new java.text.SimpleDateFormat("MM/dd/yyyy", java.util.Locale.getDefault()).format(bought + 60 * day),
                ((TextView) root.findViewById(R.id.txtDate)).getText().toString());

        // The intro row shows the CDN's page of the site's currency.
        main.onBackPressed();
        settle();
        WebView intro = (WebView) tapMoreRow(main, 3).getView().findViewById(R.id.introWebView);
        awaitLong(() -> shadowOf(intro).getLastLoadedUrl() != null);
        String loaded = shadowOf(intro).getLastLoadedUrl();
        assertEquals(cdn.baseUrl() + "/Services/Cloud_Recorder_Lite/Introduction/Introduction_page_usd.html", loaded);
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(loaded).openConnection()).getResponseCode());
    }

    /** The More tab's first row lists the recording camera; its row opens the event-trigger setting, whose motion row offers a retry when the camera doesn't answer. */
    @Test
    public void aRecordingCameraIsListedForEventTriggersAndAnUnreachableOneOffersARetry() throws Exception {
        reseed("\"features\": [20, 5, 9", "\"features\": [6, 7, 11, 20, 5, 9");
        System.setProperty("mydlink.camera.ports", "1,1,1,1");
        try {
            MainActivity main = cloudRecording();
            tapTab(main, 3);
            Fragment cameras = tapMoreRow(main, 0);
            assertTrue(cameras instanceof com.drarano.mydlink.cloudnvr.CloudNvrDeviceFragment);
            ListView list = (ListView) cameras.getView().findViewById(R.id.myListView);
            awaitLong(() -> list.getChildCount() > list.getHeaderViewsCount());
            assertEquals(1 + list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
            View row = list.getChildAt(list.getHeaderViewsCount());
            assertEquals("Front door", ((TextView) row.findViewById(R.id.txtDeviceName)).getText().toString());
            row.performClick();
            settle();
            Fragment setting = AccountTestBase.current(main);
            assertTrue(setting instanceof com.drarano.mydlink.cloudnvr.CloudEventTriggerSetting);
            setting.getView().findViewById(R.id.item_motion).performClick();
            awaitLong(() -> StartHost.dialogWith(main.getString(R.string.connection_failed_retry)) != null);
        } finally {
            System.clearProperty("mydlink.camera.ports");
        }
    }
}
