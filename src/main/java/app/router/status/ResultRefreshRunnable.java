package app.router.status;

/**
 * Refreshes resultDialog when run; resultDialog must exist before this is posted.
 */
class ResultRefreshRunnable implements Runnable {
    final RouterStatusFragment2 fragment;

    ResultRefreshRunnable(RouterStatusFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.resultDialog.refresh();
    }
}
