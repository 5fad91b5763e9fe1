package app.audio;

import android.os.Handler;

import app.audio.info.AudioInfo;
import app.audio.pipeline.TalkieError;
import app.audio.pipeline.TalkieListener;
import app.audio.pipeline.TalkieState;
import app.talk.Push2TalkService;

public class AudioRouter implements TalkieListener {
    Handler          handler;
    TalkieListener   listener;
    Push2TalkService codec;
    boolean          enabled = true;

    /**
     * The codec comes from Push2TalkService.getInstance(). This router passes the handler on and
     * registers itself as the codec's listener.
     */
    public AudioRouter(Handler handler, TalkieListener listener) {
        super();
        this.handler = handler;
        this.listener = listener;
        codec = Push2TalkService.getInstance();
        codec.setHandler(handler);
        codec.setListener(this);
    }

    public void setSource(AudioInfo source) {
        codec.setSession(source);
    }

    public boolean isReady() {
        return codec.isPaused();
    }

    public void pause() {
        enabled = false;
    }

    public void stop() {
        enabled = false;
        codec.startTalk();
    }

    public void resume() {
        enabled = true;
        codec.stopService();
    }

    public void setCodecParams(String name, int mode) {
        codec.setTag(name);
        codec.setMode(mode);
    }

    /**
     * Get TalkieState by call codec.getState().
     */
    public TalkieState getFrame() {
        return codec.getState();
    }

    /**
     * @see TalkieListener#onStateChanged(TalkieState)
     * 
     * @param state
     */
    @Override
    public void onStateChanged(TalkieState state) {
        // Callbacks are forwarded only while enabled is true; after pause() or stop() they are dropped.
        // resume() sets it back, and they are then forwarded again.
        if (enabled) {
            if (listener != null)
                listener.onStateChanged(state);
        }
    }

    /**
     * @see TalkieListener#onError(TalkieError)
     * 
     * @param e
     */
    @Override
    public void onError(TalkieError e) {
        if (enabled) {
            if (listener != null)
                listener.onError(e);
        }
    }
}
