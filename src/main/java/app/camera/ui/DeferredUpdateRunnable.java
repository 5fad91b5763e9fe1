/*
 * Runnable that, when run, calls the live view fragment's showTutorial with false.
 */
package app.camera.ui;

class DeferredUpdateRunnable implements Runnable {
    final LiveViewFragment outer;

    DeferredUpdateRunnable(LiveViewFragment parent) {
        this.outer = parent;
    }

    @Override
    public void run() {
        this.outer.showTutorial(false);
    }
}
