/*
 * Runs the startup screen: it records which app variant is installed, starts a background fetch
 * whose body goes to LiteUtils.setDefaultPin, and holds further progress until runtime permissions
 * are in place from API 23 onward. Once they are, proceedAfterDelay starts NewsDownloadTask and
 * posts a UserSession runnable three seconds later. ConfigLoadTask either reads an override config
 * from the public Downloads folder or downloads the device config to a temporary file, validates
 * it with LiteConfig, and falls back to the last saved copy and then the bundled asset; on the
 * download path it opens MainActivity. Its completion step shows the network-charge reminder or
 * the web page, and checkPlayServices leads either to fetching a push token or back to the
 * permission check. State is shared through fields such as paused, needPermission and
 * configDownloaded, and through the dlink_lite20 preferences.
 */
package com.drarano.mydlink.lite20;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarano.mydlink.fcm.PushTokenManager;
import com.drarano.mydlink.fcm.TokenListener;
import com.drarano.mydlink.lite20.a.LiteConfig;
import com.drarano.mydlink.lite20.a.RefreshState;
import com.drarano.mydlinkplus.R;
import com.google.android.gms.common.ConnectionResult;

import app.analytics.ActivityUtil;
import app.analytics.GaTracker;
import app.http.client.BaseHttpUrlConnection;
import app.http.client.ConnectionConfig;
import app.logging.Logger;
import app.openapi.OpenApiHelper;
import app.ui.dialog.CustomDialog;
import app.wifi.WifiUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class LaunchActivity extends Activity {
    final private String logTag = "LaunchActivity";
    /**
     * One name serves three copies: the validated config in the app's files directory, the bundled
     * asset, and the override file in the Downloads config folder.
     */
    final private String devicesConfigFile = "cfg_devices.json";
    /**
     * Download target; it is copied to devicesConfigFile only after LiteConfig accepts its
     * content, and is then deleted.
     */
    final private String tmpConfigFile = "cfg_devices_tmp.json";

    final private String defaultConfigUrl = "https://cdn.example/384/cfg_devices.json";
    /**
     * Overwritten in onCreate according to the package name, so this initializer only matters
     * before onCreate runs.
     */
    private String configUrl = "https://cdn.example/384/cfg_devices.json";
    /**
     * Replaces the default URL for the com.drarano.mydlinkbaby package.
     */
    private final String obtevelConfigUrl = "https://cdn.example/obtevel/cfg_devices_obtevel.json";

    /**
     * Last config text read or downloaded; ConfigLoadTask reuses it across its download, fallback
     * and override paths.
     */
    private String configJson = null;
    private String filesDir;
    /**
     * Created at most once by startConfigTask and cancelled when Back is pressed.
     */
    ConfigLoadTask configTask;
    private NewsDownloadTask downloadTask;
    CustomDialog dialog;
    private Context context;

    /**
     * Polled by ConfigLoadTask's background thread; volatile, so a write made on another thread is
     * seen by the polling loop rather than a cached value.
     */
    volatile boolean configDownloaded = false;
    /**
     * Set in onPause; while it is true, onPostExecute skips the reminder dialog, and onResume
     * re-checks permissions only when it finds the flag set.
     */
    private boolean paused = false;
    boolean retryOnError = true;
    /**
     * Makes checkPlayServices run its check only once per activity instance.
     */
    private boolean googleCheckStarted = false;
    /**
     * Set to a SignUtils in initDialogs and handed to PushTokenManager when the push token is
     * fetched.
     */
    private TokenListener pushListener;

    /**
     * Parallel to packageStatuses: entry i of one pairs with entry i of the other, so both arrays
     * must keep the same order and length.
     */
    private String[] packageNames = {
            "com.drarano.mydlink",
            "com.drarano.mydlinkplus",
            "com.drarano.cmxj",
            "com.drarano.cmsd",
            "com.mobilcom.mydlink",
            "com.drarano.mydlinkbaby"
    };
    /**
     * Server type for the matching packageNames entry, e.g. com.drarano.cmsd at index 3 maps to
     * LITE_CMSD.
     */
    private OpenApiHelper.ServerType[] packageStatuses = {
            OpenApiHelper.ServerType.LITE_RETAIL,
            OpenApiHelper.ServerType.PLUS_RETAIL,
            OpenApiHelper.ServerType.LITE_CMXJ,
            OpenApiHelper.ServerType.LITE_CMSD,
            OpenApiHelper.ServerType.LITE_MOBILCOM,
            OpenApiHelper.ServerType.OBTEVEL_RETAIL
    };

    /**
     * Looks up the running package in packageNames by exact, case-sensitive match and stores the
     * paired ServerType's name under id_APPVer; an unlisted package keeps the LITE_RETAIL default.
     */
    private void saveAppType() {
        String pkgName = getPackageName();
        OpenApiHelper.ServerType serverType = OpenApiHelper.ServerType.LITE_RETAIL;

        int i = 0;
        for (String str : packageNames) {
            if (pkgName.compareTo(str) == 0) {
                serverType = packageStatuses[i];
                break;
            }
            i++;
        }

        // commit writes synchronously, so the value is stored before the rest of onCreate runs.
        getSharedPreferences("dlink_lite20", Context.MODE_PRIVATE)
                .edit()
                .putString("id_APPVer", serverType.name())
                .commit();
    }

    /**
     * True while a required runtime permission is missing; each grant path sets it to false
     * alongside a call to proceedAfterDelay.
     */
    private boolean needPermission = true;
    /**
     * Rebuilt by collectMissingPermissions; its contents become the request array in
     * requestPermissions.
     */
    private List<String> missingPermissions = new ArrayList<>();
    CustomDialog permissionDialog;

    private void showPermissionDialog() {
        // Prevents a second copy of the dialog while one is already visible.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }

        String message = getString(R.string.pop_need_permission_android);

        // Replaces the app_name placeholder in the string with a product name chosen by package;
        // any package other than the plus or baby one gets the Lite name.
        if (getPackageName().compareToIgnoreCase("com.drarano.mydlinkplus") == 0) {
            message = message.replace("app_name", "mydlink+");
        } else if (getPackageName().compareToIgnoreCase("com.drarano.mydlinkbaby") == 0) {
            message = message.replace("app_name", "mydlink Baby Camera Monitor");
        } else {
            message = message.replace("app_name", "mydlink Lite");
        }

        try {
            // Not cancelable, so the user has to pick one of the two buttons;
            // PermissionDialogListener receives the choice.
            permissionDialog = this.createTwoButtonDialog(
                    getString(R.string.settings),
                    getString(R.string.ok),
                    getString(R.string.INVALID_LID_TITLE),
                    message,
                    new PermissionDialogListener(this), false);
            permissionDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        context = this;
        filesDir = getFilesDir().getPath();

        saveAppType();

        // The baby-monitor package reads its device list from a separate config URL; all other
        // packages use the default.
        if (getPackageName().equalsIgnoreCase("com.drarano.mydlinkbaby")) {
            configUrl = obtevelConfigUrl;
        } else {
            configUrl = defaultConfigUrl;
        }

        initDialogs();
        reportAppVersion();
        // Runs alongside the permission flow; its only effect is the value passed to
        // LiteUtils.setDefaultPin.
        new CrcCheckTask().execute();

        // Runtime permissions exist from API 23; below that they are granted at install, so
        // startup proceeds at once.
        if (Build.VERSION.SDK_INT >= 23) {
            collectMissingPermissions();
            // With nothing missing, the request is skipped; otherwise the outcome of the system
            // prompt arrives in onRequestPermissionsResult.
            if (missingPermissions.size() == 0) {
                needPermission = false;
                proceedAfterDelay();
            } else {
                requestPermissions();
            }
        } else {
            proceedAfterDelay();
            needPermission = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (configTask != null) {
                    configTask.cancel(true);
                }
                if (downloadTask != null) {
                    downloadTask.cancel(true);
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1001:
                if (grantResults.length <= 0) {
                    return;
                }
                List<String> feailedList = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == -1) {
                        feailedList.add(permissions[i]);
                    }
                }
                if (feailedList.size() != 0) {
                    needPermission = true;

                    showPermissionDialog();
                    return;
                }

                // Every requested permission was granted, so startup continues.
                needPermission = false;
                proceedAfterDelay();
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            if (Build.VERSION.SDK_INT >= 23) {
                collectMissingPermissions();
                if (missingPermissions.size() == 0) {
                    needPermission = false;
                    proceedAfterDelay();
                } else {
                    needPermission = true;
                    showPermissionDialog();
                }
            } else {
                proceedAfterDelay();
                needPermission = false;
            }
            paused = false;
        }

        // Orientation is reapplied on every resume: landscape when LiteUtils reports a large
        // screen, portrait otherwise.
        if (LiteUtils.isLargeScreen(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Clears the list first so repeated calls never accumulate duplicates, then adds each of the
     * five permissions whose check returns -1 (PERMISSION_DENIED).
     */
    private void collectMissingPermissions() {
        missingPermissions.clear();

        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == -1) {
            missingPermissions.add("android.permission.CAMERA");
        }
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == -1) {
            missingPermissions.add("android.permission.READ_EXTERNAL_STORAGE");
        }
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == -1) {
            missingPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") == -1) {
            missingPermissions.add("android.permission.RECORD_AUDIO");
        }
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == -1) {
            missingPermissions.add("android.permission.ACCESS_COARSE_LOCATION");
        }
    }

    /**
     * Wipes every entry in the Gen2Dlg preferences; commit is synchronous, so they are empty
     * before MainActivity starts.
     */
    private void clearGen2Prefs() {
        SharedPreferences preferences = getSharedPreferences("Gen2Dlg", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Registers two notification channels, one built from the notify_channel resources and one
     * from the record_channel resources. Channels exist only from API 26, so older devices skip
     * this.
     */
    private void createNotificationChannels() {
        NotificationChannel notificationChannel;
        NotificationManager notificationManager;
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager = (NotificationManager) this.getSystemService(
                    NOTIFICATION_SERVICE);

            notificationChannel = new NotificationChannel(
                    this.getString(R.string.notify_channel_id),
                    this.getString(R.string.notify_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(this
                    .getString(R.string.notify_channel_description));
            if (notificationManager != null) {
                notificationManager
                        .createNotificationChannel(notificationChannel);
            }

            notificationChannel = new NotificationChannel(
                    this.getString(R.string.record_channel_id),
                    this.getString(R.string.record_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(this
                    .getString(R.string.record_channel_description));
            if (notificationManager != null) {
                notificationManager
                        .createNotificationChannel(notificationChannel);
            }
        }
    }

    /**
     * Creates a WebView that is not added to any layout here, enables JavaScript, sets
     * CommandRepeater as its client, and loads the portal address after HostSettings.resolve.
     */
    final void showWebPage() {
        WebView webView = new WebView(this);
        webView.setWebViewClient(new CommandRepeater(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(HostSettings.resolve("https://www.portal.example"));
    }

    /**
     * pushListener must be set before checkPlayServices runs, because a null listener there sends
     * startup down the no-push path. The reminder dialog built here is shown later by
     * ConfigLoadTask.onPostExecute.
     */
    private void initDialogs() {
        pushListener = new SignUtils(this);

        dialog = LiteUtils.showReminderDialog(this,
                getString(R.string.understand), getString(R.string.settings),
                getString(R.string.reminder), getString(R.string.internet_charge_content),
                new ReminderDialogListener(this));
    }

    /**
     * Makes the same permission decision as onResume but only logs any exception; a missing
     * permission brings up the explanatory dialog instead of a system prompt.
     */
    final void checkPermissionsAndContinue() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                collectMissingPermissions();
                if (missingPermissions.size() == 0) {
                    needPermission = false;
                    proceedAfterDelay();
                } else {
                    needPermission = true;
                    showPermissionDialog();
                }
            } else {
                proceedAfterDelay();
                needPermission = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Request code 1001 must match the case handled in onRequestPermissionsResult.
     */
    private void requestPermissions() {
        String[] perm = missingPermissions.toArray(new String[missingPermissions.size()]);

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
            ActivityCompat.requestPermissions(this, perm, 1001);
            return;
        }
        ActivityCompat.requestPermissions(this, perm, 1001);
    }

    /**
     * configTask is never cleared, so at most one ConfigLoadTask is started per activity instance,
     * even after it finishes.
     */
    final void startConfigTask() {
        if (this.configTask == null) {
            this.configTask = new ConfigLoadTask();
            this.configTask.execute();
        }
    }

    /**
     * Follows the same once-only rule as startConfigTask, for NewsDownloadTask.
     */
    private void startDownloadTask() {
        if (this.downloadTask == null) {
            this.downloadTask = new NewsDownloadTask(this);
            this.downloadTask.execute();
        }
    }

    /**
     * The download starts at most once, but each call posts a new UserSession runnable to run
     * after 3000 ms on the calling thread's looper.
     */
    final void proceedAfterDelay() {
        startDownloadTask();

        Handler handler = new Handler();
        UserSession userSession = new UserSession(this);
        handler.postDelayed(userSession, 3000);
    }

    /**
     * Runs once per instance. The code returned by the b.b.b.a.c.c call is compared with
     * ConnectionResult values. Success records Play support and, when a listener exists, creates
     * the notification channels and fetches the push token. An update-required or updating result
     * opens the store listing for Google Play services and finishes this screen. Any other result
     * records no support and goes back through the permission check.
     */
    final void checkPlayServices() {
        final LaunchActivity activity = this;
        if (googleCheckStarted) {
            return;
        }

        googleCheckStarted = true;
        int ret = b.b.b.a.c.c.b().a(this);
        if (ret == ConnectionResult.SUCCESS) {
            saveGooglePlayFlag(true);

            // Without a listener, the flag just stored as true is overwritten with false and
            // startup continues as in the unsupported case.
            if (pushListener != null) {
                createNotificationChannels();

                PushTokenManager.getInstance().fetchToken(activity, this.pushListener);
            } else {
                saveGooglePlayFlag(false);
                checkPermissionsAndContinue();
            }
        } else if (ret == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED ||
                ret == ConnectionResult.SERVICE_UPDATING) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=com.google.android.gms")));
                finish();
                return;
            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/details?id=com.google.android.gms"));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        } else if (retryOnError) {
            saveGooglePlayFlag(false);
            checkPermissionsAndContinue();
        } else {
            saveGooglePlayFlag(false);
            checkPermissionsAndContinue();
        }
    }

    /**
     * Sends the version name with its dots removed, e.g. 2.3.1 becomes 231, as the label of a
     * Launch/App_Version event with value 1. A null versionName throws inside the try and is only
     * logged.
     */
    private void reportAppVersion() {
        try {
            String verStr = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionName.replace(".", "");

            GaTracker.getInstance(context).trackEvent("Launch", "App_Version", verStr, 1L);
        } catch (PackageManager.NameNotFoundException nnfe) {
            nnfe.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Joins the file's lines without separators, since readLine drops line endings. Returns an
     * empty string, never null, when the file is absent or reading fails.
     */
    private String readConfigFile(String fileName) {
        File file = new File(filesDir, fileName);
        String content = "";
        if (file.exists()) {
            try {
                StringBuilder sb = new StringBuilder();
                BufferedReader br = new BufferedReader(new FileReader(file));
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                content = sb.toString();
                br.close();
                return content;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * Builds the two-button dialog without showing it, registering both buttons as click views for
     * the listener. The left button is tagged secondViewId and the right one firstViewId, and a
     * null title hides both the title and its divider line.
     */
    public CustomDialog createTwoButtonDialog(String leftText, String rightText, String title, String message,
                                              CustomDialog.ViewListener listener, boolean cancelable) {
        CustomDialog.DialogConfig builder = new CustomDialog.DialogConfig();
        builder.setLayoutId(R.layout.custom_two_button_dialog2);
        List<Integer> clickIds = new ArrayList<>();
        clickIds.add(Integer.valueOf(R.id.buttonL));
        clickIds.add(Integer.valueOf(R.id.buttonR));
        builder.setViewIds(clickIds);
        CustomDialog customDialog = new CustomDialog(this, builder);
        customDialog.bindListeners(listener);
        customDialog.setCancelable(cancelable);
        TextView messageView = (TextView) customDialog.findViewById(R.id.customMessage);
        TextView titleView = (TextView) customDialog.findViewById(R.id.customTitle);
        LinearLayout titleLine = (LinearLayout) customDialog.findViewById(R.id.title_line);
        Button leftButton = (Button) customDialog.findViewById(R.id.buttonL);
        Button rightButton = (Button) customDialog.findViewById(R.id.buttonR);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        leftButton.setTag(Integer.valueOf(CustomDialog.secondViewId));
        rightButton.setTag(Integer.valueOf(CustomDialog.firstViewId));
        messageView.setText(message);
        if (title == null) {
            titleView.setVisibility(View.GONE);
            titleLine.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setTag(Integer.valueOf(CustomDialog.sixthViewId));
        }
        return customDialog;
    }

    /**
     * Stored in dlink_lite20 under isGooglePlayServiceSupported; commit writes before returning.
     */
    private void saveGooglePlayFlag(boolean supported) {
        getSharedPreferences("dlink_lite20", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("isGooglePlayServiceSupported", supported)
                .commit();
    }

    /**
     * Clears Gen2Dlg before starting MainActivity, and finishes this activity so that Back from
     * MainActivity does not return here.
     */
    void openMainActivity() {
        clearGen2Prefs();
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * A false result means the download path fell back to the saved or bundled config; the
     * override path always yields true.
     */
    class ConfigLoadTask extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Picks a folder for each app under the public Downloads directory, e.g. the plus package
         * gives <Downloads>/mydlinkplus/cfg; packages other than plus and baby use mydlinklite.
         */
        private String getConfigDir() {
            String str = getPackageName();
            boolean plus = false;
            if (str.compareToIgnoreCase("com.drarano.mydlinkplus") == 0) {
                plus = true;
            }

            String dir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getPath();

            if (str.compareToIgnoreCase("com.drarano.mydlinkplus") == 0) {
                dir = dir + "/mydlinkplus/cfg";
            } else if (str.compareToIgnoreCase("com.drarano.mydlinkbaby") == 0) {
                dir = dir + "/mydlinkbaby/cfg";
            } else {
                dir = dir + "/mydlinklite/cfg";
            }

            return dir;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = true;

            try {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                RefreshState.getInstance().setCount(metrics.densityDpi);

                LiteConfig.getInstance().setReady(false);

                // Null when no regular file named cfg_devices.json is present in the Downloads
                // config folder.
                String existingPath = findExistingConfig();
                if (existingPath == null) {
                    result = true;

                    String basePath = getFilesDir().getPath();
                    File tmpFile = new File(
                            basePath, tmpConfigFile);

                    InputStream in = null;
                    FileOutputStream fos = null;
                    HttpURLConnection conn = null;
                    try {
                        BaseHttpUrlConnection urlConnection = new BaseHttpUrlConnection();
                        ConnectionConfig cfg = new ConnectionConfig();
                        cfg.username = "admin";
                        cfg.password = "";
                        urlConnection.setTimeout(5000);
                        urlConnection.setConfig(cfg);
                        // configUrl, chosen in onCreate by package, passes through
                        // HostSettings.resolve before the GET is opened.
                        conn = urlConnection.openConnection2(HostSettings.resolve(configUrl), null, null,
                                BaseHttpUrlConnection.GET_METHOD);
                        conn.connect();
                        conn.getResponseCode();

                        in = conn.getInputStream();
                        fos = new FileOutputStream(tmpFile);
                        // The copy runs on a separate thread that is given the stream, the file
                        // and the connection; this task only polls configDownloaded below.
                        new Thread(new ConfigCopier(
                                LaunchActivity.this, in, fos, conn)).start();

                        // wait for the download thread, at most about 30000 counts
                        int waitTime = 0;
                        // Each pass sleeps 10 ms and adds 10, so the loop gives up after 3000
                        // passes, at least about 30 seconds. A log line appears every 100 counts,
                        // roughly ten times a second.
                        while (!configDownloaded && waitTime < 30000) {
                            Thread.sleep(10L);
                            if (!configDownloaded) {
                                waitTime = waitTime + 10;
                                if (waitTime % 100 == 0) {
                                    Log.i("tag", "wait CfgTask");
                                }
                            }
                        }

                        if (configDownloaded) {
                            // A finished download is accepted only if LiteConfig.loadConfig
                            // returns non-null for its text.
                            if (tmpFile.exists()) {
                                configJson = readConfigFile(tmpConfigFile);

                                if (configJson != null
                                        && !configJson.isEmpty()) {
                                    Object cfg_tmp = LiteConfig.getInstance()
                                            .loadConfig(configJson);

                                    if (cfg_tmp != null) {
                                        File cfgFile = new File(
                                                basePath, devicesConfigFile);
                                        // The validated text replaces the saved copy, so a later
                                        // failed download can fall back to it.
                                        copyFile(tmpFile, cfgFile);

                                        if (tmpFile.exists()) {
                                            tmpFile.delete();
                                        }
                                        result = true;
                                    } else {
                                        result = false;
                                    }
                                } else {
                                    result = false;
                                }
                            }
                        } else {
                            // Timed out: the stream, file and connection handed to the copier are
                            // closed here, and the download counts as failed.
                            try {
                                fos.close();
                                if (in != null) {
                                    in.close();
                                }

                                if (conn != null) {
                                    conn.disconnect();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            result = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                            if (in != null) {
                                in.close();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                        result = false;
                    }

                    // Fallback order: the last saved cfg_devices.json in the files directory if it
                    // is non-empty and parses, otherwise the bundled asset of the same name.
                    if (!result) {
                        configJson = readConfigFile(devicesConfigFile);

                        Object cfg_ = null;

                        if (configJson != null
                                && !configJson.isEmpty()) {
                            cfg_ = LiteConfig.getInstance()
                                    .loadConfig(configJson);

                            // The saved copy exists but loadConfig rejected it, so the bundled
                            // asset is used.
                            if (cfg_ == null) {
                                configJson = ActivityUtil.readAsset(
                                        devicesConfigFile, context);
                                LiteConfig.getInstance().loadConfig(configJson);
                            }
                        } else {
                            configJson = ActivityUtil.readAsset(
                                    devicesConfigFile, context);
                            LiteConfig.getInstance()
                                    .loadConfig(configJson);
                        }
                    }

                    // openMainActivity starts an activity and finishes this one, so it is posted
                    // to the UI thread. It runs whether the download succeeded or fell back.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openMainActivity();
                        }
                    });
                } else {
                    // An override file exists: it is read line by line and, if non-empty, loaded
                    // and marked ready. No download or MainActivity launch happens on this path.
                    result = true;

                    File configFile = new File(
                            getConfigDir(), devicesConfigFile);
                    if (configFile.exists()) {
                        try {
                            StringBuilder sb = new StringBuilder();
                            BufferedReader br = new BufferedReader(new FileReader(configFile));
                            String line;
                            while ((line = br.readLine()) != null) {
                                sb.append(line);
                            }

                            configJson = sb.toString();
                            br.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (configJson != null
                                && !configJson.isEmpty()) {
                            LiteConfig.getInstance().loadConfig(configJson);

                            LiteConfig.getInstance().setReady(true);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            final LaunchActivity activity = LaunchActivity.this;
            super.onPostExecute(result);

            SharedPreferences preferences = activity.getSharedPreferences("dlink_lite20", Context.MODE_PRIVATE);
            boolean isCostRemembered = preferences.getBoolean("isCostRemembered", false);
            if (WifiUtils.isAnyNetworkConnected(activity) && !isCostRemembered && !activity.paused) {
                try {
                    dialog.show();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                showWebPage();
            } catch (Exception ex) {
                checkPlayServices();
                ex.printStackTrace();
            }
        }

        /**
         * Returns the path only when it names an existing regular file, and null when the file is
         * missing or is a directory. If building the path throws, the exception is logged and the
         * path built so far, possibly null, is returned.
         */
        private String findExistingConfig() {
            File file = null;
            String path = null;
            try {
                path = getConfigDir() + "/" + devicesConfigFile;
                file = new File(path);
                if (!file.exists()) {
                    return null;
                }
                if (!file.isFile()) {
                    return null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return path;
            }

            return path;
        }

        /**
         * Copies in 1024-byte chunks until read returns -1; errors are only logged and may leave
         * dest partly written.
         */
        public void copyFile(File source, File dest) {
            try {
                FileInputStream fis = new FileInputStream(source);
                FileOutputStream fos = new FileOutputStream(dest);
                byte[] buf = new byte[1024];
                int len = 0;

                while ((len = fis.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }

                fis.close();
                fos.close();
            } catch (FileNotFoundException fnfe) {
                fnfe.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    /**
     * Fetches the body at crcUrl with a 5000 ms timeout, logs it, and hands it to
     * LiteUtils.setDefaultPin. Any failure is only logged; the task always returns null and
     * defines no onPostExecute.
     */
    class CrcCheckTask extends AsyncTask<Void, Integer, Boolean> {
        private final String crcUrl = "https://news.example/News_history.crc";

        @Override
        protected Boolean doInBackground(final Void... params) {
            try {
                HttpURLConnection conn = null;

                BaseHttpUrlConnection urlConnection = new BaseHttpUrlConnection();
                ConnectionConfig cfg = new ConnectionConfig();
                cfg.username = "admin";
                cfg.password = "";
                urlConnection.setTimeout(5000);
                urlConnection.setConfig(cfg);
                conn = urlConnection.openConnection2(HostSettings.resolve(crcUrl), null, null, BaseHttpUrlConnection.GET_METHOD);
                conn.connect();
                conn.getResponseCode();
                String value = LiteUtils.readResponseBody(conn);
                Logger.log(logTag, "CrcTask", "crc=" + value);

                LiteUtils.setDefaultPin(value);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
