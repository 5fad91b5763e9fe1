/*
 * Mutable holder for a course's code, name, year, description and a list of Department entries.
 * setDepartments stores the caller's list itself, replacing the initial empty one.
 */
package app.offline.model;

import java.util.ArrayList;
import java.util.List;

public class Course {
  String code = "";
  String name = "";
  int year = 0;
  String description = "";
  List<Department> departments = new ArrayList<>();

  public void setDepartments(List<Department> value) {
    departments = value;
  }

  public void setDescription(String value) {
    description = value;
  }

  public void setName(String value) {
    name = value;
  }

  public void setCode(String value) {
    code = value;
  }

  public void setYear(int value) {
    year = value;
  }
}
