/*
 * Runnable that calls saveAndReboot on the status fragment's router controller; the thread it runs
 * on depends on where it is posted.
 */
package app.router.status;

class PresenterRefreshRunnable implements Runnable {
    final RouterStatusFragment presenter;

    PresenterRefreshRunnable(RouterStatusFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        this.presenter.routerController.saveAndReboot();
    }
}
