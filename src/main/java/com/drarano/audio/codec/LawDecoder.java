/*
 * Decodes A-law or u-law input by pairing bytes into 16-bit values and passing each through one of
 * two shared SampleDecoder instances built once in the static block.
 */
package com.drarano.audio.codec;

public class LawDecoder {
    private static SampleDecoder aLawDecoder;
    private static SampleDecoder uLawDecoder;
    private SampleDecoder decoder = null;

    public LawDecoder(int codec) {
        // Any codec value other than LawType.CODEC_ALAW selects the u-law decoder.
        this.decoder = codec == LawType.CODEC_ALAW ? aLawDecoder : uLawDecoder;
    }

    public int decode(byte[] byBuffer, int size, byte[] pcmBuffer) {
        int pcmSize = 0;
        if (0 >= size) {
            return -1;
        } else {
            int i = 0;

            for(int nSourceIdx = 0; nSourceIdx < size; ++nSourceIdx) {
                // Takes byte nSourceIdx as the unsigned low half and the next byte as the
                // sign-extended high half, so the index advances twice per pass and size 4 yields
                // two outputs.
                int lineardata = byBuffer[nSourceIdx++] & 255 | byBuffer[nSourceIdx] << 8;
                lineardata = this.decoder.decodeSample((short)lineardata);
                pcmBuffer[i] = (byte)lineardata;
                ++pcmSize;
                ++i;
            }

            return pcmSize;
        }
    }

    static {
        aLawDecoder = new ALawDecoder();
        uLawDecoder = new ULawDecoder();
    }
}
