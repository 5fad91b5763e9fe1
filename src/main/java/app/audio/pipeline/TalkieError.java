/*
 * Error kinds passed to TalkieListener.onError, such as BADRECORDER from RecordThread and
 * BADSERVER from ServiceThread.
 */
package app.audio.pipeline;

public enum TalkieError {
	NO_ERROR,
	NOTSUPPORT,
	SPEAKER_OFF,
	BADRECORDER,
	BADSERVER,
	SERVICEBUSY,
	UNKNOWN
}
