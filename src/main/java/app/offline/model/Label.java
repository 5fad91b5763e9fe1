/*
 * Holds a title, subtitle and summary, each an empty string by default, with a plain getter and
 * setter for every one.
 */
package app.offline.model;

public class Label {
    String title = "";
    String subtitle = "";
    String summary = "";
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
