package app.offline.model;

import java.util.ArrayList;
import java.util.List;

public class IdList {
  List<Long> ids = new ArrayList<>();

  public List<Long> getIds() {
    return ids;
  }

  /**
   * Stores the given list itself, and getIds returns that same object.
   */
  public void setIds(List<Long> ids) {
    this.ids = ids;
  }
}
