package app.offline.model;

import java.util.ArrayList;
import java.util.List;

public class DaySchedule {
  boolean enabled = false;

  /**
   * Returns the stored list itself. After setCourses(null), this returns null.
   */
  public List<CourseEntry> getCourses() {
    return courses;
  }

  public boolean isEnabled() {
    return enabled;
  }

  List<CourseEntry> courses = new ArrayList<>();

  public void setCourses(List<CourseEntry> courses) {
    this.courses = courses;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
