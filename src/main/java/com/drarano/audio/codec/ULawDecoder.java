package com.drarano.audio.codec;

/**
 * G.711 µ-law: turns one 16-bit linear sample into its 8-bit µ-law code.
 */
class ULawDecoder extends SampleDecoder {
    private static final int BIAS = 0x84;
    private static final int CLIP = 32635;

    @Override
    protected int decodeSample(short sample) {
        int pcm = sample;
        int sign = (pcm >> 8) & 0x80;
        if (sign != 0) {
            pcm = -pcm;
        }
        if (pcm > CLIP) {
            pcm = CLIP;
        }
        pcm += BIAS;
        int exponent = 7;
        for (int mask = 0x4000; (pcm & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        int mantissa = (pcm >> (exponent + 3)) & 0x0F;
        return ~(sign | (exponent << 4) | mantissa) & 0xFF;
    }
}
