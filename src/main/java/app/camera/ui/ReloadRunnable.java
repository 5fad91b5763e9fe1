/*
 * Runnable that calls reload(false) on the live-view fragment, so a reload can be posted for later
 * execution.
 */
package app.camera.ui;

class ReloadRunnable implements Runnable {
    final LiveViewFragment fragment;

    ReloadRunnable(LiveViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.reload(false);
    }
}
