package app.offline.model;

import java.util.ArrayList;
import java.util.List;

public class IdList {
  List<Long> ids = new ArrayList<>();

  public List<Long> getTimes() {
    return ids;
  }

  /**
   * Stores the given list itself, and getTimes returns that same object.
   */
  public void setTimes(List<Long> ids) {
    this.ids = ids;
  }
}
