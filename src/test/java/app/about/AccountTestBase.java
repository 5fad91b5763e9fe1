package app.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import app.camera.ui.DevTabFragment;
import app.camera.ui.LoginFragment;
import app.offline.model.Folder;
import app.offline.model.FolderList;
import app.offline.model.ScheduleRoot;
import app.resources.id.ViewIds;
import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.OpenApiUtils;
import app.ui.base.BaseActivity;
import com.drarano.mydlink.fcm.PushTokenManager;
import com.drarano.mydlink.lite20.AppBroadcasts;
import com.drarano.mydlink.lite20.HostSettings;
import com.drarano.mydlink.lite20.MainActivity;
import com.drarano.mydlink.lite20.StartHost;
import com.drarano.mydlinkplus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.CdnServer;
import standin.CloudServer;

/**
 * The account screens as the user reaches them: LaunchActivity, MainActivity, the sign-in on its
 * remote tab and the side menu, with the cloud and CDN stand-ins in-process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartHost.LoadingWebView.class)
public abstract class AccountTestBase {
    static final String HOST = "api.auto.cloud.example";
    static final String USER = "demo@example.com";
    static final String PASSWORD = "demo1234";

    CloudServer cloud;
    CdnServer cdn;

    @Before
    public void startApp() throws Exception {
        cloud = new CloudServer("stubs/cloud-seed.json", 0);
        cdn = new CdnServer(0, new File(CdnServer.DEFAULT_ROOT)).start();
        System.setProperty(OpenApiHelper.CLOUD_URL_PROPERTY, cloud.url());
        System.setProperty(HostSettings.CDN_PROPERTY, cdn.baseUrl());
    }

    @After
    public void stopStandIns() {
        System.clearProperty(OpenApiHelper.CLOUD_URL_PROPERTY);
        System.clearProperty(HostSettings.CDN_PROPERTY);
        AppBroadcasts.setLoginState(0);
        PushTokenManager.getInstance().setToken(""); // as a new process: the token of the test before does not stay
        cloud.stop();
        cdn.stop();
    }

    /** Runs the UI looper, letting background tasks run, until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** A call's reply, as the app's listeners get it. */
    OpenApiUtils.ApiResult reply(OpenApiHelper client, final AsyncTask<?, ?, ?> task) throws Exception {
        final List<OpenApiUtils.ApiResult> got = new ArrayList<OpenApiUtils.ApiResult>();
        client.addListener(new EventListener2() {
            public void onEvent(int id, Object data) {
                if (((OpenApiUtils.ApiResult) data).getTask() == task)
                    got.add((OpenApiUtils.ApiResult) data);
            }
        });
        await(() -> !got.isEmpty());
        return got.get(0);
    }

    /** MainActivity as the launch leaves it, past the intro's Done: the device config and Play services found, signed out. */
    public static MainActivity startMain() throws Exception {
        return startMain(true);
    }

    /** MainActivity's controller, for the user leaving the app and coming back. */
    public static org.robolectric.android.controller.ActivityController<MainActivity> mainController;

    public static MainActivity startMain(boolean playServices) throws Exception {
        StartHost.prepareApp();
        StartHost.playServices(playServices);
        Intent next = StartHost.launch();
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = mainController.get();
        StartHost.introDone(main);
        assertTrue(current(main) instanceof DevTabFragment);
        return main;
    }

    public static Fragment tab(BaseActivity main) {
        return main.getFragmentManager().findFragmentById(ViewIds.realtabcontent);
    }

    /** Signed out, the remote tab shows the sign-in page: the user signs in there and the account's devices list. */
    public static void signInOnMain(MainActivity main, String user, String password) throws Exception {
        await(() -> tab(main) instanceof LoginFragment);
        StartHost.signIn(tab(main).getView(), user, password);
        await(() -> AppBroadcasts.isRemoteSigned() && tab(main) instanceof app.camera.ui.RemoteDeviceFragment
                && main.getDataManager().getValue("id_getDeviceInfo") != null);
    }

    /** A tap on the password field's right-hand Show/Hide: what the field then shows. */
    public static String tapShowHide(EditText field) {
        float x = field.getWidth() - field.getPaddingRight() - field.getCompoundDrawables()[2].getIntrinsicWidth() / 2f;
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, field.getHeight() / 2f, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, field.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return field.getLayout().getText().toString();
    }

    /** The remote tab's menu button: the side menu. */
    public static MenuFragment menu(BaseActivity main) throws Exception {
        tab(main).getView().findViewById(ViewIds.barLeftButton).performClick();
        return (MenuFragment) current(main);
    }

    /** The remote tab's menu button, then a row of the menu. */
    public static Fragment openRow(BaseActivity main, int rowId) throws Exception {
        View item = menu(main).getView().findViewById(rowId);
        assertEquals(View.VISIBLE, item.getVisibility());
        item.performClick();
        return current(main);
    }

    /** A second client of an account, signed in to the stand-in, to read what the app changed there. */
    OpenApiHelper reader(String user, String password) throws Exception {
        OpenApiHelper reader = new OpenApiHelper(RuntimeEnvironment.getApplication(), OpenApiHelper.ServerType.LITE_RETAIL);
        reply(reader, reader.getUserTokenByUserPass(HOST, user, password, 1019));
        return reader;
    }

    /** The stand-in's push entry of a device for this token: 1 on, 0 off, -1 none. */
    int pushEntry(String device, String token) throws Exception {
        OpenApiHelper reader = reader(USER, PASSWORD);
        FolderList services = (FolderList) reply(reader, reader.fetchUserService(1204)).getData();
        for (Folder folder : services.getFolders())
            for (ScheduleRoot entry : folder.getEntries())
                if (folder.getName().equals("mpn") && entry.courseSchedule.getName().equals(device)
                        && entry.courseSchedule.getPushToken().equals(token))
                    return entry.courseSchedule.getCount();
        return -1;
    }

    public static Fragment current(BaseActivity host) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        host.getFragmentManager().executePendingTransactions();
        return host.getFragmentManager().findFragmentById(R.id.container);
    }

    String loadedUrl(Fragment f, int webViewId) {
        return shadowOf((WebView) f.getView().findViewById(webViewId)).getLastLoadedUrl();
    }
}
