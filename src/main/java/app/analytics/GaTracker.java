/*
 * Lazily builds one shared instance that picks a tracking id from the host package name, gets a
 * tracker from C and installs a new uncaught-exception handler built from it. The tracker sits in
 * a static field that TrackEventTask reads directly, and trackEvent hands each event to a new
 * thread running that task. getInstance must be called with a context before any event is tracked,
 * because setup reads appContext.
 */
package app.analytics;

import android.content.Context;

import b.b.a.a.a.C;
import b.b.a.a.a.S;
import b.b.a.a.a.n;
import b.b.a.a.a.s;
import app.logging.Logger;

public class GaTracker  {

    private static Context appContext;
    private static GaTracker instance;
    private static C gaInstance;
    /**
     * Overwritten during setup; any package name not matched below falls back to the first id.
     */
    public static String trackingId = "UA-XXXXXXXX-1";
    static S tracker;

    private final String tagName = "GATrackerUtil";

    private final String prodPackage = "com.drarano.mydlink";
    private final String plusPackage = "com.drarano.mydlinkplus";
    private final String babyPackage = "com.drarano.mydlinkbaby";

    private GaTracker()
    {
        initTracker();
    }

    private void initTracker() {

        try {
            String app = appContext.getPackageName();
            if (app.equals(prodPackage))
            {
                trackingId = "UA-XXXXXXXX-1";
            }
            else if (app.equals(plusPackage))
            {
                trackingId = "UA-XXXXXXXX-2";
            }
            else if (app.equals(babyPackage))
            {
                trackingId = "UA-XXXXXXXX-3";
            }
            else
            {
                trackingId = "UA-XXXXXXXX-1";
            }

            gaInstance = C.a(appContext);
            tracker = gaInstance.a(trackingId);
            s.d().a(600);

            gaInstance.a(false);

            // GA exception handler
            Thread.setDefaultUncaughtExceptionHandler(new n(tracker, s.d(),
                    Thread.getDefaultUncaughtExceptionHandler(), appContext));


        } catch (Exception e) {
            // A failure before tracker is assigned leaves it null, so later events are silently
            // skipped by TrackEventTask.
            Logger.error(tagName, "initGa", "initGa exception");
            e.printStackTrace();
        }


    }

    public static GaTracker getInstance(Context context) {
        // The context is replaced on every call, but the tracking id comes only from the context
        // seen when the instance is first built.
        appContext = context;
        if (instance == null) {
            synchronized (GaTracker.class) {
                if (instance == null) {
                    instance = new GaTracker();
                }
            }
        }
        return instance;
    }

    public void trackEvent(String category, String action, String label, long value) {

        try {
            new Thread(new TrackEventTask(this, category, action, label, value)).start();
        } catch (Exception e) {
            Logger.error(tagName, "trackEvent", "trackEvent exception, action=" + action);
            e.printStackTrace();
        }
    }

}
