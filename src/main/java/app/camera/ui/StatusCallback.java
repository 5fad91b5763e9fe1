/*
 * Relays the token listener's result to PushSubscriber's callback, true as STATE_INIT and false as
 * STATE_DONE, then passes PushSubscriber's self field to dispatcher.removeListener when a
 * dispatcher is set; tokens are ignored.
 */
package app.camera.ui;

import com.drarano.mydlink.fcm.TokenListener;

class StatusCallback implements TokenListener {
    final PushSubscriber self;

    StatusCallback(PushSubscriber s) {
        self = s;
    }

    @Override
    public void onToken(String token) {
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            self.callback.onResult(PushSubscriber.STATE_INIT);
        } else {
            self.callback.onResult(PushSubscriber.STATE_DONE);
        }

        if (self.dispatcher != null)
            self.dispatcher.removeListener(self.self);
    }
}
