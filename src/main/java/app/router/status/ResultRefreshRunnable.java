package app.router.status;

/**
 * Reboots the router off the UI thread; routerController must exist before this runs.
 */
class ResultRefreshRunnable implements Runnable {
    final RouterStatusFragment2 fragment;

    ResultRefreshRunnable(RouterStatusFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.routerController.reboot();
    }
}
