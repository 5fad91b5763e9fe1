/*
 * Runs the player controller's session connect call on its own thread, off the caller's thread.
 */
package app.camera.stream;

class WorkerThread extends Thread {

    WorkerThread(PlayerController playerController) {
        owner = playerController;
    }

    final PlayerController owner;

    @Override
    public void run() {
        owner.session.connect();
    }

}
