/*
 * Decoding step for a single sample, implemented by the A-law and u-law decoders that LawDecoder
 * uses.
 */
package com.drarano.audio.codec;

abstract class SampleDecoder {
    protected abstract int decodeSample(short sample);
}
