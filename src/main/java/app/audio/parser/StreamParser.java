/*
 * Base class for audio stream parsers. Subclasses locate frame headers and fill FrameInfo through
 * parse or parseHeader. pump copies a frame's payload into an AudioBuffer, combining bytes already
 * in hand with further stream reads, and decode then converts that buffer in place. The default
 * parseHeader, decode and reset do nothing.
 */
package app.audio.parser;

import app.audio.info.AudioInfo;
import app.audio.pipeline.AudioBuffer;
import app.audio.pipeline.FrameInfo;

import java.io.IOException;
import java.io.InputStream;

public abstract class StreamParser {


    public void reset() {

    }


    /**
     * Reads and discards the bytes still owed after those already held between offset and
     * bytesInCurrentFrame, reusing data as scratch space. It returns the last read count, or -1 at
     * end of stream. Example: finalBytesToRead 100, bytesInCurrentFrame 60 and offset 20 leave 60
     * bytes to read.
     */
    public int readFully(byte[] data, int bytesInCurrentFrame, int offset, int finalBytesToRead, InputStream stream) throws IOException {
        int remainingBytesToRead = finalBytesToRead - (bytesInCurrentFrame - offset);
        while (remainingBytesToRead > 0) {
            if (remainingBytesToRead > data.length) {
                bytesInCurrentFrame = stream.read(data);
            } else {
                bytesInCurrentFrame = stream.read(data, 0, remainingBytesToRead);
            }
            if (bytesInCurrentFrame < 0) {
                return -1;
            }
            remainingBytesToRead -= bytesInCurrentFrame;
        }

        return bytesInCurrentFrame;
    }


    public abstract void parse(FrameInfo info, byte[] frame);

    public boolean parseHeader(InputStream stream, FrameInfo frameInfo) throws IOException {
        return false;
    }


    public void decode(AudioBuffer audioBuffer, AudioInfo audioInfo) {

    }

    public synchronized int pump(AudioBuffer buffer, byte[] data, int currentFrameBytes, int offset, int bytesToWriteFirst, InputStream inputStream) throws IOException {
        if (buffer == null) {
            return 0;
        }

        // Clamps the bytes taken from data to the frame's end; e.g. offset 10, bytesToWriteFirst
        // 30 and 100 bytes held append only bytes 10 to 39.
        int expectedOffset = offset + bytesToWriteFirst;

        if (expectedOffset < currentFrameBytes) {
            currentFrameBytes = expectedOffset;
        }

        if (currentFrameBytes > offset) {
            buffer.append(data, offset, currentFrameBytes - offset);
            bytesToWriteFirst -= currentFrameBytes - offset;
        } else if (offset - currentFrameBytes > 0) {
            readFully(data, 0, 0, offset - currentFrameBytes, inputStream);
        }

        while (bytesToWriteFirst > 0) {
            if (bytesToWriteFirst > data.length) {
                currentFrameBytes = inputStream.read(data);
            } else {
                currentFrameBytes = inputStream.read(data, 0, bytesToWriteFirst);
            }
            if (currentFrameBytes < 0) {
                return -1;
            }

            buffer.append(data, 0, currentFrameBytes);
            bytesToWriteFirst -= currentFrameBytes;
        }

        // Returns the last read count, or the clamped end index when no further read was needed.
        return currentFrameBytes;

    }


    /**
     * Writes each sample low byte first, giving little-endian 16-bit PCM; e.g. 0x1234 becomes
     * 0x34, 0x12.
     */
    public byte[] toBytes(short[] shorts) {
        if (shorts != null) {
            int arrLen = shorts.length;
            byte b[] = new byte[arrLen * 2];
            for (int i = 0; i < arrLen; i++) {
                b[i * 2] = (byte) (shorts[i] & 0xff);
                b[i * 2 + 1] = (byte) (shorts[i] >> 8 & 0xff);
            }
            return b;
        } else {
            return null;
        }
    }
}
