/*
 * Runs on its own thread to take filled buffers from the BufferPool shared with the parse thread,
 * write them to an AudioTrack and give them back to the pool. The track is built from the first
 * filled buffer, after the parse thread has stored channels and sample rate in the shared
 * AudioInfo. The synced, playable and fastForward flags, set from outside, decide for each buffer
 * whether it is written, only reported, or discarded. Listener events are 201501 once on the first
 * written or reported buffer, 201503 with buffer data when loopFlag is set, and 201502 when a
 * write fails.
 */
package app.audio.pipeline;

import android.media.AudioManager;
import android.media.AudioTrack;

import app.audio.AudioPlayer;
import app.audio.info.AudioInfo;
import app.logging.Logger;
import app.rentefen.model.DeviceInfo;

/**
 * Audio play thread: 1. Play audio data by AudioTrack
 * 
 */
public class AudioPlayThread extends Thread {
	
	private final String logTag = "AudioPlayThread";
	private AudioInfo info;
	private BufferPool pool;
	private AudioTrack track;
	private int minBufferSize;
	boolean synced = false;
	boolean playable = false;
	private byte scratch[];
	private boolean running = true;
	private boolean needsInit = true;
    boolean loopFlag = false;
    boolean fastForward = false;
    public static int instanceCount = 0;
    private AudioPlayer.Listener listener = null;
	
	/**
	 * Constructor of new AudioPlayThread by input AudioInfo and BufferPool
	 * 
	 * @param info
	 * @param pool
	 * @param l
	 */
	public AudioPlayThread(AudioInfo info, BufferPool pool, AudioPlayer.Listener l) {
		this.info = info;
		this.pool = pool;
		AudioPlayThread.instanceCount = -1;
		listener = l;
	}
	
	/**
	 * Set whether loop playing.
	 * 
	 * @param b
	 */
	public void setLoopFlag(boolean b) {
		loopFlag = b;
	}
	
	/**
	 * Return true if fastForward is true.
	 * 
	 * @return
	 */
	public boolean isMuted() {
		// Reports the fastForward flag; playPcm uses it to choose the branch that reports a buffer
		// without writing it.
		return fastForward;
	}
	/**
	 * Set fastForwardFlag by input flag: b.
	 * 
	 * @param b
	 */
	public void setFastForwardFlag(boolean b) {
		fastForward = b;
	}
	/**
	 * Set running flag.
	 * 
	 * @param b
	 */
	public void setRunning(boolean b) {
		running = b;
	}
	/**
	 * Set playable flag (pause flag).
	 * 
	 * @param b
	 */
	public void setPlayable(boolean b) {
		playable = b;
	}
	/**
	 * Run AudioPlayThread by call overwritten function run().
	 * 
	 */
	@Override
	public void run() {
		playPcm();
	}
	/**
	 * Play PCM audio data.
	 * 
	 */
	private void playPcm() {
		boolean first = true;
		AudioBuffer buffer;
		while (running) {
			// A null from takeFilled is logged and the loop asks again at once.
			buffer = pool.takeFilled();
			if (buffer != null) {
				// initTrack runs once, on the first filled buffer, because by then the parse
				// thread has set channels and sample rate in the shared AudioInfo.
				if (needsInit) {
					initTrack(buffer);
					needsInit = false;
				}
				// dropIfLate recycles a dropped buffer itself, so continue here skips the recycle
				// at the end of the pass.
				if (dropIfLate(buffer))
					continue;
				// A buffer is written only when synced is false and playable is true; if it is not
				// written and fastForward is set it is only reported, and otherwise, as when
				// paused, it is discarded.
				if (!isSynced() && isPlayable()) {
					// a failed write ends playback
					if (!audioTrackWrite(buffer, first))
						break;
					first = false;
				}
				else if (isMuted()) {
					if (first) {
						notifyListener(201501, "AudioPlayThread: Start play success");
						first = false;
					}
                    if (loopFlag) {
                        notifyListener(201503, buffer.getBuffer());
                    }
				}
				pool.recycle(buffer);
			}
			else {
				Logger.debug(logTag, "playPCM", "Trace: PCM  audio get frame == null");
			}
		}
		// stop and release run after the loop ends; track is null when no buffer arrived, and
		// release runs even if stop throws.
		try {
			if (track != null)
				track.stop();
		}
		catch (Exception e) {
			Logger.error(logTag, "playPCM", "AudioTrack stop exception");
			e.printStackTrace();
		}
		finally {
			if (track != null)
				track.release();
		}
		track = null;
	}
	/**
	 * Init AudioTrack.
	 * AudioTrack is a Class at android.media
	 * 
	 * @param buf
	 */
	public void initTrack(AudioBuffer buf) {
		try {
			// A one-channel source gets one channel configuration and any other count the second;
			// the track's buffer is the minimum size AudioTrack reports for that rate and
			// configuration.
			if (info.getChannels() == 1) {
				minBufferSize = AudioTrack.getMinBufferSize(info.getSampleRate(), 2, 2);
				track = new AudioTrack(AudioManager.STREAM_MUSIC, info.getSampleRate(), 2, 2, minBufferSize, 1);
			}
			else {
				minBufferSize = AudioTrack.getMinBufferSize(info.getSampleRate(), 3, 2);
				track = new AudioTrack(AudioManager.STREAM_MUSIC, info.getSampleRate(), 3, 2, minBufferSize,
						AudioTrack.MODE_STREAM);
			}
			scratch = new byte[buf.getPosition() * 2];
			track.play();
		}
		catch (Exception e) {
			Logger.error(logTag, "init", "AudioPlayThread init Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void setSyncFlag(boolean b) {
		synced = b;
	}

	protected boolean isPlayable() {
		return playable;
	}

	private boolean dropIfLate(AudioBuffer buffer) {
		
		// Buffers from NVR devices are never dropped.
		if(info.getDeviceKind() == DeviceInfo.DeviceKind.NVR_DEVICE)
			return false;
		
		// The send value is the buffer's timestamp and the receive value its length, both set by
		// the parse thread; -1 in either skips the check.
		int sendTime = buffer.getTimestamp(), recvTime = buffer.getLength();
		if (sendTime != -1 && recvTime != -1) {
			AudioLevels.setSendLevel(sendTime);
			AudioLevels.setReceiveLevel(recvTime);
			int sendDelta = buffer.getTimestamp() - AudioLevels.getSendPeak();
			// Example: with the send peak 3 above sendTime and the receive peak equal to recvTime,
			// timeDelta is 3000000, above 2000000, so the buffer is dropped if its timestamp is
			// not above the send peak.
			int timeDelta = 1000000 * (AudioLevels.getSendPeak() - sendTime)
					+ (AudioLevels.getReceivePeak() - recvTime);
			if (sendDelta <= 0 && timeDelta > 2000000) {
				pool.recycle(buffer);
				return true;
			}
		}
		return false;
	}

	protected boolean isSynced() {
		return synced;
	}
	
	private void notifyListener(int protocol, Object obj) {
    	if (listener != null) {
    		listener.onEvent(protocol, obj);
    	}
    }
	
	/**
	 * Write a buffer to the AudioTrack.
	 * 
	 * @return false if the write failed
	 */
	private boolean audioTrackWrite(AudioBuffer buffer, boolean first) {
		try {
			// Writes the buffer's array from 0 up to its position; any exception, including one
			// from a track left null by a failed initTrack, sends 201502 and returns false.
			track.write(buffer.getArray(), 0, buffer.getPosition());
			if (first) {
				notifyListener(201501, "AudioPlayThread: Start play success");
			}
			if (loopFlag) {
				notifyListener(201503, buffer.getBuffer());
			}
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
			Logger.error(logTag, "playPCM", e.getMessage());
			notifyListener(201502, "AudioPlayThread: AudioTrack write exception");
			return false;
		}
	}
}
