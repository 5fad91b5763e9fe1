package com.drarano.audio.codec;

/**
 * The G.711 companding laws a LawDecoder can be made for.
 */
public class LawType {
    public static final int CODEC_ULAW = 0;
    public static final int CODEC_ALAW = 1;
    public static final int DEFAULT = CODEC_ULAW;
}
