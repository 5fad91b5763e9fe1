package app.camera.ui;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
 * the muxer wrote: here the muxer's shadow keeps the format it was given for each file, and the
 * extractor's shadow reports that file's track with that format and the file's own bytes as samples.
 */
public class ShadowMuxedFiles {
    static final Map<Long, String> paths = new ConcurrentHashMap<Long, String>();
    static final Map<String, MediaFormat> formats = new ConcurrentHashMap<String, MediaFormat>();

    @Implements(MediaMuxer.class)
    public static class Muxer extends ShadowMediaMuxer {
        @RealObject
        MediaMuxer real;

        @Implementation
        @Override
        protected void __constructor__(String path, int format) throws IOException {
            super.__constructor__(path, format);
            formats.remove(path);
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
                formats.putIfAbsent(path, format);
            }
            return ShadowMediaMuxer.nativeAddTrack(handle, keys, values);
        }
    }

    @Implements(MediaExtractor.class)
    public static class Extractor extends ShadowMediaExtractor {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            MediaFormat format = formats.remove(path);
            if (format != null) {
                try {
                    ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, Files.readAllBytes(Paths.get(path)));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            super.setDataSource(path);
        }
    }
}
