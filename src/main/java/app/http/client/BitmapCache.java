package app.http.client;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapCache extends LruCache<String, Bitmap> {
    final ImageLoader owner;

    BitmapCache(ImageLoader owner, int maxSize) {
        super(maxSize);
        this.owner = owner;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Size is counted in bytes, so maxSize is a byte budget. A 100x50 ARGB_8888 bitmap counts
        // 400*50 = 20000.
        return value.getRowBytes() * value.getHeight();
    }
}
