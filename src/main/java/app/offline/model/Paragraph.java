/*
 * Holds paragraph text and caption strings plus a list of integer indexes. All start empty, and
 * each setter replaces the stored value with the one given.
 */
package app.offline.model;

import java.util.ArrayList;
import java.util.List;

public class Paragraph {
    String text = "";
    String caption = "";

    List<Integer> indexes = new ArrayList<>();

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIndexes(List<Integer> indexes) {
        this.indexes = indexes;
    }
}
