/*
 * Holds a page title and an ordered list of Paragraph blocks, which starts empty until setBlocks
 * replaces it.
 */
package app.offline.model;

import java.util.ArrayList;
import java.util.List;

public class Page {
    String title = "";

    List<Paragraph> blocks = new ArrayList<>();

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBlocks(List<Paragraph> blocks) {
        this.blocks = blocks;
    }
}
