package app.offline.model;

/**
 * Download descriptor; the four instance fields have no defaults and start null.
 */
public class DownloadTask {
    public static String STATUS_DONE = "done";
    public static String STATUS_PROGRESSING = "progressing";
    public static String STATUS_FAIL = "fail";
    private String sourceUrl;

    private String checksum;

    private String mimeType;

    private String fileName;

    /**
     * These two statuses are numeric strings, unlike the word statuses above, so compare them as
     * strings with equals.
     */
    public static String STATUS_TWO = "2";
    public static String STATUS_THREE = "3";
    public String getFileName() {
        return fileName;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
