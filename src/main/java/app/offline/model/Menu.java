/*
 * Represents a labeled list of MenuEntry items. version is fixed at 2 by its initializer, since no
 * method here changes it.
 */
package app.offline.model;

import java.util.ArrayList;
import java.util.List;

public class Menu {

    int version = 2;

    String label = "";
    List<MenuEntry> entries = new ArrayList<>();

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEntries(List<MenuEntry> entries) {
        this.entries = entries;
    }
}
