package app.audio.pipeline;

/**
 * What an audio parser found in a read: where the frame's data starts, its size, and the format
 * the stream announced.
 */
public class FrameInfo {
    public int dataOffset = -1;
    public int frameSize;
    public int timestamp;
    public int sequence;
    public short channels;
    public int sampleRate;
    public short bitsPerSample;
    public short blockAlign;

    public void reset() {
        dataOffset = -1;
        frameSize = 0;
        timestamp = 0;
        sequence = 0;
    }
}
