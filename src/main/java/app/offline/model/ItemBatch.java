/*
 * Groups a list of Credentials with a ready flag. Both are write-only here and start as an empty
 * list and false.
 */
package app.offline.model;

import java.util.ArrayList;
import java.util.List;

public class ItemBatch {
    List<Credentials> items = new ArrayList<>();
    boolean ready = false;

    public void setItems(List<Credentials> items) {
        this.items = items;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
