package com.drarano.sw1.utils;

/**
 * Stand-in for the native WAV-to-AAC encoder library (not the real one; there is no native code
 * here). RecordService calls it only below Android N; from N on the app's Java AudioEncoder path
 * runs instead. It encodes nothing and answers -1.
 */
public class aacc {
    public int dgOn7vEA(String wavFile, String aacFile, int sampleRate, int bitRate, int channels, int profile) {
        return -1;
    }
}
