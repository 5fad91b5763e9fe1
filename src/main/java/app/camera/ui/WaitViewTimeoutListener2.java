/*
 * On a wait-view timeout, posts a message with what 0 and object WaitView_Timeout to the action
 * handler, reached through the ResetImageClickListener's outer fragment. The timeout is therefore
 * handled on that handler's thread.
 */
package app.camera.ui;

import app.camera.model.PlayerEvent;
import app.ui.dialog.LoadingDialogHelper;

class WaitViewTimeoutListener2 implements LoadingDialogHelper.WaitViewTimeoutListener {
    final ResetImageClickListener listener;

    WaitViewTimeoutListener2(ResetImageClickListener resetImageClickListener) {
        this.listener = resetImageClickListener;
    }

    @Override
    public void onTimeout() {
        this.listener.outer.actionHandler.sendMessage(this.listener.outer.actionHandler.obtainMessage(0, PlayerEvent.WaitView_Timeout));
    }
}
