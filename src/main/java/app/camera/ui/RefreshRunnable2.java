/*
 * Calls LiveViewFragment.refresh on whatever thread runs it.
 */
package app.camera.ui;

class RefreshRunnable2 implements Runnable {
    final LiveViewFragment owner;

    RefreshRunnable2(LiveViewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refresh();
    }
}
