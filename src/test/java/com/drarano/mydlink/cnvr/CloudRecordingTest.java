package com.drarano.mydlink.cnvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import app.obtevel.control.CameraController;
import app.obtevel.control.MotionDetectionController;
import app.offline.model.Event;
import app.offline.model.Timeline;
import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.OpenApiUtils;
import app.tunnel.TunnelManager;
import app.ui.base.BaseScreenTest;

import com.drarano.framework.ui.control.MySectionList;
import com.drarano.media.ui.MediaView;
import com.drarano.mydlink.cloudnvr.CloudNvrTabFragment;
import com.drarano.mydlink.cloudnvr.IntroFragment;
import com.drarano.mydlink.cloudnvr.NvrEventListFragment;
import com.drarano.mydlink.cloudnvr.NvrShowClip;
import com.drarano.mydlink.cloudnvr.PageRouterFragment;
import com.drarano.mydlink.cloudnvr.SettingsTabFragment;
import com.drarano.mydlink.cnvr.model.DeviceSession;
import com.drarano.mydlink.cnvr.subscription.ManageSubscriptionFragment;
import com.drarano.mydlink.cnvr.subscription.MyOrdersFragment;
import com.drarano.mydlink.cnvr.subscription.OrderDetailFragment;
import com.drarano.mydlink.cnvr.timeline.TimelineFragment;
import com.drarano.mydlink.cnvr.timeline.TimelineViewGroup;
import com.drarano.mydlink.cnvr.trimmode.MyClipFragment;
import com.drarano.mydlink.cnvr.trimmode.SaveFileFragment;
import com.drarano.mydlink.cnvr.util.CloudRecordingUtil;
import com.drarano.mydlink.cnvr.util.SnapshotCallback;
import com.drarano.mydlink.cnvr.util.SnapshotInfo;
import com.drarano.mydlink.cnvr.util.SnapshotRequester;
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
import java.util.HashMap;
import java.util.List;

import standin.CameraStandIn;
import standin.CdnServer;
import standin.CloudServer;

/**
 * The cloud recording screens on the app's frame, signed in to the cloud stand-in (in-process),
 * with the session the side menu's row stores and a stand-in event service messenger.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartHost.LoadingWebView.class)
public class CloudRecordingTest {
    static final String USER = "demo@example.com";
    static final String DEVICE = "30001";

    BaseScreenTest.HostActivity activity;
    CloudServer cloud;
    CdnServer cdn;
    OpenApiHelper api;
    DeviceSession session;
    final List<OpenApiUtils.ApiResult> replies = new ArrayList<OpenApiUtils.ApiResult>();
    final List<Message> toService = new ArrayList<Message>();

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer("stubs/cloud-seed.json", 0);
        cdn = new CdnServer(0, new File(CdnServer.DEFAULT_ROOT)).start();
        System.setProperty(OpenApiHelper.CLOUD_URL_PROPERTY, cloud.url());
        System.setProperty(HostSettings.CDN_PROPERTY, cdn.baseUrl());
        activity = Robolectric.buildActivity(BaseScreenTest.HostActivity.class).setup().get();
        idle();
        api = new OpenApiHelper(activity, OpenApiHelper.ServerType.LITE_RETAIL);
        api.addListener(new EventListener2() {
            public void onEvent(int id, Object data) {
                replies.add((OpenApiUtils.ApiResult) data);
            }
        });
        api.getUserTokenByUserPass("api.auto.cloud.example", USER, "demo1234", 0);
        await(1);

        session = new DeviceSession();
        session.setDeviceType(api);
        session.setMessenger(new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                toService.add(Message.obtain(msg));
            }
        }));
        DeviceSession.ConnectionItem camera = new DeviceSession.ConnectionItem();
        camera.status.setTitle(DEVICE);
        camera.status.setDescription("Front door");
        camera.status.setDeviceModel("DCS-8000LH");
        camera.name = "B0:C5:54:00:00:01";
        session.connections.add(camera);
        activity.getDataManager().setValue("CloudNVRDataDef", session);
        activity.getDataManager().setValue("NvrDevices", session.connections);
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

    /** The seed's motion and sound events of 30001, seeded two hours and one hour before the start. */
    void recentEvents() throws Exception {
        reseed("\"time\": 1765700000000", "\"ago\": 7200", "\"time\": 1765703600000", "\"ago\": 3600");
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

    /** A tap on the timeline's preview, drawn first: the draw places its picture, where it takes taps. */
    static void tapPreview(MainActivity main) throws Exception {
        com.drarano.mydlink.cnvr.timeline.VideoTimeView preview = CloudTimelineDrawTest.find(main.findViewById(R.id.MyTimelineViewGroup),
                com.drarano.mydlink.cnvr.timeline.VideoTimeView.class);
        CloudTimelineDrawTest.draw(preview, "cloud-timeline-preview");
        CloudTimelineDrawTest.tap(preview, preview.getBackgroundBitmap().getWidth() / 2f, preview.getBackgroundBitmap().getHeight() / 2f);
    }

    @Test
    public void onAPhoneCloudRecordingsTrimIsEnabledBackFromTheClipPlayerAndItsEventsNameWhatTheCameraDetected() throws Exception {
        recentEvents();
        MainActivity main = AccountTestBase.startMain();
        AccountTestBase.signInOnMain(main, USER, "demo1234");
        assertTrue(AccountTestBase.openRow(main, R.id.menu_cloud_recording) instanceof CloudNvrTabFragment);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.realtabcontent) instanceof TimelineFragment);
        // At the event's spot Trim is enabled; the preview opens the clip player, and back from it Trim is enabled again.
        tapFirstSpot(main);
        assertTrue(main.findViewById(R.id.trim).isEnabled());
        tapPreview(main);
        awaitLong(() -> main.getFragmentManager().findFragmentByTag("NvrShowClipPlayer") != null);
        main.onBackPressed();
        settle();
        StartHost.snap(main, null, "cloud-timeline-back");
        settle();
        assertTrue(main.findViewById(R.id.trim).isEnabled());
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        awaitLong(() -> eventNames(main).contains(main.getString(R.string.motion_detected))
                && eventNames(main).contains(main.getString(R.string.sound_detection)));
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

    void await(int count) throws InterruptedException {
        for (int i = 0; i < 1000 && replies.size() < count; i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(count, replies.size());
    }

    View open(Fragment fragment, String tag) throws InterruptedException {
        activity.addFragment(fragment, tag);
        settle();
        return fragment.getView();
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

    @Test
    public void theMenusSessionOpensTheTimelineTabThenEventsClipsAndMore() throws Exception {
        activity.getDataManager().setValue(PageRouterFragment.PAGE_INDEX_KEY, 1002);
        open(new PageRouterFragment(), "FragmentGateway");
        assertTrue(activity.getCurrentFragment() instanceof CloudNvrTabFragment);

        TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
        List<Class<?>> pages = new ArrayList<Class<?>>();
        for (int t = 0; t < 4; t++) {
            tabs.setCurrentTab(t);
            settle();
            pages.add(activity.getFragmentManager().findFragmentById(R.id.realtabcontent).getClass());
        }
        assertEquals(Arrays.<Class<?>>asList(TimelineFragment.class, NvrEventListFragment.class, MyClipFragment.class,
                SettingsTabFragment.class), pages);
    }

    /** On an xlarge screen, from the start: signed in, the master list's menu opens cloud recording. */
    static MainActivity tabletCloudRecording() throws Exception {
        StartHost.prepareApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        com.drarano.mydlink.lite20.a.LiteConfig.getInstance().loadConfig(app.analytics.ActivityUtil.readAsset("cfg_devices.json", main));
        // The intro's Done, then the landscape sign-in page (its push question declined).
        main.getFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.btnOK).performClick();
        awaitLong(() -> main.getFragmentManager().findFragmentById(R.id.container) instanceof app.camera.ui.LoginLandFragment
                && StartHost.dialogWith(main.getString(R.string.push_notification_title)) != null);
        StartHost.dialogWith(main.getString(R.string.push_notification_title)).dismiss();
        View login = main.getFragmentManager().findFragmentById(R.id.container).getView();
        ((EditText) login.findViewById(R.id.edtAccount)).setText(USER);
        ((EditText) login.findViewById(R.id.edtPassword)).setText("demo1234");
        login.findViewById(R.id.btnSign).performClick();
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
        recentEvents();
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
            ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
            settle();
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

    @Test
    public void timelineAsksTheEventServiceForTheCameraAndItsPlanSetsTheDatePickersWindow() throws Exception {
        long day = 24 * 3600 * 1000L;
        cloud.setPlan(USER, DEVICE, "cnvr_event_30_days_monthly", (System.currentTimeMillis() - 40 * day) / 1000);
        activity.getDataManager().setValue(PageRouterFragment.PAGE_INDEX_KEY, 1002);
        open(new PageRouterFragment(), "FragmentGateway");
        List<String> asked = new ArrayList<String>();
        for (Message m : toService)
            if (m.getData().containsKey("MydlinkID"))
                asked.add(m.getData().getString("MydlinkID"));
        assertTrue(asked.contains(DEVICE));

        // The cloud's subscription of the camera gives the timeline its plan and start.
        TimelineViewGroup timeline = (TimelineViewGroup) activity.findViewById(R.id.MyTimelineViewGroup);
        java.lang.reflect.Field plan = TimelineViewGroup.class.getDeclaredField("plan");
        plan.setAccessible(true);
        assertEquals(11, plan.getInt(timeline));
        timeline.findViewById(31).performClick();
        DatePicker picker = (DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datePicker);
        // Subscribed 40 days ago: the plan alone sets how far back the picker goes.
        assertEquals(30, Math.round((picker.getMaxDate() - picker.getMinDate()) / (double) day));
        timeline.setPlan(CloudRecordingUtil.getPlanCode("cnvr_event_7_days_yearly"));
        timeline.findViewById(31).performClick();
        assertEquals(7, Math.round((picker.getMaxDate() - picker.getMinDate()) / (double) day));
        assertEquals(0, CloudRecordingUtil.getPlanCode("cnvr_free_trial"));
        assertEquals(23, CloudRecordingUtil.getPlanCode("CNVR_CONTINUOUS_30_DAYS_YEARLY"));
    }

    @Test
    public void anEventRecordingPlaysTheStreamTheCloudSessionNames() throws Exception {
        NvrShowClip player = new NvrShowClip();
        Bundle args = new Bundle();
        args.putString("mydlinkid", DEVICE);
        args.putString("starttime", "1765700000000");
        player.setArguments(args);
        View root = open(player, "ShowClip");
        java.lang.reflect.Field url = MediaView.class.getDeclaredField("currentUrl");
        url.setAccessible(true);
        String played = (String) url.get(root.findViewById(R.id.videoShow));
        assertTrue(played, played.startsWith(cloud.url() + "/media/nvr/"));
        assertTrue(isMp4(played));
    }

    @Test
    public void theEventHistoryAsksTheEventServiceForTheCamerasEvents() throws Exception {
        View root = open(new NvrEventListFragment(), "events");
        assertNotNull(root.findViewById(R.id.eventlist));
        Message ask = null;
        for (Message m : toService)
            if (m.what == 13)
                ask = m;
        assertEquals(DEVICE, ask.getData().getString("MydlinkID"));
        assertTrue(ask.getData().getLong("EndTime") > ask.getData().getLong("StartTime"));
    }

    /** The events tab's search, a day two days back: that day's two events are fetched from the cloud and listed. */
    @Test
    public void searchOfADayListsTheEventsOfThatDay() throws Exception {
        reseed("\"time\": 1765700000000", "\"ago\": 172800", "\"time\": 1765703600000", "\"ago\": 172740");
        MainActivity main = AccountTestBase.startMain();
        AccountTestBase.signInOnMain(main, USER, "demo1234");
        AccountTestBase.openRow(main, R.id.menu_cloud_recording);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        settle();
        main.findViewById(app.resources.ResourceIds.imageSearch).performClick();
        Dialog pick = ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        ((DatePicker) pick.findViewById(R.id.datePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        pick.findViewById(R.id.buttonR).performClick();
        awaitLong(() -> eventNames(main.getFragmentManager().findFragmentByTag("SearchEventList")).containsAll(
                Arrays.asList(main.getString(R.string.motion_detected), main.getString(R.string.sound_detection))));
    }

    @Test
    public void trimModeShowsTheCloudQuotaLeftAndHandsItsRangeToTheSavePage() throws Exception {
        com.drarano.mydlink.cnvr.trimmode.TrimModeFragment trim = new com.drarano.mydlink.cnvr.trimmode.TrimModeFragment();
        Bundle args = new Bundle();
        args.putString("mydlinkNo", DEVICE);
        args.putLong("CurrentTime", 1765700000000L);
        args.putInt("ClipQuota", -1);
        trim.setArguments(args);
        View root = open(trim, "TrimMode");
        // 600 s of quota, 60 s stored: 9 minutes 0 seconds left.
        com.drarano.mydlink.cnvr.trimmode.TrimModeViewGroup group =
                (com.drarano.mydlink.cnvr.trimmode.TrimModeViewGroup) root.findViewById(R.id.TrimModeViewGroup);
        assertEquals(group.formatDuration(540), ((TextView) root.findViewById(R.id.cap_length_text)).getText().toString());

        root.findViewById(R.id.save).performClick();
        settle();
        Fragment save = activity.getCurrentFragment();
        assertTrue(save instanceof SaveFileFragment);
        assertEquals(DEVICE, save.getArguments().getString("MydlinkID"));
    }

    /** From the start, signed in: cloud recording's timeline, the first event's spot, Trim, then Save. */
    static MainActivity savePage() throws Exception {
        MainActivity main = AccountTestBase.startMain();
        AccountTestBase.signInOnMain(main, USER, "demo1234");
        AccountTestBase.openRow(main, R.id.menu_cloud_recording);
        tapFirstSpot(main);
        main.findViewById(R.id.trim).performClick();
        settle();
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
        recentEvents();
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

    @Test
    public void myClipsListTheCloudsClipsAndTurnTheQuotaRedAbove80Percent() throws Exception {
        View root = open(new MyClipFragment(), "clips");
        assertEquals(1, ((GridView) root.findViewById(R.id.clip_list)).getAdapter().getCount());
        assertEquals(activity.getResources().getColor(R.color.dlink_blue), ((TextView) root.findViewById(R.id.data_unit)).getCurrentTextColor());

        // 60 s stored of 600; a 500 s clip brings it to 560 s (93%).
        int n = replies.size();
        api.saveClip(DEVICE, "Big", "5000000", "5500000", OpenApiHelper.ClipType.normal, null, 0);
        await(n + 1);
        root = open(new MyClipFragment(), "clips2");
        assertEquals(2, ((GridView) root.findViewById(R.id.clip_list)).getAdapter().getCount());
        assertEquals(0xFFFF0000, ((TextView) root.findViewById(R.id.data_unit)).getCurrentTextColor());
        assertEquals(View.VISIBLE, visibility(root, R.id.progressBar_red));
    }

    @Test
    public void aClipOpensInThePlayerAndIsDeletedFromTheCloud() throws Exception {
        View root = open(new MyClipFragment(), "clips");
        GridView grid = (GridView) root.findViewById(R.id.clip_list);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.video_pic).performClick();
        settle();
        View player = activity.getCurrentFragment().getView();
        assertTrue(activity.getCurrentFragment() instanceof com.drarano.mydlink.cnvr.trimmode.ClipPlayerFragment);

        player.findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonR).performClick();
        settle();
        int n = replies.size();
        api.queryClipQuota(DEVICE, 1209);
        await(n + 1);
        assertEquals(0, ((app.offline.model.ClipQuota) replies.get(n).getData()).getUsed());
    }

    @Test
    public void thePlayedClipIsDownloadedFromItsCloudUrlAndRenamed() throws Exception {
        View root = open(new MyClipFragment(), "clips");
        GridView grid = (GridView) root.findViewById(R.id.clip_list);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.video_pic).performClick();
        settle();
        View player = activity.getCurrentFragment().getView();

        player.findViewById(R.id.btnDownload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonR).performClick();
        android.app.DownloadManager downloads = (android.app.DownloadManager) activity.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        android.app.DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertTrue(shadowOf(request).getUri().toString().startsWith(cloud.url() + "/media/clips/"));
        assertTrue(isMp4(shadowOf(request).getUri().toString()));

        player.findViewById(R.id.btnEdit).performClick();
        settle();
        View edit = activity.getCurrentFragment().getView();
        ((EditText) edit.findViewById(R.id.editText)).setText("Parcel at noon");
        edit.findViewById(R.id.done).performClick();
        settle();
        int n = replies.size();
        api.queryClipList(Arrays.asList(DEVICE), 100);
        await(n + 1);
        assertEquals("Parcel at noon", ((app.offline.model.ClipListPage) replies.get(n).getData()).getClips().get(0).getName());
    }

    @Test
    public void myOrdersReadEveryPageAndAnOrderOpensItsDetail() throws Exception {
        // The test's own purchases: three orders, two to a page.
        cloud.setPlan(USER, DEVICE, "cnvr_event_7_days_monthly");
        cloud.setPlan(USER, DEVICE, "cnvr_event_30_days_yearly");
        cloud.setPlan(USER, "30002", "cnvr_event_7_days_monthly");
        View root = open(new MyOrdersFragment(), "orders");
        ListAdapter rows = ((ListView) root.findViewById(R.id.orderlist)).getAdapter();
        int orders = 0;
        for (int i = 0; i < rows.getCount(); i++)
            if (rows.getItemViewType(i) == 0)
                orders++;
        assertEquals(3, orders);
        // The device picker: all devices, then each camera with orders once.
        assertEquals(3, ((android.widget.Spinner) root.findViewById(R.id.device)).getAdapter().getCount());

        int n = replies.size();
        api.getOrderHistory(1, "en", 1316);
        await(n + 1);
        Event order = ((Timeline) replies.get(n).getData()).getEvents().get(0);
        HashMap<String, Object> row = new HashMap<String, Object>();
        row.put("itemdataorder", order);
        row.put("itemdatastatus", activity.getString(R.string.CNVR_MYORDERS_STATUS_SUBSCRIBED));
        activity.getDataManager().setValue("SelOrderInfo", row);
        root = open(new OrderDetailFragment(), "detail");
        assertTrue(((TextView) root.findViewById(R.id.txtOrderNum)).getText().toString().endsWith("#cnvr_event_7_days_monthly"));
        assertEquals(activity.getString(R.string.CNVR_MYORDERS_DETAILS_MONTHLY),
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
    public void anUnpaidCameraIsOfferedOnlySubscribeAndAPlanBringsItsActions() throws Exception {
        View root = open(new ManageSubscriptionFragment(), "manage");
        assertEquals(View.VISIBLE, visibility(root, R.id.sublayout));
        for (int id : new int[] {R.id.billlayout, R.id.changePlanlayout, R.id.letExpiredlayout, R.id.cancelNowlayout, R.id.upgradelayout})
            assertEquals(View.GONE, visibility(root, id));
        // Subscribe asks first, then opens the account's new-subscription page in the browser.
        root.findViewById(R.id.sublayout).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonR).performClick();
        String page = shadowOf(activity).getNextStartedActivity().getDataString();
        assertTrue(page, page.startsWith("https://cnvr.cloud.example/cnvr/new?access_token="));
        assertTrue(page, page.endsWith("&email=demo%40example.com"));

        // Bought 40 days ago, monthly: renewed once, renews next 60 days after the purchase.
        long day = 24 * 3600 * 1000L;
        long bought = System.currentTimeMillis() - 40 * day;
        cloud.setPlan(USER, DEVICE, "cnvr_event_7_days_monthly", bought / 1000);
        root = open(new ManageSubscriptionFragment(), "manage2");
        assertEquals(View.GONE, visibility(root, R.id.sublayout));
        assertEquals(View.VISIBLE, visibility(root, R.id.billlayout));
        assertEquals(new java.text.SimpleDateFormat("MM/dd/yyyy", java.util.Locale.getDefault()).format(bought + 60 * day),
                ((TextView) root.findViewById(R.id.txtDate)).getText().toString());
    }

    /**
     * The account's device list and records, as the menu's session holds them; 30001 records (6)
     * and detects motion (7); its record names the camera's LAN address, where the tunnel looks.
     */
    @SuppressWarnings("unchecked")
    void recordingCamera() throws Exception {
        int n = replies.size();
        api.fetchDeviceList(1007);
        api.getDeviceInfo(new ArrayList<app.offline.model.Label>(), 1008);
        await(n + 2);
        for (OpenApiUtils.ApiResult r : replies.subList(n, n + 2)) {
            List<?> data = (List<?>) r.getData();
            if (data.get(0) instanceof app.offline.model.ErrorInfo)
                session.setServices((List<app.offline.model.ErrorInfo>) data);
            else
                session.setFeatures((List<app.offline.model.ContentRecord>) data);
        }
        app.offline.model.ContentRecord record = session.getFeatures().get(0);
        record.setTagIds(Arrays.asList(6, 7));
        record.setVersion("127.0.0.1");
        session.setTunnelClient(new TunnelManager(activity));
    }

    /** The More tab's first row opens the camera picker; the camera's row its event-trigger setting. */
    View openTriggerSetting() throws Exception {
        ListView more = (ListView) open(new SettingsTabFragment(), "more").findViewById(R.id.settingList);
        more.getAdapter().getView(0, null, more).performClick();
        settle();
        View root = activity.getCurrentFragment().getView();
        assertTrue(activity.getCurrentFragment() instanceof com.drarano.mydlink.cloudnvr.CloudNvrDeviceFragment);
        ListView list = (ListView) root.findViewById(R.id.myListView);
        ListAdapter rows = list.getAdapter();
        assertEquals(1 + list.getHeaderViewsCount() + list.getFooterViewsCount(), rows.getCount());
        View row = rows.getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Front door", ((TextView) row.findViewById(R.id.txtDeviceName)).getText().toString());
        row.performClick();
        settle();
        assertTrue(activity.getCurrentFragment() instanceof com.drarano.mydlink.cloudnvr.CloudEventTriggerSetting);
        return activity.getCurrentFragment().getView();
    }

    @Test
    public void aRecordingCameraIsListedForEventTriggersAndOpensItsSetting() throws Exception {
        // The camera stand-in answers at the record's address, with the admin password the device list holds.
        recordingCamera();
        CameraStandIn camera = new CameraStandIn();
        camera.mac = "B0:C5:54:00:00:01";
        camera.password = "front-door-pw";
        camera.cgi.get("/config/motion.cgi").put("enable", "yes");
        camera.start(0, 0, 0);
        System.setProperty("mydlink.camera.ports", camera.getHttpPort() + ",443," + camera.getHttpPort() + ",443");
        openTriggerSetting();

        // The motion row opens the tunnel, reads the camera's switch and hands it on with the
        // client; that client changes the camera's setting, which the camera keeps.
        try {
            activity.getCurrentFragment().getView().findViewById(R.id.item_motion).performClick();
            for (int i = 0; i < 1500 && activity.getDataManager().getValue("CNVR_NextToMotionPage") == null; i++) {
                idle();
                Thread.sleep(10);
            }
            assertEquals(1, activity.getDataManager().getValue("CNVR_NextToMotionPage"));
            java.lang.reflect.Field client = com.drarano.mydlink.cloudnvr.CloudEventTriggerSetting.class.getDeclaredField("cloudClient");
            client.setAccessible(true);
            final List<Integer> set = new ArrayList<Integer>();
            ((CameraController) client.get(activity.getCurrentFragment())).setMotionDetection(false, 50, "",
                    new MotionDetectionController.MotionValueCallback() {
                        public void onValue(int value) {
                            set.add(value);
                        }
                    });
            for (int i = 0; i < 1000 && set.isEmpty(); i++) {
                idle();
                Thread.sleep(10);
            }
            assertEquals("no", camera.cgi.get("/config/motion.cgi").get("enable"));
        } finally {
            System.clearProperty("mydlink.camera.ports");
            camera.stop();
        }
    }

    @Test
    public void anUnreachableCamerasTriggerSettingOffersARetry() throws Exception {
        recordingCamera();
        // Nothing answers at the camera's ports.
        System.setProperty("mydlink.camera.ports", "1,1,1,1");
        try {
            openTriggerSetting().findViewById(R.id.item_motion).performClick();
            awaitLong(() -> StartHost.dialogWith(activity.getString(R.string.connection_failed_retry)) != null);
        } finally {
            System.clearProperty("mydlink.camera.ports");
        }
    }

    @Test
    public void aRecordedMinutesStoryboardGivesTheTimelineTheFrameOfItsTime() throws Exception {
        cloud.setPlan(USER, DEVICE, "cnvr_event_7_days_monthly");
        SnapshotInfo info = new SnapshotInfo();
        info.api = api;
        info.deviceId = DEVICE;
        info.timeText = String.valueOf(1765700000000L + 25000);
        final List<android.graphics.Bitmap> frames = new ArrayList<android.graphics.Bitmap>();
        new SnapshotRequester(info, new SnapshotCallback() {
            @Override
            public void onBitmapReady(android.graphics.Bitmap bitmap) {
                frames.add(bitmap);
            }
        }).start();
        awaitLong(() -> !frames.isEmpty());
        assertEquals(160, frames.get(0).getWidth());
        assertEquals(90, frames.get(0).getHeight());
    }

    @Test
    public void theIntroPageShowsTheCdnPageOfTheSitesCurrency() throws Exception {
        View root = open(new IntroFragment(), "intro");
        WebView page = (WebView) root.findViewById(R.id.introWebView);
        String loaded = shadowOf(page).getLastLoadedUrl();
        assertEquals(cdn.baseUrl() + "/Services/Cloud_Recorder_Lite/Introduction/Introduction_page_usd.html", loaded);
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(loaded).openConnection();
        assertEquals(200, c.getResponseCode());
    }
}
