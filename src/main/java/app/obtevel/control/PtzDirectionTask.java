/*
 * Thread that maps one D-pad direction to a camera request and sends it. It reports true to the
 * move listener if setBody returned and false if it threw. The eight arrow directions become
 * relative moves of 10 units per axis. HOME instead asks the camera to go to its stored home
 * position.
 */
package app.obtevel.control;

/**
 * Sends a single directional PTZ command to the camera.
 */
class PtzDirectionTask extends Thread {

    final PtzController controller;
    final PtzController.PtzDirection direction;
    final PtzController.PtzMoveListener listener;

    PtzDirectionTask(PtzController controller, PtzController.PtzDirection direction,
                          PtzController.PtzMoveListener listener) {
        this.controller = controller;
        this.direction = direction;
        this.listener = listener;
    }

    @Override
    public void run() {
        String url = null;
        // Sign convention in the URLs: a negative posX moves left and a positive posY moves up, so
        // UPLEFT sends posX=-10 and posY=10.
        switch (direction) {
            case UPLEFT:
                url = "/cgi/ptdc.cgi?command=set_relative_pos&posX=-10&posY=10";
                break;
            case UP:
                url = "/cgi/ptdc.cgi?command=set_relative_pos&posX=0&posY=10";
                break;
            case UPRIGHT:
                url = "/cgi/ptdc.cgi?command=set_relative_pos&posX=10&posY=10";
                break;
            case LEFT:
                url = "/cgi/ptdc.cgi?command=set_relative_pos&posX=-10&posY=0";
                break;
            case HOME:
                url = "/config/ptz_home.cgi?act=go";
                break;
            case RIGHT:
                url = "/cgi/ptdc.cgi?command=set_relative_pos&posX=10&posY=0";
                break;
            case DOWNLEFT:
                url = "/cgi/ptdc.cgi?command=set_relative_pos&posX=-10&posY=-10";
                break;
            case DOWN:
                url = "/cgi/ptdc.cgi?command=set_relative_pos&posX=0&posY=-10";
                break;
            case DOWNRIGHT:
                url = "/cgi/ptdc.cgi?command=set_relative_pos&posX=10&posY=-10";
                break;
            default:
                break;
        }
        try {
            controller.setBody(url);
            // Success only means setBody returned without an exception; the reply content is not
            // checked.
            listener.onMove(true);
        } catch (Exception e) {
            e.printStackTrace();
            // The listener hears of the failure before the error is logged.
            listener.onMove(false);
            controller.logError("performCameraPTZAction", e);
        }
    }
}
