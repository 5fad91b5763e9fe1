/*
 * Picks a video decoder for a codec type and defines the decoder contract that every
 * implementation follows. MJPEG gets a software JPEG decoder; any other type gets the MediaCodec
 * decoder on API 16 and above, and a native JNI decoder below that. Callers call init with a
 * TextureView before feeding frames through setData, because the implementations' setData relies
 * on state that init creates.
 */
package com.drarano.Decoder.Video;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.TextureView;

import java.io.File;
import java.io.FileOutputStream;

public class DecoderFactory {
    public static BaseDecoder createDecoder (CodecType type) {
        if (type == CodecType.MJPEG) {
            return new MjpegDecoder();
        } else {
            // MediaCodecDecoder targets JELLY_BEAN (API 16), so older devices fall back to the
            // native decoder.
            if (Build.VERSION.SDK_INT >= 16) {
                return new MediaCodecDecoder();
            } else {
                return new NtDecoder(); 
            }
        }
    }
    
    public static enum CodecType {MJPEG, H264};
    
    /**
     * BaseDecoder is a non-static inner class, so each subclass constructor must supply an
     * enclosing DecoderFactory instance.
     */
    public abstract class BaseDecoder {
        public abstract String getDecoderName();
        public abstract int init(TextureView textureView, int width, int height);
        public abstract int setData(byte[] buffer, int length);
        public abstract int setData(byte[] buffer, int bufferOffset, int bufferLength);
        public abstract void pause();
        public abstract void resume();
        public abstract void close();

        /**
         * Grabs the view's current frame with getBitmap and writes it to path as a PNG. The bitmap
         * is returned even if writing the file fails, and null is returned when either argument is
         * null.
         */
        public Bitmap getSnapshot(TextureView view, String path) {
            Bitmap bitmap = null;            
            
            if (view == null || path == null) {
                return null;
            }
            
            bitmap = view.getBitmap();
            
            if (path != null) {
                File file = new File(path);
                FileOutputStream stream = null;
                try {
                    stream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.flush();
                    stream.close();
                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), "Error writing bitmap", e);
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
            
            return bitmap;
        }
    }
}
