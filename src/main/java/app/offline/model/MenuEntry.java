/*
 * Describes one menu item with name, icon and link strings and an optional Notice in detail, which
 * stays null until setDetail is called.
 */
package app.offline.model;

public class MenuEntry {
    String name = "";
    String icon = "";

    String link = "";
    Notice detail = null;

    public void setLink(String link) {
        this.link = link;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDetail(Notice detail) {
        this.detail = detail;
    }
}
