/*
 * Lecture holder with a title, a room and a list of KeyValue sessions; setSessions replaces the
 * list with the caller's own.
 */
package app.offline.model;

import java.util.ArrayList;
import java.util.List;

public class Lecture {
  String title = "";
  String room = "";
  List<KeyValue> sessions = new ArrayList<>();

  public void setSessions(List<KeyValue> sessions) {
    this.sessions = sessions;
  }

  public void setRoom(String room) {
    this.room = room;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
