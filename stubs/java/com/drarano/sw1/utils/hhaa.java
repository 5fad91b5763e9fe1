package com.drarano.sw1.utils;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native H.264-to-MP4 muxer library (not the real one; there is no native code
 * here). laK5foWN puts a raw H.264 stream (Annex B) and, when named, the first track of an audio
 * file into an MP4 through Android's MediaMuxer, spreading the frames over the given seconds.
 * It answers 0 when the MP4 was written, -1 otherwise.
 */
public class hhaa {

    public int laK5foWN(String videoFile, String audioFile, String outputFile, int width, int height, int seconds) {
        MediaMuxer muxer = null;
        MediaExtractor audio = null;
        try {
            List<byte[]> nals = splitNals(readAll(videoFile));
            byte[] sps = null;
            byte[] pps = null;
            List<byte[]> frames = new ArrayList<byte[]>();
            List<Boolean> keys = new ArrayList<Boolean>();
            java.io.ByteArrayOutputStream pending = new java.io.ByteArrayOutputStream();
            for (byte[] nal : nals) {
                int type = nal[4] & 0x1F;
                if (type == 7 && sps == null) {
                    sps = nal;
                } else if (type == 8 && pps == null) {
                    pps = nal;
                }
                pending.write(nal);
                if (type == 1 || type == 5) {
                    frames.add(pending.toByteArray());
                    keys.add(type == 5);
                    pending.reset();
                }
            }
            if (sps == null || pps == null || frames.isEmpty()) {
                return -1;
            }
            muxer = new MediaMuxer(outputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            format.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
            format.setByteBuffer("csd-1", ByteBuffer.wrap(pps));
            int videoTrack = muxer.addTrack(format);
            int audioTrack = -1;
            if (audioFile != null && !audioFile.isEmpty() && new File(audioFile).exists()) {
                audio = new MediaExtractor();
                audio.setDataSource(audioFile);
                audio.selectTrack(0);
                audioTrack = muxer.addTrack(audio.getTrackFormat(0));
            }
            muxer.start();
            long frameUs = (seconds > 0 ? seconds * 1000000L : frames.size() * 100000L) / frames.size();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            for (int i = 0; i < frames.size(); i++) {
                byte[] frame = frames.get(i);
                info.set(0, frame.length, i * frameUs, keys.get(i) ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                muxer.writeSampleData(videoTrack, ByteBuffer.wrap(frame), info);
            }
            if (audioTrack >= 0) {
                ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
                int size;
                while ((size = audio.readSampleData(buffer, 0)) >= 0) {
                    info.set(0, size, audio.getSampleTime(), audio.getSampleFlags());
                    muxer.writeSampleData(audioTrack, buffer, info);
                    audio.advance();
                }
            }
            muxer.stop();
            return 0;
        } catch (Exception e) {
            return -1;
        } finally {
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
            if (audio != null) {
                audio.release();
            }
        }
    }

    private static byte[] readAll(String path) throws IOException {
        FileInputStream in = new FileInputStream(path);
        try {
            byte[] data = new byte[(int) new File(path).length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return data;
        } finally {
            in.close();
        }
    }

    /** The NAL units of an Annex B stream, each with a 4-byte start code in front. */
    private static List<byte[]> splitNals(byte[] data) {
        List<Integer> starts = new ArrayList<Integer>();
        for (int i = 0; i + 3 <= data.length; i++) {
            if (data[i] == 0 && data[i + 1] == 0 && data[i + 2] == 1) {
                starts.add(i + 3);
                i += 2;
            }
        }
        List<byte[]> nals = new ArrayList<byte[]>();
        for (int k = 0; k < starts.size(); k++) {
            int from = starts.get(k);
            int to = k + 1 < starts.size() ? starts.get(k + 1) - 3 : data.length;
            while (to > from && data[to - 1] == 0) {
                to--;
            }
            if (to > from) {
                byte[] nal = new byte[to - from + 4];
                nal[3] = 1;
                System.arraycopy(data, from, nal, 4, to - from);
                nals.add(nal);
            }
        }
        return nals;
    }
}
