/*
 * Groups an Integer id with lists of integer ids, Article items and Section entries. The lists
 * start empty, while groupId, a boxed Integer with no initializer, starts null.
 */
package app.offline.model;

import java.util.ArrayList;
import java.util.List;

public class TaskGroup {
    Integer groupId;
    List<Integer> ids = new ArrayList<>();

    List<Article> items = new ArrayList<>();

    // Nested section entries with their own page collections
    List<Section> sections = new ArrayList<>();

    public void setIds(List<Integer> ids) {
        this.ids = ids;
    }

    public void setSections(List<Section> sections) {
        this.sections = sections;
    }

    public void setItems(List<Article> items) {
        this.items = items;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }
}
