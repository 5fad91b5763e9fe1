package app.camera.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

/**
 * Robolectric draws no hardware layer, so a TextureView has no surface: this shadow backs it with a
 * bitmap, where the app's decoders draw their frames (lockCanvas) and snapshots read them (getBitmap),
 * and a surface texture, where a video decoder's output goes (getSurfaceTexture); a size change reaches
 * the view's listener, as the platform reports it.
 */
@Implements(TextureView.class)
public class ShadowFrameTextureView extends ShadowView {
    private Bitmap frame;

    @Implementation
    protected synchronized Canvas lockCanvas() {
        if (frame == null) {
            frame = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        }
        return new Canvas(frame);
    }

    private SurfaceTexture texture;

    @Implementation
    protected synchronized SurfaceTexture getSurfaceTexture() {
        if (texture == null) {
            texture = new SurfaceTexture(0);
        }
        return texture;
    }

    @Implementation
    protected void unlockCanvasAndPost(Canvas canvas) {
    }

    /** As the platform's view does on a relayout: its listener hears the new size. */
    @Implementation
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        TextureView.SurfaceTextureListener listener = ((TextureView) realView).getSurfaceTextureListener();
        if (listener != null) {
            listener.onSurfaceTextureSizeChanged(getSurfaceTexture(), w, h);
        }
    }

    @Implementation
    protected synchronized Bitmap getBitmap() {
        return frame == null ? null : frame.copy(Bitmap.Config.ARGB_8888, false);
    }
}
