/*
 * Wraps a native decoder reached through JNI. The constructor loads a shared library chosen by API
 * level and creates the native decoder, and each decoder method forwards to a native call. init
 * passes the native side a Surface from the TextureView's SurfaceTexture along with the frame
 * size, and setData hands over raw frames. close uninitializes and then destroys the native
 * decoder.
 */
package com.drarano.Decoder.Video;

import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

public class NtDecoder extends DecoderFactory.BaseDecoder {
    
    // Handle owned by the native library
    private int mNativeDecoder = 0;
    
    public NtDecoder() {
        new DecoderFactory().super();
        // The library must be loaded before CreateDecoder, because native methods are bound only
        // once their library is loaded.
        load();
        CreateDecoder();
    }
    
    @Override
    protected void finalize() throws Throwable {
        try {
            super.finalize();
        } finally {
            // Finalization only logs the handle; the native decoder is destroyed through close.
            Log.w("KJDbg", "NtDecoder.finalize() has work. will destroy NativeDecoder("+mNativeDecoder+")");
        }
    }
    
    public int setData(byte[] buffer, int length) {
        return DecoderNal(buffer, length);
    }

    public int setData(byte[] buffer, int offset, int length) {
        // The native side always reads from index 0, so a frame at a nonzero offset is copied first.
        if (offset != 0) {
            byte[] frame = new byte[length];
            System.arraycopy(buffer, offset, frame, 0, length);
            // For example, an offset of 4 and a length of 100 copy bytes 4 through 103 into a new
            // 100-byte array.
            return setData(frame, length);
        }
        return setData(buffer, length);
    }
    
    public int init (TextureView textureView, int width, int height) {
            // The native result code is returned unchanged.
            return InitDecoder(new Surface(textureView.getSurfaceTexture() ) , width, height);
    }
    
    public void close() {
        // Uninitialization runs before destruction.
        UninitDecoder();
        DestroyDecoder();
    }
    
    public void pause() {
        PauseVideo();
    }
    
    public void resume() {
        ResumeVideo();
    }
    
    public String getDecoderName() {
        return GetName();
    }
    
    public String getDecoderVersion() {
        String version = GetVersion();
        Log.i("KJDbg", "Now you are using NtDecoder version " + version);
        return version;
    }
    
    private native int  CreateDecoder();
    private native int  InitDecoder(Surface surface, int width, int height);
    private native int  DecoderNal(byte[] buffer, int length);
    private native void UninitDecoder();
    private native void DestroyDecoder();
    private native void PauseVideo();
    private native void ResumeVideo();
    private native String GetName();
    private native String GetVersion();
    
    void load() {
        String libraryName;
        int apiLevel = Build.VERSION.SDK_INT;
        // API levels above 19, exactly 19, and 14 to 18 each map to a different library; below 14
        // nothing is loaded, so the native calls would throw UnsatisfiedLinkError.
        if (apiLevel > 19) {
            libraryName = "decoder501";
        } else if (apiLevel == 19) {
            libraryName = "decoder44";
        } else if (apiLevel >= 14) {
            libraryName = "hdecoder";
        } else {
            libraryName = "DecoderNotSupport";
        }
        
        // A system property keyed by the library name acts as a process-wide flag, so each library
        // is loaded through this method at most once.
        if ( System.getProperty(libraryName, "false").equals("false") ) {
            if ( libraryName.equals("DecoderNotSupport") == false ) {
                System.setProperty(libraryName, "true");
                Log.v("KJDbg", "Load library [ " + libraryName + " ] ...");
                System.loadLibrary(libraryName);
            }
        }
    }
}
