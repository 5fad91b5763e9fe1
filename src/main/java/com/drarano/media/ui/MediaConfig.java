/*
 * Holds media playback settings as package-visible fields with defaults: H264 codec, streaming
 * source, local file, brightness and contrast at 50, a timeout of 30, not muted and not looping.
 * The setters and getters only store and return values.
 */
package com.drarano.media.ui;

import com.drarano.Decoder.Video.DecoderFactory.CodecType;

import java.util.HashMap;

public class MediaConfig {
	public enum StreamType {
        STREAMING, FILE, INPUTSTREAM, FILE_EX
    }
    
    public enum SourceType {
        LOCAL_FILE, RESOURCE_ASSET        
    }

    public enum ImageFormat {
        JPEG, PNG        
    }
    
	String name = "";
	String path = "";
	/**
	 * Has no default, so it stays 0 until setBufferSize is called.
	 */
	int bufferSize;
	int brightness = 50;
	int contrast = 50;
 
	CodecType codec = CodecType.H264;
	StreamType streamType = StreamType.STREAMING;
	SourceType sourceType = SourceType.LOCAL_FILE ;
	boolean muted = false;
	boolean loop = false;
	long timeout = 30l;
	/**
	 * Never created here, so it stays null unless assigned from within the package.
	 */
	HashMap<String, String> headers;
	
	
	public MediaConfig() {
		
	}
	
	public long getTimeout() {
		return this.timeout;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	/**
	 * Any int is stored as given; nothing clamps it.
	 */
	public void setBrightness(int value) {
		this.brightness = value;
	}
	
	public int getBrightness() {
		return this.brightness;
	}

	public boolean isLoop() {
		return this.loop;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}

	public void setContrast(int value) {
		this.contrast = value;
	}
	
	public int getContrast() {
		return this.contrast;
	}
	
	public void setCodec(CodecType codec)
	{
		this.codec = codec;
	}

	public CodecType getCodec()
	{
		return this.codec;
	}

	public void setStreamType(StreamType streamType) {
		this.streamType = streamType;
	}
	
	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public void setMuted(boolean flag) {
		this.muted = flag;
	}

}
