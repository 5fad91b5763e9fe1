/*
 * Runnable that hides the LiveViewFragment controls by calling the owner's showControls(false).
 */
package app.camera.ui;

class StopTask implements Runnable
{
    final LiveViewFragment owner;
    
    StopTask(final LiveViewFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        this.owner.showControls(false);
    }
}
