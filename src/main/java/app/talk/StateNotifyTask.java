/*
 * Reports the service's state as of when run executes, not when the task was created.
 */
package app.talk;

class StateNotifyTask implements Runnable {
    final Push2TalkService owner;

    StateNotifyTask(Push2TalkService outer) {
        owner = outer;
    }

    public void run() {
        owner.listener.onStateChanged(owner.state);
    }
}
