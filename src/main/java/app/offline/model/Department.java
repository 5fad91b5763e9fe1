/*
 * Mutable holder for a department's code, name, head, phone and email, plus lists of LessonInfo
 * and Attendee entries. Both lists start empty, and their setters store the caller's list itself,
 * so later changes the caller makes to it show up here.
 */
package app.offline.model;

import java.util.ArrayList;
import java.util.List;

public class Department {
  String code = "";
  String name = "";
  String head = "";
  String phone = "";
  String email = "";
  List<LessonInfo> lessons = new ArrayList<>();
  List<Attendee> attendees = new ArrayList<>();

  public void setHead(String head) {
    this.head = head;
  }

  public void setLessons(List<LessonInfo> lessonInfoList) {
    lessons = lessonInfoList;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public void setAttendees(List<Attendee> attendees) {
    this.attendees = attendees;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setEmail(String email) {
    this.email = email;
  }
}
