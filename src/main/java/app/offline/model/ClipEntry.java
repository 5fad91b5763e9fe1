package app.offline.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One saved clip of a clip-list page.
 */
public class ClipEntry {
  String name = "";
  List<Long> code = new ArrayList<>();
  String description = "";
  String ids = "";
  int level = 0;
  int credits = 0;
  boolean active = false;
  int sequence = 0;

  long timestamp = 0;
  String semester = "";
  String campus = "";

  public void setTitle(String value) {
    description = value;
  }

  public void setName(String value) {
    name = value;
  }

  public String getName() {
    return name;
  }

  public String getTitle() {
    return description;
  }

  /**
   * getTimeRange and setTimeRange work on the List field named code, while getId and setId work
   * on the String field named ids.
   */
  public List<Long> getTimeRange() {
    return code;
  }

  /**
   * Keeps the caller's list itself, so later changes to that list show up here.
   */
  public void setTimeRange(List<Long> value) {
    code = value;
  }

  public void setId(String s) {
    ids = s;
  }

  public String getId() {
    return ids;
  }

  public int getDuration() {
    return credits;
  }

  /**
   * The parameter named level sets credits. The level field itself is set only through setLevel.
   */
  public void setDuration(int level) {
    this.credits = level;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setSequence(int sequence) {
    this.sequence = sequence;
  }

  public int getSequence() {
    return sequence;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public boolean isActive() {
    return active;
  }

  public void setUrl(String semester) {
    this.semester = semester;
  }

  public String getUrl() {
    return semester;
  }

  public void setCampus(String campus) {
    this.campus = campus;
  }

  public String getCampus() {
    return campus;
  }

  public void setLevel(int level) {
    this.level = level;
  }
}
