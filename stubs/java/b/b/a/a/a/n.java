package b.b.a.a.a;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics library's uncaught-exception reporter (ExceptionReporter, under the
 * renamed class the code calls; not the real library). It sends a fatal exception hit through the
 * tracker, then hands the exception on to the handler that was installed before it.
 */
public class n implements Thread.UncaughtExceptionHandler {
    private final S tracker;
    private final Thread.UncaughtExceptionHandler original;

    public n(S tracker, s manager, Thread.UncaughtExceptionHandler original, Context context) {
        this.tracker = tracker;
        this.original = original;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("&t", "exception");
        hit.put("&exd", error.getClass().getSimpleName() + " (@" + thread.getName() + ")");
        hit.put("&exf", "1");
        tracker.a(hit);
        if (original != null) {
            original.uncaughtException(thread, error);
        }
    }
}
