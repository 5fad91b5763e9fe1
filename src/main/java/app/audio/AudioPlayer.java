package app.audio;

import app.audio.info.AudioInfo;
import app.audio.pipeline.AudioParseThread;
import app.audio.pipeline.AudioPlayThread;
import app.audio.pipeline.BufferPool;
import app.logging.Logger;

import java.io.InputStream;

/**
 * Audio playback support using
 * 
 * - an alpha audio decoder
 * - an m-law audio decoder
 * - an Raw Audio PCM data decoder
 */

public class AudioPlayer {
	
	private AudioPlayThread playThread;
	private AudioParseThread parseThread;
	private final String logTag = "AudioPlayer";
	private InputStream stream;
	private boolean frameSync = false;
	private boolean muted = false;
	private boolean fastForward = false;
	private Listener listener = null;
	private boolean loop = false;
	private AudioInfo source;

    /**
     * Audio listener for playback events
     */
    public interface Listener {
    	public void onEvent(int message, Object obj);
    }
    
    /**
     * Audio parameters, this content will be send to listener
     */
    public static class AudioConfig {
    	public int sampleRate = 44100;
    	public int channels = 1;
    	public int bitsPerSample = 16;
    }

	/**
	 * Constructor of AudioPlayer
	 */
	public AudioPlayer(AudioInfo source) {
        this.source = source;
	}

	/**
	 * Set a different audio source for player
	 */
	public void setSource(AudioInfo source) {
        this.source = source;
	}

	/**
	 * Set the state of player is mute or not.
	 * Called from outside.
	 * 
	 * @param b
	 */
	public void setMuted(boolean b) {
		muted = b;
		if (playThread != null) {
			playThread.setSyncFlag(b);
		}
	}
	
	public void setFastForward(boolean b) {
		fastForward  = b;
		if (playThread != null) {
			playThread.setFastForwardFlag(fastForward);
		}
	}

	/**
	 * Set pause button value.
	 * Called from outside.
	 * 
	 * @param b
	 */
	public void setPaused(boolean b) {
		frameSync = b;
		if (playThread != null) {
			playThread.setPlayable(!b);
		}
	}

	/**
	 * Set the AudioListener to get audio events.
	 * 
	 * @param l
	 */
	public void setListener(Listener l) {
		listener = l;
	}
	
	public void setLoop(boolean flag) {
		loop = flag;
	}

	/**
	 * Receive a InputStream as audio data, parse and play it.
	 * 
	 * @param stream
	 */
	public void play(InputStream stream) {
		// The stream already playing goes on: stopping its threads would close it.
		if (stream != null && stream == this.stream && parseThread != null && parseThread.isAlive()) {
			return;
		}
		this.stream = stream;
		
		// A null stream only logs an error. Threads from an earlier play() are not stopped in that
		// case.
		if (this.stream!=null) {
			/* Close old threads */
			stop();
			
			/* Create buffer pool */
			BufferPool mPool = new BufferPool();
			
			/* Start Parser thread */
			this.parseThread = new AudioParseThread(this.stream, source, mPool, listener);
			// Parser and player share one BufferPool: the parser fills it and the player drains
			// it. A fresh pool per play() keeps frames from a stopped pair out of the new track.
			this.parseThread.start();

			/* Start Play thread */
			playThread = new AudioPlayThread(source, mPool, listener);
			// Set before start() so the flag is in place when the first buffer is played.
			playThread.setLoopFlag(loop);
			playThread.start();
			/* Update the current state */
			playThread.setSyncFlag(muted);
			// muted and frameSync are kept in fields because playThread is null until play(). They
			// are pushed onto every new thread here.
			playThread.setPlayable(!frameSync);
		}
		else {
			Logger.error(logTag, "play", "Trace: play stream is null");
		}
	}

	/**
	 * Stop all running threads.
	 */
	public void stop() {
		// Threads are flagged and interrupted but not joined. They may finish a read or write
		// after stop() returns, and the cleared fields keep later setters from reaching them.
		if (parseThread!=null) {
			parseThread.setRunning(false);
			parseThread.interrupt();
			parseThread = null;
		}
		if (playThread!=null) {
			playThread.setRunning(false);
			playThread.interrupt();
			playThread = null;
		}
	}
}
