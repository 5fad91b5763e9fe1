/*
 * Carries one event's category, action, label and value to a background thread and, when run,
 * sends it through GaTracker's static tracker, doing nothing if that tracker was never set.
 */
package app.analytics;

import b.b.a.a.a.H;

class TrackEventTask implements Runnable {

    final GaTracker tracker;
    final String category;
    final String action;
    final String label;
    final long value;

    TrackEventTask(GaTracker owner, String category, String action, String label, long value) {
        this.tracker = owner;
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
    }

    @Override
    public void run() {
        if(GaTracker.tracker != null) {
            GaTracker.tracker.a(H.a(this.category, this.action, this.label, Long.valueOf(this.value)).a());
        }

    }
}
