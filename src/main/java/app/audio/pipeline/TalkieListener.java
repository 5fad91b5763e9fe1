/*
 * Callbacks for errors and state changes, invoked by ErrorNotifyTask and StateNotifyTask.
 */
package app.audio.pipeline;

public interface TalkieListener {
	void onError(TalkieError error);
	void onStateChanged(TalkieState newState);
}
