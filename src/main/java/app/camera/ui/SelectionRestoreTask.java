package app.camera.ui;

/**
 * Scrolls CamTimezoneFragment's list to the row at savedIndex, and it reads the index when run
 * executes rather than when the task is built.
 */
class SelectionRestoreTask implements Runnable {

    final CamTimezoneFragment owner;

    SelectionRestoreTask(CamTimezoneFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.getListView().setSelection(owner.savedIndex);
    }
}
