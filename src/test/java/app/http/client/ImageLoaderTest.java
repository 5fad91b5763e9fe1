package app.http.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import app.http.LoopbackHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * A device snapshot is fetched from the camera (admin, empty password, Basic challenge),
 * kept in the memory cache under its file name and saved to the app's files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    @Test
    public void snapshotIsFetchedCachedAndSaved() throws Exception {
        Bitmap shot = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] image = png.toByteArray();

        LoopbackHttp camera = new LoopbackHttp((req, body) -> {
            if (!"Basic YWRtaW46".equals(req.headers.get("Authorization"))) {
                return "401 Unauthorized\r\nWWW-Authenticate: Basic realm=\"cam\"";
            }
            body.write(image);
            return "200 OK\r\nContent-Type: image/png";
        });
        try {
            Context context = RuntimeEnvironment.getApplication();
            ImageLoader loader = ImageLoader.getInstance(context);
            String key = loader.requestImage(camera.url("/image/CAM01.png"), 100, 100);
            assertEquals("CAM01.png", key);

            Bitmap cached = null;
            for (int i = 0; i < 100 && cached == null; i++) {
                Thread.sleep(50);
                cached = loader.getCachedBitmap("cam01.png");
            }
            assertNotNull(cached);
            assertEquals(8, cached.getWidth());
            assertEquals(Color.RED, cached.getPixel(3, 3));
            assertTrue(new File(context.getFilesDir(), "CAM01.png").length() > 0);
            assertEquals(Color.RED, loader.loadCached("cam01").getPixel(0, 0));
        } finally {
            camera.close();
        }
    }
}
