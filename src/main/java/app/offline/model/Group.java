/*
 * Named group with an id and a list of member strings; setMembers stores the given list itself
 * rather than a copy.
 */
package app.offline.model;

import java.util.ArrayList;
import java.util.List;

public class Group {
  String id = "";
  String name = "";
  List<String> members = new ArrayList<>();

  public void setName(String n) {
    name = n;
  }

  public void setId(String i) {
    id = i;
  }

  public void setMembers(List<String> values) {
    members = values;
  }
}
