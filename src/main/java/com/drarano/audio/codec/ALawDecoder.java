package com.drarano.audio.codec;

/**
 * G.711 a-law: turns one 16-bit linear sample into its 8-bit a-law code.
 */
class ALawDecoder extends SampleDecoder {

    @Override
    protected int decodeSample(short sample) {
        int pcm = sample;
        int sign = pcm >= 0 ? 0x80 : 0;
        if (pcm < 0) {
            pcm = -pcm - 1;
        }
        if (pcm > 32767) {
            pcm = 32767;
        }
        int code;
        if (pcm < 256) {
            code = pcm >> 4;
        } else {
            int exponent = 1;
            for (int v = pcm >> 8; v > 1; v >>= 1) {
                exponent++;
            }
            code = (exponent << 4) | ((pcm >> (exponent + 3)) & 0x0F);
        }
        return (code | sign) ^ 0x55;
    }
}
