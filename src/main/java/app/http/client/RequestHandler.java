/*
 * Handler on the request thread's looper: each message passes the owner's dequeued job to its
 * thread pool, then blocks acquiring the pool semaphore.
 */
package app.http.client;

import android.os.Handler;
import android.os.Message;

class RequestHandler extends Handler {
    final RequestThread thread;

    RequestHandler(RequestThread thread) {
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message msg) {
        this.thread.owner.threadPool.execute(this.thread.owner.dequeue());

        try {
            this.thread.owner.poolSemaphore.acquire();
        } catch (InterruptedException e) {
        }
    }
}
