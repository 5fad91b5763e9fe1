/*
 * Decodes H.264 ("video/avc") with Android's MediaCodec and renders the output straight onto a
 * Surface built from the TextureView's SurfaceTexture. init creates, configures and starts the
 * codec and caches the buffer arrays that setData indexes into. Each setData call queues at most
 * one input frame, then drains at most one output buffer and releases it for display. pause makes
 * setData drop frames without touching the codec, and close stops and releases the codec and
 * surface.
 */
package com.drarano.Decoder.Video;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.nio.Buffer;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MediaCodecDecoder extends DecoderFactory.BaseDecoder {
    
    public MediaCodecDecoder() {
        // The qualified super call is needed because the superclass is an inner class; a fresh
        // DecoderFactory serves as its enclosing instance.
        new DecoderFactory().super();
    }
    
    @SuppressLint("NewApi")
    private void configureAndStart() {
        // Passing the surface sends decoded frames to it. The cached buffer arrays are only valid
        // after start, so this order must hold.
        codec.configure(format, surface, null, 0);
        
        codec.start();
        inputBuffers = codec.getInputBuffers();
        outputBuffers = codec.getOutputBuffers();
    }
    public void close() {
        try {            
            if (codec != null) {
                // The finally block releases the codec even when stop throws, for example after a
                // failed init. Exceptions are swallowed so that the surface is still released.
                try {
                    codec.stop();
                } finally {
                    codec.release();
                }
            }
        } catch (Exception e) {
        }
        if (surface != null) {
            surface.release();
        }
    }
 
    @SuppressLint("NewApi")
    public int init(TextureView textureView, int width, int height) {
        // Returns 0 on success and -1 on failure; any failure during setup also closes whatever
        // was created.
        int result = -1;
        
        try {
            this.textureView = textureView;            
            this.surface = new Surface(this.textureView.getSurfaceTexture());

            codec = MediaCodec.createDecoderByType("video/avc");//AVC H264 
            format = MediaFormat.createVideoFormat("video/avc", width, height);

            configureAndStart();
            
            // If configureAndStart throws, bufferInfo is never created.
            bufferInfo = new MediaCodec.BufferInfo();            
            
            result = 0;
        } catch (Exception e) {
            Log.e(tag, "init failed", e);
            close();
        } 
        
        
        return result;
    }
    
    public String getDecoderName() {
        return "MediaCodec";
    }

    public void pause() {
        paused = true;
    }    
    public void resume() {
        paused = false;
    }
    public int setData(byte[] buffer, int length) {
        return setData(buffer, 0, length);
    }
 
    public int setData(byte[] buffer, int offset, int length) {
        int inputBufferIndex = 0;
        int outputBufferIndex = 0;
        
        // While paused, the frame is discarded rather than queued, and 0 is returned.
        if (paused) {
            return 0;
        }

        try {
            // Waits up to 100 ms, since the timeout is in microseconds. If an exception is thrown,
            // no input buffer is used.
            inputBufferIndex = codec.dequeueInputBuffer(100000);
        } catch (Exception e) {
            Log.i("KK", "dequeueInputBuffer failed", e);
            inputBufferIndex = -1;
        }
        
        // A negative index, meaning a timeout or the exception above, drops this frame, but the
        // output side is still drained below.
        if (inputBufferIndex >= 0) {
            /* fill data to input buffer */
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            ((Buffer) inputBuffer).clear();
            // A frame longer than the buffer's capacity makes put throw BufferOverflowException,
            // which setData does not catch.
            inputBuffer.put(buffer, offset, length);
            ((Buffer) inputBuffer).flip();
            
            // Offset 0 matches the flip above. Presentation time and flags are both 0.
            codec.queueInputBuffer(inputBufferIndex, 0, length, 0, 0);
        }
        
        // Waits up to 10 ms for a decoded frame.
        outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);

        // Negative values are MediaCodec info codes; a value of zero or more indexes a decoded
        // output buffer.
        switch (outputBufferIndex) {
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                break;
 
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                // The cached array is refreshed because the codec has replaced its output buffers.
                outputBuffers = codec.getOutputBuffers();               
                break;
 
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                break;
 
            default:
                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];                
                // Passing true renders the buffer to the configured surface.
                codec.releaseOutputBuffer(outputBufferIndex, true);
                break;
        }
        
        // Callers receive either the output buffer index or the negative info code.
        return outputBufferIndex;
    }
    
    
 
    TextureView textureView;
    String tag = "MCDecoder";
    MediaCodec codec;
    ByteBuffer[] inputBuffers;
    ByteBuffer[] outputBuffers;
    MediaFormat format;  
    MediaCodec.BufferInfo bufferInfo;  
    /**
     * The flag is volatile so that pause or resume called from another thread is seen by the
     * thread calling setData.
     */
    volatile boolean paused = false;
    Surface surface;
}
