package app.offline.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the clip list; more is true when a later page exists.
 */
public class ClipListPage {
  boolean more = false;

  /**
   * Returns the stored list itself. After setClips(null), this returns null.
   */
  public List<ClipEntry> getClips() {
    return clips;
  }

  public boolean hasMore() {
    return more;
  }

  List<ClipEntry> clips = new ArrayList<>();

  public void setClips(List<ClipEntry> clips) {
    this.clips = clips;
  }

  public void setMore(boolean more) {
    this.more = more;
  }
}
