/*
 * Holds title, body and footer text. meta is a Marker reference that starts null and has no setter
 * in this class.
 */
package app.offline.model;

public class Notice {
    String title = "";
    String body = "";
    String footer = "";
    Marker meta = null;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }
}
