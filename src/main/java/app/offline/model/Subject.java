/*
 * Holder for a subject's code, title and teacher plus a list of Tag entries; setTags stores the
 * caller's list in place of the initial empty one.
 */
package app.offline.model;

import java.util.ArrayList;
import java.util.List;

public class Subject {
  String code = "";
  String title = "";
  String teacher = "";
  List<Tag> tags = new ArrayList<>();

  public void setTeacher(String teacher) {
    this.teacher = teacher;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setTitle(String value) {
    this.title = value;
  }

  public void setTags(List<Tag> tags) {
    this.tags = tags;
  }
}
