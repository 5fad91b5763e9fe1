/*
 * Wraps a list of Folder objects that starts empty and is returned by reference from getFolders.
 */
package app.offline.model;

import java.util.ArrayList;
import java.util.List;

public class FolderList {
    List<Folder> folders = new ArrayList<>();

    public List<Folder> getFolders() {
        return folders;
    }

    public void setFolders(List<Folder> folders) {
        this.folders = folders;
    }
}
