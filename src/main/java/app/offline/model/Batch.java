/*
 * Named batch of Subject entries; setSubjects stores the caller's list itself in place of the
 * initial empty one.
 */
package app.offline.model;

import java.util.ArrayList;
import java.util.List;

public class Batch {
  String name = "";
  List<Subject> subjects = new ArrayList<>();

  public void setSubjects(List<Subject> subjects) {
    this.subjects = subjects;
  }

  public void setName(String name) {
    this.name = name;
  }
}
