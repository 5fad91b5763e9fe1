/*
 * Delivers one error to the service's listener; the listener is read when run executes, not when
 * the task is built.
 */
package app.talk;

import app.audio.pipeline.TalkieError;

class ErrorNotifyTask implements Runnable {
    final Push2TalkService owner;
    final TalkieError error;

    ErrorNotifyTask(Push2TalkService outer, TalkieError error) {
        owner = outer;
        this.error = error;
    }

    public void run() {
        owner.listener.onError(error);
    }
}
