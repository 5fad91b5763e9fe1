package app.router.status;

/**
 * Saves pending changes and reboots the router off the UI thread; routerController must exist before this runs.
 */
class ResultHideRunnable implements Runnable {
    final RouterStatusFragment2 fragment;

    ResultHideRunnable(RouterStatusFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.routerController.saveAndReboot();
    }
}
