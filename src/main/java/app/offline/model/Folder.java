/*
 * Names a group of ScheduleRoot entries. The list starts empty, and getEntries returns that same
 * list, so callers that add to it change the folder.
 */
package app.offline.model;

import java.util.ArrayList;
import java.util.List;

public class Folder {
    String name = "";
    List<ScheduleRoot> entries = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<ScheduleRoot> getEntries() {
        return entries;
    }

    public void setEntries(List<ScheduleRoot> entries) {
        this.entries = entries;
    }
}
