/*
 * Describes one file with path, label and MIME type strings, plus an int and a long exposed under
 * other names: getEventType and setEventType use sequence, and getTime and setTime use sizeBytes.
 */
package app.offline.model;

public class FileEntry {
    String path = "";
    String label = "";
    String mimeType = "";
    /**
     * Both numeric fields have no initializer, so they start at 0.
     */
    int sequence;

    long sizeBytes;

    public int getEventType() {
        return sequence;
    }

    public String getLabel() {
        return label;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public long getTime() {
        return sizeBytes;
    }

    public void setEventType(int sequence) {
        this.sequence = sequence;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setTime(long sizeBytes) {
        this.sizeBytes = sizeBytes;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
