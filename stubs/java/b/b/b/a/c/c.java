package b.b.b.a.c;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Play services' availability check (GoogleApiAvailability, under the renamed
 * class the code calls; not the real library). b() is getInstance, a(Context) is
 * isGooglePlayServicesAvailable: it looks the services package up on the device.
 */
public class c {
    static final String GMS_PACKAGE = "com.google.android.gms";
    private static final c instance = new c();

    public static c b() {
        return instance;
    }

    public int a(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(GMS_PACKAGE, 0);
            return info.enabled ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_DISABLED;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
