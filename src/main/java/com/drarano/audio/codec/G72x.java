/*
 * Java wrapper over a native G.72x decoder from the G72x library. Construct it with a mode, call
 * init to get a native handle, decode buffers with that handle, then call release, which sets the
 * handle back to zero.
 */
package com.drarano.audio.codec;

public class G72x {
	protected native int g72xDecoderInit(int mode, int sampleRate, int remoteMode, int optionMode);

	protected native int g72xDecoderDecode(int handle, short[] pcmOut, byte[] g72xIn, int count);

	protected native void g72xDecoderRelease(int handle);

	/**
	 * Native decoder handle, where 0 means never initialized or already released, which is what
	 * isInitialized tests.
	 */
	private int handle = 0;
	private int mode = -1;

	static {
		System.loadLibrary("G72x");
	}

	public G72x(int mode) {
		this.handle = 0;

		this.mode = mode;
	}

	public int init(int sampleRate, int remoteMode, int optionMode) throws IllegalArgumentException {
		this.handle = this.g72xDecoderInit(this.mode, sampleRate, remoteMode, optionMode);
		return this.handle;
	}

	public boolean isInitialized() {
		return this.handle != 0;
	}

	public int decode(short[] pcmOut, byte[] g72xIn, int count) {
		return this.g72xDecoderDecode(this.handle, pcmOut, g72xIn, count);
	}

	public void release() {
		this.g72xDecoderRelease(this.handle);
		this.handle = 0;
	}
}
