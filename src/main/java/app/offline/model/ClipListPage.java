package app.offline.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the clip list; enabled is true when a later page exists.
 */
public class ClipListPage {
  boolean enabled = false;

  /**
   * Returns the stored list itself. After setClips(null), this returns null.
   */
  public List<ClipEntry> getClips() {
    return courses;
  }

  public boolean hasMore() {
    return enabled;
  }

  List<ClipEntry> courses = new ArrayList<>();

  public void setClips(List<ClipEntry> courses) {
    this.courses = courses;
  }

  public void setMore(boolean enabled) {
    this.enabled = enabled;
  }
}
