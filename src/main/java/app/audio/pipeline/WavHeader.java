/*
 * Holds a 40-byte little-endian header in a ByteBuffer that is read and written only at absolute
 * offsets, so the buffer's position never moves. The constructor zeroes it and stores 40 as the
 * format size and 16 as bits per sample; every other field reads as 0 until set.
 */
package app.audio.pipeline;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class WavHeader {
    private ByteBuffer buffer;

    public WavHeader() {
        buffer = ByteBuffer.wrap(new byte[40]);
        Arrays.fill(buffer.array(), (byte) 0);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // limit equals capacity at 40, so an absolute get or put reaching past byte 40 throws
        // IndexOutOfBoundsException.
        buffer.limit(40);
        setFormatSize(40);
        setBitsPerSample((short) 16);
    }

    public void setDataSize(int size) {
        buffer.putInt(8, size);
    }

    public void setRiffSize(int size) {
        buffer.putInt(0, size);
    }

    public void setFormatSize(int size) {
        buffer.putInt(4, size);
    }

    public short getBitsPerSample() {
        return buffer.getShort(28);
    }

    public void setSampleRate(int rate) {
        buffer.putInt(12, rate);
    }

    public short getChannels() {
        return buffer.getShort(30);
    }

    public int getSampleRate() {
        return buffer.getInt(12);
    }

    /**
     * Byte rate at offset 16 has no setter here, so it reads 0 unless written through buffer().
     */
    public int getByteRate() {
        return buffer.getInt(16);
    }

    /**
     * Chunk size and getTimestamp both read the same int at offset 20.
     */
    public int getChunkSize() {
        return buffer.getInt(20);
    }

    public void setChannels(short c) {
        buffer.putShort(30, c);
    }

    public void setBitsPerSample(short bits) {
        buffer.putShort(28, bits);
    }

    public int getDataSize() {
        return buffer.getInt(8);
    }

    public void setFormatTag(int tag) {
        buffer.putShort(32, (short) tag);
    }

    public short getBlockAlign() {
        return buffer.getShort(34);
    }

    /**
     * Returns the live buffer, so writes through it change this header.
     */
    public ByteBuffer buffer() {
        return buffer;
    }

    public void setBlockAlign(short align) {
        buffer.putShort(34, align);
    }

    public short getFormatTag() {
        return buffer.getShort(32);
    }

    /** The codec code at 24: 0 for G.726, other values for 16-bit PCM or G.711. */
    public void setFormatCode(short code) {
        buffer.putShort(24, code);
    }

    public short getCodecType() {
        return buffer.getShort(24);
    }

    public void setSequence(int sequence) {
        buffer.putInt(36, sequence);
    }

    public int getSequence() {
        return buffer.getInt(36);
    }

    public int getTimestamp() {
        return buffer.getInt(20);
    }

    /** Bytes of audio that follow the header. */
    public int getFrameSize() {
        // Frame size is the data size stored at offset 8.
        return getDataSize();
    }
}
