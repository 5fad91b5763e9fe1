/*
 * Push-to-talk states; ServiceThread returns the service to P2T_IDLE when its run ends.
 */
package app.audio.pipeline;

public enum TalkieState {
	P2T_IDLE,
	P2T_CONNECTING,
	P2T_RUNNING,
	P2T_TALKING,
	P2T_STOP
}
