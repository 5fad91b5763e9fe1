/*
 * Mutable holder for an assignment's id, title, type, note, URL, due-date long and Group, written
 * through setters with no getters in this class.
 */
package app.offline.model;

public class Assignment {
  String id = "";
  String title = "";
  long dueDate = 0L;
  String type = "";
  String note = "";
  /**
   * group starts null, unlike the string fields, until setGroup is called.
   */
  Group group;
  String url = "";

  public void setTitle(String value) {
    title = value;
  }

  public void setId(String value) {
    id = value;
  }

  public void setNote(String note) {
    this.note = note;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setType(String value) {
    type = value;
  }

  public void setDueDate(long dueDate) {
    this.dueDate = dueDate;
  }

  public void setGroup(Group group) {
    this.group = group;
  }
}
