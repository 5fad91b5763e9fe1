/*
 * Singleton entry point for the camera's date and time settings. Each public call starts its own
 * worker thread with this controller and the caller's callback, so results arrive later on that
 * thread rather than as return values.
 */
package app.obtevel.control;

import java.util.List;
import java.util.Map;

public class DateTimeController extends DeviceHttpClient {
    private static DateTimeController instance = null;
    int port2 = 40000;

    public interface ListCallback {
        void onResult(List<String> data);
    }

    public interface MapCallback {
        void onResult(Map<String, String> data);
    }

    private DateTimeController() {
        this.TAG = "DateTimeController";

    }

    /**
     * Creates the single instance lazily on the first call, and later calls return the same
     * object, so its TAG and inherited client state are shared by every caller.
     */
    public static DateTimeController getInstance() {
        if (instance == null) {
            instance = new DateTimeController();
        }
        return instance;
    }

    public void setDateTime(String timezoneValue, String timeValue, ListCallback callback) {
        new SetDatetimeThread(this, timezoneValue, callback).start();
    }

    public void setMode(MapCallback callback) {
        new GetDatetimeThread(this, callback).start();
    }

    public void getDateTimeFor(int cgiType, MapCallback callback) {
        new PollDatetimeThread(this, callback, cgiType).start();
    }
}
