/*
 * Labelled semester with an enabled flag and a list of IdList groups; getGroups hands back the
 * stored list itself, so callers that edit it change this semester.
 */
package app.offline.model;

import java.util.ArrayList;
import java.util.List;

public class Semester {
  String label = "";
  List<IdList> groups = new ArrayList<>();
  boolean enabled = false;

  public List<IdList> getGroups() {
    return groups;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setGroups(List<IdList> groups) {
    this.groups = groups;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setLabel(String label) {
    this.label = label;
  }
}
