package com.drarano.sw1.utils;

/**
 * Stand-in for the native H.264-to-MP4 muxer library (not the real one; there is no native code
 * here). It writes no file and answers -1, which RecordService takes as "no MP4 made".
 */
public class hhaa {
    public int laK5foWN(String videoFile, String audioFile, String outputFile, int width, int height, int seconds) {
        return -1;
    }
}
