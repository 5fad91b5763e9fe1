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
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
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

/** One test per account screen, each reached from the start the way the user reaches it, against the stand-ins. */
public class AccountScreensTest extends AccountTestBase {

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

    /** The sign-in page's password field shows its Show; a tap shows the password, a second masks it again. */
    @Test
    public void signInPageShowsAndHidesThePassword() throws Exception {
        MainActivity main = startMain();
        await(() -> tab(main) instanceof LoginFragment);
        EditText password = tab(main).getView().findViewById(R.id.edtPassword);
        password.setText(PASSWORD);
        assertEquals(PASSWORD, tapShowHide(password));
        assertFalse(tapShowHide(password).contains(PASSWORD));
    }

    /** A tap on a text's first letters, as the user taps a link. */
    static void tap(TextView text) {
        float x = text.getTotalPaddingLeft() + 2, y = text.getTotalPaddingTop() + 2;
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The menu's About shows this edition's name and version; its terms link opens the terms page from the CDN. */
    @Test
    public void aboutShowsVersionAndOpensItsTermsPage() throws Exception {
        MainActivity main = startMain();
        signInOnMain(main, USER, PASSWORD);
        Fragment about = openRow(main, R.id.menu_about_id);
        PackageInfo info = main.getPackageManager().getPackageInfo(main.getPackageName(), 0);
        assertEquals(" mydlink+ v" + info.versionName + " build " + info.versionCode, text(about, R.id.mydlink_version));
        tap(about.getView().findViewById(R.id.about_terms_of_use));
        String terms = loadedUrl(current(main), R.id.webContent);
        assertEquals(cdn.baseUrl() + "/tos.html?lang=" + CameraUtils.getLanguageTag(), terms);
        assertTrue(get(terms).contains("Terms"));
    }

    /**
     * The China and partner About pages have no route in this edition: the menu picks them by
     * R.bool.use_china_about / use_mobilcom_about, which this build's resources set false (they are the
     * China and partner editions' builds), and ChinaAbout's name comes from id_APPVer, which the launch
     * sets from the package name (this package gives PLUS_RETAIL). So both are opened on MainActivity.
     */
    @Test
    public void regionalAboutPagesOfTheOtherEditions() throws Exception {
        MainActivity main = startMain();
        main.getSharedPreferences("dlink_lite20", Context.MODE_PRIVATE).edit().putString("id_APPVer", "LITE_CMXJ").commit();
        main.addFragment(new ChinaAboutFragment(), "About");
        assertEquals(main.getString(R.string.cmxj_appname), text(current(main), R.id.appname));
        main.addFragment(new MobilcomAboutFragment(), "About");
        assertEquals("file:///android_asset/mobilcom/app_about_Lite.html", loadedUrl(current(main), R.id.mobilcom_webview));
        main.getAssets().open("mobilcom/app_about_Lite.html").close();
    }

    /**
     * The menu's FAQ row opens the help page from the CDN; a load the platform reports failed, or one
     * that outlasts the page's wait, shows the 404 page.
     */
    @Test
    public void helpPagesComeFromTheCdnOrShowThe404Page() throws Exception {
        MainActivity main = startMain();
        signInOnMain(main, USER, PASSWORD);
        WebPageFragment2 page = (WebPageFragment2) openRow(main, R.id.menu_faq_id);
        String faq = loadedUrl(page, R.id.webContent);
        assertEquals(cdn.baseUrl() + "/help_2/List_FAQ_phone_aPlus.html", faq);
        assertTrue(get(faq).contains("FAQ"));

        WebView web = page.getView().findViewById(R.id.webContent);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", page.url);
        assertEquals("file:///android_asset/page404/404.htm", shadowOf(web).getLastLoadedUrl());
        // the page started again and not finished: a shorter wait than the page's minute
        web.loadUrl(page.url);
        page.timeoutMillis = 50;
        shadowOf(web).getWebViewClient().onPageStarted(web, page.url, null);
        await(() -> "file:///android_asset/page404/404.htm".equals(shadowOf(web).getLastLoadedUrl()));
        main.getAssets().open("page404/404.htm").close();
    }

    @Test
    public void myAppsOpensTheStorePageOrLaunchesTheInstalledApp() throws Exception {
        MainActivity main = startMain();
        signInOnMain(main, USER, PASSWORD);
        Fragment apps = openRow(main, R.id.menu_myapp_id);
        GridView grid = apps.getView().findViewById(R.id.app_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        int home = LiteConfig.getPhoneApps().get(0).appId.equals("Home") ? 0 : 1;
        grid.performItemClick(grid.getChildAt(home), home, home);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.example/store/apps/details?id=com.example.homeapp", store.getDataString());
        assertFalse(store.hasExtra("arg"));

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.homeapp";
        shadowOf(main.getPackageManager()).installPackage(installed);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = installed.packageName;
        launcher.activityInfo.name = installed.packageName + ".MainActivity";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(installed.packageName), launcher);
        grid.performItemClick(grid.getChildAt(home), home, home);
        Intent launch = shadowOf(main).getNextStartedActivity();
        assertEquals(installed.packageName, launch.getComponent().getPackageName());
        assertTrue(launch.hasExtra("arg") && launch.hasExtra("arg2"));
    }
}
