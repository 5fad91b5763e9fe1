package app.camera.ui;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's MediaMuxer writes a track's samples as they come and keeps its format nowhere, and
 * its MediaExtractor knows only tracks a test registers. On a device the extractor reads back what
 * the muxer wrote: here the muxer's shadow keeps the formats it was given for each file, and the
 * extractor's shadow reports that file's tracks with those formats and the file's bytes, as they are
 * now, as samples. As on a device, a file that is not there fails with an IOException.
 */
public class ShadowMuxedFiles {
    static final Map<Long, String> paths = new ConcurrentHashMap<Long, String>();
    static final Map<String, List<MediaFormat>> formats = new ConcurrentHashMap<String, List<MediaFormat>>();

    @Implements(MediaMuxer.class)
    public static class Muxer extends ShadowMediaMuxer {
        @RealObject
        MediaMuxer real;

        @Implementation
        @Override
        protected void __constructor__(String path, int format) throws IOException {
            super.__constructor__(path, format);
            formats.put(path, new CopyOnWriteArrayList<MediaFormat>());
            paths.put((Long) ReflectionHelpers.getField(real, "mNativeObject"), path);
        }

        @Implementation
        protected static int nativeAddTrack(long handle, String[] keys, Object[] values) {
            MediaFormat format = new MediaFormat();
            for (int i = 0; i < keys.length; i++) {
                Object value = values[i];
                if (value instanceof Integer) {
                    format.setInteger(keys[i], (Integer) value);
                } else if (value instanceof Long) {
                    format.setLong(keys[i], (Long) value);
                } else if (value instanceof Float) {
                    format.setFloat(keys[i], (Float) value);
                } else if (value instanceof ByteBuffer) {
                    format.setByteBuffer(keys[i], (ByteBuffer) value);
                } else if (value != null) {
                    format.setString(keys[i], value.toString());
                }
            }
            String path = paths.get(handle);
            if (path != null) {
                formats.get(path).add(format);
            }
            return ShadowMediaMuxer.nativeAddTrack(handle, keys, values);
        }
    }

    @Implements(MediaExtractor.class)
    public static class Extractor extends ShadowMediaExtractor {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            byte[] bytes;
            try {
                bytes = Files.readAllBytes(Paths.get(path));
            } catch (IOException e) {
                throw ShadowMuxedFiles.<RuntimeException>thrown(e);
            }
            DataSource source = DataSource.toDataSource(path);
            if (formats.containsKey(path)) {
                ReflectionHelpers.<Map<DataSource, ?>>getStaticField(ShadowMediaExtractor.class, "tracksMap").remove(source);
                for (MediaFormat format : formats.get(path)) {
                    ShadowMediaExtractor.addTrack(source, format, bytes);
                }
            }
            super.setDataSource(path);
        }
    }

    /** Throws e, checked or not, as MediaExtractor.setDataSource(String) throws its IOException. */
    @SuppressWarnings("unchecked")
    static <T extends Throwable> T thrown(Throwable e) throws T {
        throw (T) e;
    }
}
