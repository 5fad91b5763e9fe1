package app.http.client;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapCache extends LruCache<String, Bitmap> {
    final ImageLoader owner;

    BitmapCache(ImageLoader paramImageLoader, int paramInt) {
        super(paramInt);
        this.owner = paramImageLoader;
    }

    @Override
    protected int sizeOf(String paramString, Bitmap paramBitmap) {
        // Size is counted in bytes, so paramInt is a byte budget. A 100x50 ARGB_8888 bitmap counts
        // 400*50 = 20000.
        return paramBitmap.getRowBytes() * paramBitmap.getHeight();
    }
}
