package app.core.video.stream;

import java.util.ArrayDeque;

/**
 * A fixed set of frames moving between a free list and a queue of frames ready to decode.
 */
public class FramePool {
    private static final int SIZE = 30;
    private final ArrayDeque<Frame> free = new ArrayDeque<Frame>();
    private final ArrayDeque<Frame> ready = new ArrayDeque<Frame>();

    public FramePool() {
        for (int i = 0; i < SIZE; i++) {
            free.add(new Frame());
        }
    }

    /** A free frame, emptied, or null when all frames are queued or being decoded. */
    public synchronized Frame getFreeFrame() {
        Frame frame = free.poll();
        if (frame != null) {
            frame.reset();
        }
        return frame;
    }

    public synchronized void putFrame(Frame frame) {
        ready.add(frame);
    }

    /** The oldest ready frame, or null. */
    public synchronized Frame pollFrame() {
        return ready.poll();
    }

    public synchronized void releaseFrame(Frame frame) {
        free.add(frame);
    }

    public synchronized int getCount() {
        return ready.size();
    }

    public synchronized void clear() {
        free.addAll(ready);
        ready.clear();
    }
}
