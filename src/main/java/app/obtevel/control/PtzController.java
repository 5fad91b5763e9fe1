package app.obtevel.control;

import app.rentefen.model.StreamConfig;

/**
 * PTZ control client for CGI cameras. Every request runs on its own worker thread and
 * reports back through a listener.
 */
public class PtzController extends DeviceHttpClient {

    /**
     * Direction-based PTZ commands (D-pad).
     */
    public enum PtzDirection {
        /**
         * Laid out row by row as a 3x3 pad, with HOME in the centre.
         */
        UPLEFT, UP, UPRIGHT,
        LEFT, HOME, RIGHT,
        DOWNLEFT, DOWN, DOWNRIGHT
    }

    /**
     * Callback fired after a move request completes.
     */
    public interface PtzMoveListener {
        /**
         * Normally called on the worker thread. The moveTo shortcut calls it on the caller's
         * thread.
         */
        void onMove(boolean success);
    }

    /**
     * Callback fired after the preset list has been loaded.
     */
    public interface PresetListListener {
        void onPresetList(boolean success);
    }

    /**
     * Callback fired after the current pan/tilt position has been read.
     */
    public interface PtzPositionListener {
        void onPosition(boolean success);
    }

    /**
     * Callback fired after the pan/tilt span limits have been read.
     */
    public interface PtzSpanListener {
        void onSpan(boolean success);
    }

    /**
     * Callback fired with the home position.
     */
    public interface HomePositionListener {
        /**
         * Not called at all when the home position cannot be read.
         */
        void onHomePosition(int pan, int tilt);
    }

    private static PtzController instance;
    StreamConfig ptzStatus;

    private PtzController() {
        this.TAG = "PtzController";
    }

    /**
     * The single instance is created on the first call.
     */
    public static PtzController getInstance() {
        if (instance == null) {
            instance = new PtzController();
        }
        return instance;
    }

    /**
     * Must be set before moveTo, which reads it directly. The worker tasks also write positions
     * and limits into it.
     */
    public void setStatus(StreamConfig status) {
        this.ptzStatus = status;
    }

    /**
     * Each call starts its own thread. Requests are not queued, so rapid moves may reach the
     * camera in any order.
     */
    public void move(PtzDirection direction, PtzMoveListener listener) {
        new PtzDirectionTask(this, direction, listener).start();
    }

    /** move to the supplied p/t pair; reports success at once if the camera is already there. */
    public void moveTo(int pan, int tilt, PtzMoveListener listener) {
        // Uses the pan and tilt last stored by a successful move or position read.
        if (ptzStatus.getQuality() == pan && ptzStatus.getCodec() == tilt) {
            listener.onMove(true);
            return;
        }
        new PtzPositionChangeTask(this, pan, tilt, listener).start();
    }

    public void loadPresetList(PresetListListener listener) {
        new PtzPresetListTask(this, listener).start();
    }

    /**
     * Starts a read of the current pan/tilt position.
     */
    public void setConfig(PtzPositionListener listener) {
        new PtzPositionFetchTask(this, listener).start();
    }

    public void loadSpan(PtzSpanListener listener) {
        new PtzSpanFetchTask(this, listener).start();
    }

    public void loadHomePosition(HomePositionListener listener) {
        new HomePositionFetchTask(this, listener).start();
    }

}
