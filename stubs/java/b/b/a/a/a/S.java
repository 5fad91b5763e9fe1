package b.b.a.a.a;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics library's tracker (not the real library). a(Map) sends one hit: with no
 * analytics host here, the hit is written to the log, tagged with the tracking id.
 */
public class S {
    private final C owner;
    private final String trackingId;

    S(C owner, String trackingId) {
        this.owner = owner;
        this.trackingId = trackingId;
    }

    public void a(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<String, String>(hit);
        sent.put("&tid", trackingId);
        if (!owner.dryRun) {
            Log.d("Analytics", "hit " + sent);
        }
    }
}
