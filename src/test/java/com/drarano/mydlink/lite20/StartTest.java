package com.drarano.mydlink.lite20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import app.camera.model.AppSettings;
import app.camera.ui.DeviceHelper;
import app.camera.ui.LiveViewFragment;
import app.offline.model.DeviceInfo;
import app.offline.model.Folder;
import app.offline.model.FolderList;
import app.offline.model.ScheduleRoot;
import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.OpenApiUtils;
import app.camera.ui.DevTabFragment;
import app.camera.ui.IntroFragment;
import app.camera.ui.LoginFragment;
import app.camera.ui.RemoteDeviceFragment;

import com.drarano.mydlink.fcm.FcmInstanceIdService;
import com.drarano.mydlink.fcm.PushTokenManager;
import com.drarano.mydlink.gui.ThirdPartyActivity;
import com.drarano.mydlink.lite20.a.LiteConfig;
import com.drarano.mydlinkplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Launch and the main screen, with the branches they rest on; token refresh; launch from another app. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        StartHost.standIns();
        StartHost.prepareApp();
    }

    static Fragment firstScreen(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }


    static Fragment tab(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    static android.widget.ListView list(MainActivity main) {
        return ((RemoteDeviceFragment) tab(main)).getListView();
    }

    @Test
    public void launchSavesEditionLoadsConfigAndNewsThenOpensMain() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(StartHost.waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null, 30000));

        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
        assertEquals("PLUS_RETAIL", launch.getSharedPreferences("dlink_lite20", 0).getString("id_APPVer", ""));
        assertNotNull(LiteConfig.findDevice("DCS-8000LH", "A1"));
        assertTrue(LiteConfig.isRouter("DIR-880L"));
        assertTrue(StartHost.waitFor(() -> LiteConfig.getParsedConfig() != null, 10000));
        assertTrue(LiteConfig.getParsedConfig().containsKey("N20261201"));
        assertTrue(StartHost.waitFor(() -> !LiteUtils.getDefaultPin().isEmpty(), 10000));
    }

    /** The data-cost reminder's check box, dark on the dialog's white, says what ticking it keeps: the next launch goes on without it. */
    @Test
    @org.robolectric.annotation.Config(shadows = StartHost.LoadingWebView.class)
    public void reminderTickedIsNotShownAgain() throws Exception {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        String reminder = RuntimeEnvironment.getApplication().getString(R.string.internet_charge_content);
        assertTrue(StartHost.waitFor(() -> StartHost.dialogWith(reminder) != null, 30000));
        android.widget.CheckBox box = StartHost.dialogWith(reminder).findViewById(R.id.remind_me_check);
        assertEquals("Don't show this again", box.getText().toString());
        assertEquals(0xFF212121, box.getCurrentTextColor());
        box.performClick();
        StartHost.dialogWith(reminder).dismiss();
        StartHost.LoadingWebView.loading = null;
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertTrue(StartHost.waitFor(() -> StartHost.LoadingWebView.loading != null, 30000));
        assertEquals(null, StartHost.dialogWith(reminder));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = {StartHost.FrameworkTabHost.class, StartHost.FrameworkTabSpec.class})
    public void mainShowsItsFirstScreenAndNavigates() throws Exception {
        // from the start, signed out: the intro's OK, then the remote tab's sign-in page, push notices declined
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        assertTrue(StartHost.waitFor(() -> shadowOf(launch.get()).peekNextStartedActivity() != null, 30000));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launch.get()).getNextStartedActivity()).setup().get();
        StartHost.introDone(main);
        String push = main.getString(R.string.push_notification_title);
        assertTrue(StartHost.waitFor(() -> tab(main) instanceof LoginFragment && StartHost.dialogWith(push) != null, 15000));
        StartHost.dialogWith(push).findViewById(R.id.buttonL).performClick();
        // the sign-in typed while the cloud is down: its one 533 answer shows the notice; after OK the
        // remote tab is the sign-in page, which asks the cloud nothing until the user signs in
        StartHost.cloud().setMaintenance(true);
        int sent = StartHost.cloud().requests();
        StartHost.signIn(tab(main).getView(), "demo@example.com", "demo1234");
        String maintenance = main.getString(R.string.title_under_maintenance);
        assertTrue(StartHost.waitFor(() -> StartHost.dialogWith(maintenance) != null, 10000));
        for (int id : new int[] {R.id.customTitle, R.id.customMessage}) { // dark on the notice's white: WCAG contrast at least 4.5:1
            android.widget.TextView text = StartHost.dialogWith(maintenance).findViewById(id);
            int ground = ((android.graphics.drawable.ColorDrawable) ((android.view.View) text.getParent()).getBackground()).getColor();
            assertTrue(android.support.v4.graphics.ColorUtils.calculateContrast(text.getCurrentTextColor(), ground) >= 4.5);
        }
        while (StartHost.dialogWith(maintenance) != null) // the sign-in page's own notice and the main screen's
            StartHost.dialogWith(maintenance).findViewById(R.id.buttonDone).performClick();
        assertFalse(StartHost.waitFor(() -> StartHost.dialogWith(maintenance) != null, 1000));
        assertTrue(tab(main) instanceof LoginFragment && tab(main).getView().findViewById(R.id.btnSign).isShown());
        assertEquals(sent + 1, StartHost.cloud().requests());
        // the cloud back, the user's sign-in lists the account's devices
        StartHost.cloud().setMaintenance(false);
        StartHost.signIn(tab(main).getView(), "demo@example.com", "demo1234");
        assertTrue(StartHost.waitFor(() -> tab(main) instanceof RemoteDeviceFragment && list(main).getChildCount() > 1, 15000));
        // signed in, the list pulled while the cloud is down: its one 533 answer shows the maintenance notice once over the device tabs
        StartHost.cloud().setMaintenance(true);
        int asked = StartHost.cloud().deviceListRequests();
        StartHost.pull(list(main));
        assertTrue(StartHost.waitFor(() -> StartHost.dialogWith(maintenance) != null, 10000));
        assertTrue(firstScreen(main) instanceof DevTabFragment);
        // after OK the list asks no more until the user pulls again, which shows the notice once more
        StartHost.dialogWith(maintenance).findViewById(R.id.buttonDone).performClick();
        assertFalse(StartHost.waitFor(() -> StartHost.dialogWith(maintenance) != null, 1000));
        assertEquals(asked + 1, StartHost.cloud().deviceListRequests());
        StartHost.pull(list(main));
        assertTrue(StartHost.waitFor(() -> StartHost.dialogWith(maintenance) != null, 10000));
        StartHost.dialogWith(maintenance).findViewById(R.id.buttonDone).performClick();
        assertEquals(asked + 2, StartHost.cloud().deviceListRequests());
        // the cloud back: a pull lists the devices, with no notice left over the list
        StartHost.cloud().setMaintenance(false);
        StartHost.pull(list(main));
        assertTrue(StartHost.waitFor(() -> list(main).getChildCount() > list(main).getHeaderViewsCount(), 10000));
        assertNull(StartHost.dialogWith(maintenance));

        // a later start of the same version skips the intro
        assertTrue(firstScreen(Robolectric.buildActivity(MainActivity.class).setup().get()) instanceof DevTabFragment);
    }

    @Test
    public void announcementShowsOnceUntilTheNewsChanges() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewsFetchTask task = new NewsFetchTask("urgent.json");
        NewsFetchTask.NewsMessage message = task.new NewsMessage("1796083200", "1796083200", "4102444800",
                "en", "Service notice", "Update this week", "", "");
        main.putData("id_announcement", message);
        StartHost.dialogWith("Service notice").dismiss();

        main.putData("id_announcement", message);
        assertEquals(null, StartHost.dialogWith("Service notice"));
    }

    /** Runs one cloud call and waits for its answer's data. */
    static Object answer(OpenApiHelper api, final int event, Runnable call) throws Exception {
        final Object[] got = new Object[1];
        EventListener2 wait = new EventListener2() {
            @Override
            public void onEvent(int type, Object data) {
                if (type == event) {
                    got[0] = data;
                }
            }
        };
        api.addListener(wait);
        call.run();
        assertTrue(StartHost.waitFor(() -> got[0] != null, 10000));
        api.removeListener(wait);
        return ((OpenApiUtils.ApiResult) got[0]).getData();
    }

    /** The tokens the account's push service holds for a device. */
    static List<String> pushTokens(OpenApiHelper api, String device) throws Exception {
        List<String> tokens = new ArrayList<String>();
        FolderList services = (FolderList) answer(api, 1204, () -> api.fetchUserService(1204));
        for (Folder folder : services.getFolders()) {
            for (ScheduleRoot entry : folder.getEntries()) {
                if (folder.getName().equals("mpn") && entry.courseSchedule.getName().equals(device)) {
                    tokens.add(entry.courseSchedule.getPushToken());
                }
            }
        }
        return tokens;
    }

    @Test
    public void tokenRefreshMovesTheDevicesPushToTheNewToken() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        OpenApiHelper api = StartHost.signedIn(app);
        api.getUserInfo().setPassword("demo1234");
        AppBroadcasts data = new AppBroadcasts();
        data.setValue("id_openapi_ctrl", api);
        DeviceHelper.saveUserData(app, data, null);
        DeviceInfo front = new DeviceInfo();
        front.setVersionCode(1);
        front.setDeviceName("30001");
        front.setPushToken("old-token");
        front.setPlatform("android");
        answer(api, 1015, () -> api.enablePushNotify(Collections.singletonList(front), 3));
        app.getSharedPreferences("mydlink_fcm", 0).edit().putString("fcm_token", "old-token").commit();

        Robolectric.buildService(FcmInstanceIdService.class).create().startCommand(0, 1);
        for (int i = 0; i < 50 && pushTokens(api, "30001").contains("old-token"); i++) {
            StartHost.waitFor(() -> false, 200);
        }
        assertEquals(Collections.singletonList(PushTokenManager.getInstance().getToken()), pushTokens(api, "30001"));
    }

    @Test
    public void anotherAppOpensTheLiveViewOfItsCamera() throws Exception {
        String token = StartHost.signedIn(RuntimeEnvironment.getApplication()).getUserInfo().getAccessToken();
        anotherAppOpensTheLiveView(token);
    }

    @Test
    public void anotherAppWithAccountAndPasswordSignsInAndOpensTheLiveView() throws Exception {
        anotherAppOpensTheLiveView("");
    }

    /** Another app names a camera the account doesn't hold: no screen comes up, and back leaves. */
    @Test
    public void backLeavesAnotherAppsLaunchOfACameraTheAccountLacks() throws Exception {
        String token = StartHost.signedIn(RuntimeEnvironment.getApplication()).getUserInfo().getAccessToken();
        Intent intent = ThirdPartyActivity.createIntent("liveview",
                ThirdPartyActivity.encryptAccountArgs("demo@example.com", "demo1234", "39999"),
                ThirdPartyActivity.encryptLaunchArgs(StartHost.cloud().url(), token, "home", "liveview", ""));
        intent.setClass(RuntimeEnvironment.getApplication(), ThirdPartyActivity.class);
        ThirdPartyActivity other = Robolectric.buildActivity(ThirdPartyActivity.class, intent).setup().get();
        assertTrue(StartHost.waitFor(() -> other.getDataManager().getValue("id_getDeviceInfo") != null, 15000));
        assertNull(other.getFragmentManager().findFragmentById(R.id.container));

        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    /** Another app's launch intent with the account, camera 30001 and this token opens the camera's live view. */
    static void anotherAppOpensTheLiveView(String token) throws Exception {
        Intent intent = ThirdPartyActivity.createIntent("liveview",
                ThirdPartyActivity.encryptAccountArgs("demo@example.com", "demo1234", "30001"),
                ThirdPartyActivity.encryptLaunchArgs(StartHost.cloud().url(), token, "home", "liveview", ""));
        intent.setClass(RuntimeEnvironment.getApplication(), ThirdPartyActivity.class);
        ActivityController<ThirdPartyActivity> started = Robolectric.buildActivity(ThirdPartyActivity.class, intent).setup();
        ThirdPartyActivity other = started.get();
        assertTrue(StartHost.waitFor(() -> other.getFragmentManager().findFragmentById(R.id.container) instanceof LiveViewFragment, 15000));
        assertEquals("30001", ((AppSettings) other.getDataManager().getValue("id_camera_data")).getPlayback().getDeviceId());
        started.pause().stop().destroy();
    }
}
