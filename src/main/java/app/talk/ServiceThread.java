/*
 * Thread that runs the talk service with paused set, reporting any exception as BADSERVER.
 */
package app.talk;

import app.audio.pipeline.TalkieError;
import app.audio.pipeline.TalkieState;
import app.logging.Logger;

class ServiceThread extends Thread {
    final Push2TalkService owner;

    ServiceThread(Push2TalkService outer, String name) {
        super(name);
        owner = outer;
    }

    public void run() {
        try {
            owner.paused = true;
            owner.runTalkService();
        } catch (Exception e) {
            owner.notifyError(TalkieError.BADSERVER);
            Logger.error("Push2Talk", "startService", "startService occurred exception " + e.toString());
            e.printStackTrace();
        } finally {
            // Runs on normal return and on exception alike: paused is cleared, talk is stopped,
            // resources are released, and only then is the state set to P2T_IDLE.
            owner.paused = false;
            owner.stopTalk(); // 结束，停止对讲
            owner.release();
            owner.setState(TalkieState.P2T_IDLE);
        }
    }
}
