package app.core.video.stream;

/**
 * One encoded video frame: a growing byte array, its used size, timestamp and frame type.
 */
public class Frame {
    private byte[] data = new byte[64 * 1024];
    private int size;
    private long timestamp;
    private int type;

    public byte[] getData() {
        return data;
    }

    public int getSize() {
        return size;
    }

    public void reset() {
        size = 0;
    }

    public void append(byte[] src, int offset, int length) {
        if (size + length > data.length) {
            byte[] bigger = new byte[Math.max(size + length, data.length * 2)];
            System.arraycopy(data, 0, bigger, 0, size);
            data = bigger;
        }
        System.arraycopy(src, offset, data, size, length);
        size += length;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
