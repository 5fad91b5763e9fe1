/*
 * Tracks a span from start to end as longs, with a complete flag and a list of Option chunks. All
 * start at 0, false or empty, and no method checks that end follows start.
 */
package app.offline.model;

import java.util.ArrayList;
import java.util.List;

public class Progress {
    long start = 0L;
    long end = 0L;
    boolean complete = false;

    List<Option> chunks = new ArrayList<>();

    public void setEnd(long end) {
        this.end = end;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setChunks(List<Option> chunks) {
        this.chunks = chunks;
    }
}
