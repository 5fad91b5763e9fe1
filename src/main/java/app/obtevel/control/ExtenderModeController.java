/*
 * Lazily created singleton whose methods each start a new worker thread to query or set the
 * wireless extender mode. The ExtenderModeListener is called on that thread. The threads use this
 * instance's setBody and parseKeyValues.
 */
package app.obtevel.control;

public class ExtenderModeController extends DeviceHttpClient {
    private static ExtenderModeController instance;

    private ExtenderModeController() {
        this.TAG = "ExtenderModeController";
    }

    public static ExtenderModeController getInstance() {
        if (instance == null) {
            instance = new ExtenderModeController();
        }
        return instance;
    }

    public void setExtenderMode(boolean enable, ExtenderModeListener callback) {
        new ExtenderModeSetThread(this, enable, callback).start();
    }

    public void getExtenderMode(ExtenderModeListener callback) {
        new ExtenderModeQueryThread(this, callback).start();
    }

    public interface ExtenderModeListener {
        void onModeResult(int resultCode, String ssidName);
    }
}
