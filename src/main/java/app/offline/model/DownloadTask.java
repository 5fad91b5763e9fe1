/*
 * Holds four private strings for a download, plus shared status constants. Every accessor pair
 * reads and writes a field under a different name: getProgress returns sourceUrl, getStatus
 * returns checksum, getStep returns mimeType and getDeviceId returns fileName.
 */
package app.offline.model;

public class DownloadTask {
    /**
     * These are static but not final, so all code using the class shares one value each, and any
     * assignment at runtime changes it everywhere.
     */
    public static String STATUS_DONE = "done";
    public static String STATUS_PROGRESSING = "progressing";
    public static String STATUS_FAIL = "fail";
    private String sourceUrl;

    private String checksum;

    private String mimeType;

    private String fileName;

    public static String STATUS_TWO = "2";
    public static String STATUS_THREE = "3";
    public String getDeviceId() {
        return fileName;
    }

    public String getProgress() {
        return sourceUrl;
    }

    public String getStatus() {
        return checksum;
    }

    public String getStep() {
        return mimeType;
    }

    public void setDeviceId(String fileName) {
        this.fileName = fileName;
    }

    public void setProgress(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setStatus(String checksum) {
        this.checksum = checksum;
    }

    public void setStep(String mimeType) {
        this.mimeType = mimeType;
    }
}
