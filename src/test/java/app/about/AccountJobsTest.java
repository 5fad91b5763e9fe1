package app.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.camera.ui.LoginFragment;
import com.drarano.mydlink.common.CameraUtils;
import com.drarano.mydlink.lite20.MainActivity;
import com.drarano.mydlink.lite20.a.LiteConfig;
import com.drarano.mydlinkplus.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;

/** One test per account job, each screen opened the way the menu opens it, against the stand-ins. */
public class AccountJobsTest extends AccountTestBase {

    String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** J10: the sign-in page's password field shows its Show; a tap shows the password, a second masks it again. */
    @Test
    public void j10_signInPageShowsAndHidesThePassword() throws Exception {
        MainActivity main = startMain();
        await(() -> tab(main) instanceof LoginFragment);
        EditText password = tab(main).getView().findViewById(R.id.edtPassword);
        password.setText(PASSWORD);
        assertEquals(PASSWORD, tapShowHide(password));
        assertFalse(tapShowHide(password).contains(PASSWORD));
    }

    @Test
    public void j66_aboutShowsVersionAndOpensItsLinks_regionalVariantsByTheirFlags() throws Exception {
        activity.getDataManager().setValue("GDPR_Tos_Url", "https://cdn.example/tos.html");
        Fragment about = current();
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        assertEquals(" mydlinkLite v" + info.versionName + " build " + info.versionCode, text(about, R.id.mydlink_version));
        TextView terms = about.getView().findViewById(R.id.about_terms_of_use);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        assertEquals(cdn.baseUrl() + "/tos.html?lang=" + CameraUtils.getLanguageTag(), loadedUrl(current(), R.id.webContent));

        activity.getSharedPreferences("dlink_lite20", Context.MODE_PRIVATE).edit().putString("id_APPVer", "LITE_CMXJ").commit();
        Fragment china = open(new ChinaAboutFragment(), "About");
        assertEquals(activity.getString(R.string.cmxj_appname), text(china, R.id.appname));
        Fragment partner = open(new MobilcomAboutFragment(), "About");
        assertEquals("file:///android_asset/mobilcom/app_about_Lite.html", loadedUrl(partner, R.id.mobilcom_webview));
        activity.getAssets().open("mobilcom/app_about_Lite.html").close();
    }

    /** J67: the menu's FAQ row opens the help page from the CDN. */
    @Test
    public void j67_helpPagesComeFromTheCdn() throws Exception {
        MainActivity main = startMain();
        signInOnMain(main, USER, PASSWORD);
        String faq = loadedUrl(openRow(main, R.id.menu_faq_id), R.id.webContent);
        assertEquals(cdn.baseUrl() + "/help_2/List_FAQ_phone_aPlus.html", faq);
        assertTrue(get(faq).contains("FAQ"));
    }

    @Test
    public void j73_pushMasterSwitchThenOneDevice() throws Exception {
        signIn();
        final PushNotificationFragment push = (PushNotificationFragment) open(new PushNotificationFragment(), "Notification");
        push.getView().findViewById(R.id.push_switch).performClick();
        Context c = activity;
        assertTrue(c.getSharedPreferences("mydlink_fcm", Context.MODE_PRIVATE).getBoolean("openState", false));
        ListView list = push.getView().findViewById(R.id.push_devicelist);
        CheckBox frontDoor = list.getAdapter().getView(0, null, list).findViewById(R.id.pushStatus);
        assertTrue(frontDoor.isEnabled());
        frontDoor.performClick();
        await(() -> c.getSharedPreferences("mydlink_fcm", Context.MODE_PRIVATE).getBoolean("id_mpnChanged", false));
        assertTrue(registered("30001"));

        frontDoor.performClick();
        await(() -> !registered("30001"));
    }

    @Test
    public void j75_myAppsOpensTheStorePageOrLaunchesTheInstalledApp() throws Exception {
        if (LiteConfig.getPhoneApps() == null)
            LiteConfig.getInstance().loadConfig(get(cdn.baseUrl() + "/384/cfg_devices.json"));
        signIn();
        Fragment apps = open(new AppsFragment(), "MyApps");
        GridView grid = apps.getView().findViewById(R.id.app_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        int home = LiteConfig.getPhoneApps().get(0).appId.equals("Home") ? 0 : 1;
        grid.performItemClick(null, home, home);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.example/store/apps/details?id=com.example.homeapp", store.getDataString());
        assertFalse(store.hasExtra("arg"));

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.homeapp";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = installed.packageName;
        launcher.activityInfo.name = installed.packageName + ".MainActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(installed.packageName), launcher);
        grid.performItemClick(null, home, home);
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(installed.packageName, launch.getComponent().getPackageName());
        assertTrue(launch.hasExtra("arg") && launch.hasExtra("arg2"));
    }
}
