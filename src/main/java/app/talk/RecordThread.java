/*
 * Thread that runs the service's recording loop and turns any exception it throws into a
 * BADRECORDER error for the listener.
 */
package app.talk;

import app.audio.pipeline.TalkieError;
import app.logging.Logger;

class RecordThread extends Thread {
    final Push2TalkService owner;

    RecordThread(Push2TalkService outer, String name) {
        super(name);
        owner = outer;
    }

    public void run() {
        try {
            Logger.info("Push2Talk", "startRecord", "Trace: startRecord is called");
            owner.recordInternal();
        } catch(Exception e){
            // The thread then ends; recording is not restarted here.
            e.printStackTrace();
            Logger.info("Push2Talk", "startRecord", "record cause exception!!!!!!!!");
            owner.notifyError(TalkieError.BADRECORDER);
        }
    }
}
