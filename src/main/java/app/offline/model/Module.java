/*
 * Named module holding a list of Lecture entries that starts empty; setLectures replaces that list
 * with the caller's.
 */
package app.offline.model;

import java.util.ArrayList;
import java.util.List;

public class Module {
  String name = "";
  List<Lecture> lectures = new ArrayList<>();

  public void setName(String name) {
    this.name = name;
  }

  public void setLectures(List<Lecture> lectures) {
    this.lectures = lectures;
  }
}
