/*
 * Schedule holder with a fixed kind tag, a title, a size defaulting to 4 and a Module that starts
 * as a new instance.
 */
package app.offline.model;

public class CourseSchedule {
  final String kind = "C_Schedule";

  String title = "";
  int size = 4;
  Module module = new Module();

  public void setModule(Module module) {
    this.module = module;
  }

  public void setSize(int size) {
    this.size = size;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
