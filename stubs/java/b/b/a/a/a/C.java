package b.b.a.a.a;

import android.content.Context;

/**
 * Stand-in for the analytics library's entry class (GoogleAnalytics, under the renamed class the
 * code calls; not the real library). a(Context) is getInstance, a(String) gives the tracker for an
 * id, a(boolean) sets the dry-run flag.
 */
public class C {
    private static C instance;
    private final Context context;
    boolean dryRun;

    private C(Context context) {
        this.context = context;
    }

    public static synchronized C a(Context context) {
        if (instance == null) {
            instance = new C(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public S a(String trackingId) {
        return new S(this, trackingId);
    }

    public void a(boolean dryRun) {
        this.dryRun = dryRun;
    }
}
