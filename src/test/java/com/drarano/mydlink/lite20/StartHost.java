package com.drarano.mydlink.lite20;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.view.View;

import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;

import com.drarano.mydlink.recordLib.RecordService;
import com.drarano.mydlink.service.AudioService;
import com.drarano.mydlink.service.FWService;
import com.drarano.mydlink.service.GetEventService;
import com.drarano.mydlink.service.LATService;
import com.drarano.mydlinkplus.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.CdnServer;
import standin.CloudServer;

/**
 * Test side of the start: the CDN and cloud stand-ins in-process, the launch permissions granted,
 * the app's services ready to bind, and PNGs of what a screen shows.
 */
public class StartHost {
    static CdnServer cdn;
    static CloudServer cloud;

    /** Starts the CDN once and a cloud fresh from its seed for each test, and points the app's hosts at them. */
    public static synchronized void standIns() throws Exception {
        if (cdn == null) {
            cdn = new CdnServer(0, new File(CdnServer.DEFAULT_ROOT)).start();
        }
        if (cloud != null) {
            cloud.stop();
        }
        cloud = new CloudServer("stubs/cloud-seed.json", 0);
        System.setProperty(HostSettings.CDN_PROPERTY, cdn.baseUrl());
        System.setProperty("mydlink.cloud.url", cloud.url());
    }

    public static CloudServer cloud() {
        return cloud;
    }

    /** An OpenApiHelper signed in to the cloud stand-in as its seeded account. */
    public static OpenApiHelper signedIn(android.content.Context context) throws Exception {
        final OpenApiHelper api = new OpenApiHelper(context, OpenApiHelper.ServerType.PLUS_RETAIL);
        final Object[] result = new Object[1];
        EventListener2 wait = new EventListener2() {
            @Override
            public void onEvent(int type, Object data) {
                result[0] = data;
            }
        };
        api.addListener(wait);
        api.getUserTokenByUserPass("api.auto.cloud.example", "demo@example.com", "demo1234", 1019);
        waitFor(() -> result[0] != null, 10000);
        api.removeListener(wait);
        return api;
    }

    /** Grants what LaunchActivity asks for and lets MainActivity bind its services. */
    public static void prepareApp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO",
                "android.permission.ACCESS_COARSE_LOCATION");
        bindable(app, FWService.class, Robolectric.setupService(FWService.class).onBind(null));
        bindable(app, LATService.class, Robolectric.setupService(LATService.class).onBind(null));
        bindable(app, GetEventService.class, Robolectric.setupService(GetEventService.class).onBind(null));
        // and the services live view binds: the recorder and the silent-audio keep-alive
        bindable(app, RecordService.class, Robolectric.setupService(RecordService.class).onBind(null));
        bindable(app, AudioService.class, Robolectric.setupService(AudioService.class).onBind(null));
    }

    static void bindable(Application app, Class<?> service, IBinder binder) {
        ComponentName name = new ComponentName(app, service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service), name, binder);
    }

    /** Runs the main looper (and its clock) until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** The user's pull on the list: down at its top, drawn down well past its header's height, let go. */
    public static void pull(android.widget.ListView list) {
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 610; y += 30)
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 100, 610, 0));
    }

    /** The account and password typed on the sign-in page (or the screen) that holds them, and Sign in tapped. */
    public static void signIn(View page, String account, String password) {
        ((android.widget.EditText) page.findViewById(R.id.edtAccount)).setText(account);
        ((android.widget.EditText) page.findViewById(R.id.edtPassword)).setText(password);
        page.findViewById(R.id.btnSign).performClick();
    }

    /** A showing dialog whose title or message is this text (a list's loading dialog may show over it). */
    public static Dialog dialogWith(String text) {
        for (Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            for (int id : new int[] {com.drarano.mydlinkplus.R.id.customTitle, com.drarano.mydlinkplus.R.id.customMessage,
                    com.drarano.mydlinkplus.R.id.loading_progress_text}) {
                android.widget.TextView view = dialog.isShowing() ? dialog.findViewById(id) : null;
                if (view != null && text.equals(view.getText().toString())) {
                    return dialog;
                }
            }
        }
        return null;
    }

    /** Writes a PNG of the activity's window, and of the dialog on top of it if one shows. */
    public static void snap(Activity activity, Dialog dialog, String name) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        draw(activity.getWindow().getDecorView(), new File(dir, name + ".png"));
        if (dialog != null && dialog.isShowing()) {
            draw(dialog.getWindow().getDecorView(), new File(dir, name + "-dialog.png"));
        }
    }

    /** The platform's WebView as Robolectric gives it, keeping the one the app last loaded a page in, so that a test can let that page finish. */
    @org.robolectric.annotation.Implements(android.webkit.WebView.class)
    public static class LoadingWebView extends org.robolectric.shadows.ShadowWebView {
        static android.webkit.WebView loading;
        @org.robolectric.annotation.RealObject
        android.webkit.WebView real;

        @Override
        @org.robolectric.annotation.Implementation
        protected void loadUrl(String url) {
            super.loadUrl(url);
            loading = real;
        }
    }

    /** The phone has Play services (or not), which the launch's check looks for. */
    public static void playServices(boolean installed) {
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        if (!installed) {
            pm.deletePackage("com.google.android.gms");
            return;
        }
        android.content.pm.PackageInfo gms = new android.content.pm.PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.applicationInfo = new android.content.pm.ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        pm.installPackage(gms);
    }

    /**
     * The launch as a user goes through it (needs LoadingWebView): the data-cost reminder's "I understand" loads
     * the launch page, which the platform's WebView finishes, and the launch checks Play services; returns
     * the intent it starts the main screen with.
     */
    public static Intent launch() throws Exception {
        LoadingWebView.loading = null;
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        String reminder = launch.getString(com.drarano.mydlinkplus.R.string.internet_charge_content);
        org.junit.Assert.assertTrue(waitFor(() -> dialogWith(reminder) != null, 30000));
        dialogWith(reminder).findViewById(com.drarano.mydlinkplus.R.id.buttonL).performClick();
        org.junit.Assert.assertTrue(waitFor(() -> LoadingWebView.loading != null, 10000));
        android.webkit.WebView page = LoadingWebView.loading;
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        org.junit.Assert.assertTrue(waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null, 30000));
        return shadowOf(launch).getNextStartedActivity();
    }

    /**
     * The intro's page loads as the platform's WebView loads it (started, then finished), which closes its
     * "Loading…" dialog; then the user's tap on the intro's Done, which shows once nothing covers it.
     */
    public static void introDone(MainActivity main) {
        View intro = main.getFragmentManager().findFragmentById(R.id.container).getView();
        android.webkit.WebView page = intro.findViewById(R.id.webContent);
        String url = shadowOf(page).getLastLoadedUrl();
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        org.junit.Assert.assertNull(dialogWith(main.getString(R.string.progressLoadSettings)));
        View done = intro.findViewById(R.id.btnOK);
        org.junit.Assert.assertTrue(done.isShown());
        done.performClick();
    }

    /** Robolectric's own TabHost shadow puts tab indicators over the page; this one lets the framework's TabHost run. */
    @org.robolectric.annotation.Implements(android.widget.TabHost.class)
    public static class FrameworkTabHost extends org.robolectric.shadows.ShadowViewGroup {
    }

    @org.robolectric.annotation.Implements(android.widget.TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }

    /** Robolectric draws no TextureView: its last frame (a player's picture) is drawn where it stands. */
    static void drawFrames(View root, View view, Canvas canvas) {
        if (view instanceof android.view.TextureView && view.isShown() && ((android.view.TextureView) view).getBitmap() != null) {
            int[] at = new int[2];
            int[] origin = new int[2];
            view.getLocationInWindow(at);
            root.getLocationInWindow(origin);
            android.graphics.Rect to = new android.graphics.Rect(at[0] - origin[0], at[1] - origin[1],
                    at[0] - origin[0] + view.getWidth(), at[1] - origin[1] + view.getHeight());
            canvas.drawBitmap(((android.view.TextureView) view).getBitmap(), null, to, null);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            drawFrames(root, ((android.view.ViewGroup) view).getChildAt(i), canvas);
        }
    }

    static void draw(View view, File file) throws Exception {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        drawFrames(view, view, canvas);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
