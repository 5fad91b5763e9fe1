/*
 * Move-result callback that logs under LiveViewFragment's tag when a PTZ move reports failure; a
 * successful move does nothing.
 */
package app.camera.ui;

import app.obtevel.control.PtzController;
import app.logging.Logger;

class PtzActionCallback2 implements PtzController.PtzMoveListener {
    final LiveViewFragment fragment;

    PtzActionCallback2(LiveViewFragment liveViewFragment) {
        this.fragment = liveViewFragment;
    }

    @Override
    public void onMove(boolean success) {
        if (!success) {
            Logger.log(LiveViewFragment.TAG, "changePTZAction", "PTZ_ACTION_FAIL!!!");
        }
    }
}
