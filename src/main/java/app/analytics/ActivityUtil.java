package app.analytics;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers the screens share: keyboard, permissions and location state, installed apps, closing the
 * app, and reading assets and files as text ("" when they can't be read).
 */
public class ActivityUtil {
    static final String TAG = "ActivityUtil";

    /**
     * Closes the activity together with the activities below it in its task.
     */
    public static void finishApp(Activity activity) {
        activity.finishAffinity();
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null)
            return;
        View view = activity.getCurrentFocus();
        if (view == null)
            view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    public static boolean hasLocationPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasLocationAccess(Context context) {
        return hasLocationPermission(context) && isLocationEnabled(context);
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A MAC address in the form the cloud takes: separators dropped, upper case.
     */
    public static String maskSensitiveFields(String mac) {
        if (mac == null)
            return null;
        return mac.replace(":", "").replace("-", "").toUpperCase();
    }

    /**
     * The QR device code's encoding is not known here, so the code is kept as it was read.
     */
    public static String decode(String code) {
        return code;
    }

    public static String readAsset(String name, Context context) {
        try {
            return readStream(context.getAssets().open(name));
        } catch (IOException e) {
            Logger.error(TAG, "readAsset", name + " " + e.getMessage());
            return "";
        }
    }

    public static String readAssetFile(String name, Context context) {
        return readAsset(name, context);
    }

    public static String readFile(String path, Context context) {
        try {
            return readStream(new FileInputStream(path));
        } catch (IOException e) {
            Logger.error(TAG, "readFile", path + " " + e.getMessage());
            return "";
        }
    }

    private static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
