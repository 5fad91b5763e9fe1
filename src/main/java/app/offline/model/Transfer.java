/*
 * Describes a transfer run with a name, start and end times, an active flag and the FileEntry list
 * it covers. The times start at 0 and active starts false.
 */
package app.offline.model;

import java.util.ArrayList;
import java.util.List;

public class Transfer {
    String name = "";
    long startTime = 0L;
    long endTime = 0L;
    boolean active = false;
    List<FileEntry> files = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Returns the stored list itself, so edits through it change this transfer.
     */
    public List<FileEntry> getFiles() {
        return files;
    }

    public void setFiles(List<FileEntry> files) {
        this.files = files;
    }
}
