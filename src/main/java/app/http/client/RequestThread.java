/*
 * Thread that prepares a looper, installs a RequestHandler as the owner's uiHandler, releases
 * startGate for waiting callers, then loops.
 */
package app.http.client;

import android.os.Looper;

class RequestThread extends Thread {
    final ImageLoader owner;

    RequestThread(ImageLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Looper.prepare();
        this.owner.uiHandler = new RequestHandler(this);
        this.owner.startGate.release();
        Looper.loop();
    }
}
