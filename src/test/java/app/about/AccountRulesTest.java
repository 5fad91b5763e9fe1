package app.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import app.camera.ui.PushSubscriber;
import app.offline.model.DeviceInfo;
import app.offline.model.Folder;
import app.offline.model.FolderList;
import app.offline.model.ScheduleRoot;
import com.drarano.mydlink.fcm.PushTokenManager;
import com.drarano.mydlinkplus.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Rules the account jobs rest on: leaving push on sign-out or an account change, maintenance, the 404 page. */
public class AccountRulesTest extends AccountTestBase {
    final List<Integer> states = new ArrayList<Integer>();

    PushSubscriber subscriber() {
        return new PushSubscriber(activity, PushTokenManager.getInstance().getToken(), api, new PushSubscriber.StatusCallback() {
            public void onResult(int state) {
                states.add(state);
            }
        });
    }

    @Test
    public void signOutTurnsOffThisPhonesPushEntriesThenDropsTheToken() throws Exception {
        signIn();
        String token = PushTokenManager.getInstance().getToken();
        DeviceInfo device = new DeviceInfo();
        device.setDeviceName("30001");
        device.setVersionCode(1);
        device.setPlatform("android");
        device.setOsVersion(token);
        List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
        devices.add(device);
        reply(api.enablePushNotify(devices, 99));

        assertTrue(subscriber().start());
        await(() -> !states.isEmpty());
        assertEquals(PushSubscriber.STATE_INIT, states.get(0).intValue());
        assertEquals("", PushTokenManager.getInstance().getToken());
        int entries = 0;
        for (Folder folder : ((FolderList) reply(api.fetchUserService(7)).getData()).getFolders())
            for (ScheduleRoot entry : folder.getEntries()) {
                assertEquals(token, entry.courseSchedule.getCode());
                assertEquals(0, entry.courseSchedule.getCount());
                entries++;
            }
        assertEquals(1, entries);
    }

    @Test
    public void maintenanceFromAnAccountCallGoesToTheMaintenanceAction() throws Exception {
        signIn();
        cloud.setMaintenance(true);
        assertTrue(subscriber().start());
        await(() -> activity.navigations.contains("id_maintenance"));
        assertTrue(states.isEmpty());
    }

    /** The menu's FAQ page: a load the platform reports failed, or one that outlasts the page's wait, shows the 404 page. */
    @Test
    public void aPageThatFailsOrTimesOutShowsThe404Page() throws Exception {
        com.drarano.mydlink.lite20.MainActivity main = startMain();
        signInOnMain(main, USER, PASSWORD);
        WebPageFragment2 page = (WebPageFragment2) openRow(main, R.id.menu_faq_id);
        WebView web = page.getView().findViewById(R.id.webContent);
        org.robolectric.Shadows.shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", page.url);
        assertEquals("file:///android_asset/page404/404.htm", org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());

        // the page started again and not finished: a shorter wait than the page's minute
        web.loadUrl(page.url);
        page.timeoutMillis = 50;
        org.robolectric.Shadows.shadowOf(web).getWebViewClient().onPageStarted(web, page.url, null);
        await(() -> "file:///android_asset/page404/404.htm".equals(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl()));
        activity.getAssets().open("page404/404.htm").close();
    }
}
