/*
 * Decodes each JPEG frame in software with BitmapFactory and draws it, fitted and centered on
 * black, onto the TextureView's canvas. init only stores the view and the decode options. Each
 * setData call picks a downsampling factor from the frame size, decodes the frame, builds a fit
 * matrix and posts the canvas. pause and resume do nothing, and close paints the view black. Draw
 * failures that appear as NullPointerException are counted across calls in retryCount, and each
 * successful draw resets the count.
 */
package com.drarano.Decoder.Video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.TextureView;

public class MjpegDecoder extends DecoderFactory.BaseDecoder {
    BitmapFactory.Options options;
    TextureView           view;
    /**
     * Frames up to 102400 bytes decode at full resolution.
     */
    private int           maxSampleBytes = 100 * 1024;
    int                   retryCount     = 0;
    
    public MjpegDecoder() {
        new DecoderFactory().super();
    }
    
    /**
     * Builds an aspect-preserving fit that uses the smaller axis scale and centers the other axis.
     * For example, a 1280x720 view and a 640x480 bitmap give scaleX 2 and scaleY 1.5, so the
     * bitmap is scaled by 1.5 to 960x720 and shifted (1280-960)/2 = 160 to the right. Returns null
     * when any size is zero or negative, such as a view not yet laid out.
     */
    private Matrix fitMatrix(TextureView dw, Bitmap drawable, double scale) {
        Matrix m = null;
        if (dw == null || drawable == null) {
            return m;
        }
        
        int dWidth = dw.getWidth();
        int dHeight = dw.getHeight();
        
        int intrinsicWidth = drawable.getWidth();
        int intrinsicHeight = drawable.getHeight();
        
        if (dWidth <= 0 || dHeight <= 0) {
            return m;
        }
        
        if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
            return m;
        }
        
        m = new Matrix();
        float scaleX = dWidth/(float)intrinsicWidth;
        float scaleY = dHeight/(float)intrinsicHeight;
        
        boolean fiteY = false;
        if (scaleX > scaleY) {
            fiteY = true;
            m.postScale(scaleY, scaleY);
            m.postTranslate((dWidth - scaleY*intrinsicWidth)/2, 0);
        } else {
            m.postScale(scaleX, scaleX);
            m.postTranslate(0, (dHeight - scaleX*intrinsicHeight)/2);
        }
        
        // A scale other than 1 rebuilds the matrix as that multiple of the fitted scale, centered
        // on both axes. In the example above, a scale of 0.5 gives s = 0.75, drawing 480x360 at
        // (400, 180).
        if (scale != 1) {
            float s = fiteY ? scaleY : scaleX;
            if (scale != 1) {
                m.reset(); 
            }
            s = (float) scale * s;
            m.postScale(s, s);
            m.postTranslate((dWidth - intrinsicWidth*s)/2, (dHeight - intrinsicHeight*s)/2);
        }

        return m;
    }

    @Override
    public void close() {
        try {
            // Any failure here, including a view with no surface, is ignored.
            Canvas canvas = view.lockCanvas();
            canvas.drawColor(Color.BLACK);
            view.unlockCanvasAndPost(canvas);
        } catch (Exception e) {
        }        
    }

    @Override
    public String getDecoderName() {
        return new String("MJPEG");
    }

    public int init(TextureView textureView, int width, int height) {
        options    = new BitmapFactory.Options();
        view       = textureView;
        
        return 0;
    }
    public void pause() {
        
    }    
    public void resume() {
        
    }
    public int setData(byte[] buffer, int length) {
        return setData(buffer, 0, length);
    }

    public int setData(byte[] buffer, int bufferOffset, int bufferLength) {
        Bitmap bitmap;
        
        if (buffer == null) {
            return 0;
        }
        
        
        // Exactly 102400 bytes still decodes with a sample size of 1.
        if (bufferLength <= maxSampleBytes) {
            options.inSampleSize = 1; 

        } else {
            // Based on bufferLength, not the whole array length. For example, 250 KiB gives
            // ceil(sqrt(2.5)) = 2, halving each side.
            options.inSampleSize = (int) Math.ceil(Math.sqrt((double)bufferLength / (double)maxSampleBytes));
        }
        
        
        try {
            // decodeByteArray returns null when the bytes cannot be decoded.
            bitmap = BitmapFactory.decodeByteArray(buffer, bufferOffset, bufferLength, options);
        } catch (Exception e) {
            bitmap = null;
            e.printStackTrace();
        } 
        
        Canvas canvas = null;
        try {
            Matrix m = this.fitMatrix(view, bitmap, 1);
            // A null view, or a null canvas from lockCanvas, ends in the NullPointerException
            // branch.
            canvas = view.lockCanvas();
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(bitmap, m, null);      
            retryCount = 0;
        } catch (NullPointerException e) {
            e.printStackTrace();
            try {
                // Sleeps 50 ms on the calling thread before returning.
                Thread.sleep(50);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            retryCount ++;
            
            // Give up after repeated failures to draw on the view
            if (retryCount > 10) {
                // Starting from 0, the 11th consecutive failure throws to the caller. Because the
                // count is reset only on a successful draw, every further failure throws as well.
                throw(new NullPointerException());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The canvas is posted whenever it was locked, even if drawing threw partway.
            if (canvas != null && view != null) {
                view.unlockCanvasAndPost(canvas);
            }            
        }
        // Always returns 0, whether decoding or drawing succeeded or not.
        return 0;
    }
}
