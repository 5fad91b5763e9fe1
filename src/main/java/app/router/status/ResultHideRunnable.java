package app.router.status;

/**
 * Hides resultDialog when run; resultDialog must exist before this is posted.
 */
class ResultHideRunnable implements Runnable {
    final RouterStatusFragment2 fragment;

    ResultHideRunnable(RouterStatusFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.resultDialog.hideDialog();
    }
}
