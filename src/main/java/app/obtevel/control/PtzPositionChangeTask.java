/*
 * Thread that sends an absolute pan/tilt move and, once the request returns, records the new
 * position in the controller's ptzStatus, which PtzController.moveTo compares against to skip a
 * move.
 */
package app.obtevel.control;

/**
 * Moves the camera to an absolute pan/tilt position and stores it on success.
 */
class PtzPositionChangeTask extends Thread {

    final PtzController controller;
    final int pan;
    final int tilt;
    final PtzController.PtzMoveListener listener;

    PtzPositionChangeTask(PtzController controller, int pan, int tilt,
                               PtzController.PtzMoveListener listener) {
        this.controller = controller;
        this.pan = pan;
        this.tilt = tilt;
        this.listener = listener;
    }

    @Override
    public void run() {
        // With pan 120 and tilt -30 this builds "/config/ptz_move.cgi?p=120&t=-30".
        String url = String.format("/config/ptz_move.cgi?p=%1$d&t=%2$d", pan, tilt);
        try {
            controller.setBody(url);
            // Pan is kept through setQuality and tilt through setCodec, the same fields
            // PtzPositionFetchTask fills. They are written only after setBody returns without
            // throwing.
            controller.ptzStatus.setQuality(pan);
            controller.ptzStatus.setCodec(tilt);
            listener.onMove(true);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onMove(false);
            controller.logError("changePtzPosition", e);
        }
    }
}
