/*
 * Holder for an exam window given by start and end millisecond values, a reminder flag and a list
 * of Assignment entries; setExams replaces the initial empty list with the caller's.
 */
package app.offline.model;

import java.util.ArrayList;
import java.util.List;

public class ExamSchedule {
  long startMillis = 0;
  long endMillis = 0;
  boolean reminder = false;
  List<Assignment> exams = new ArrayList<>();

  public void setEndMillis(long endMillis) {
    this.endMillis = endMillis;
  }

  public void setStartMillis(long startMillis) {
    this.startMillis = startMillis;
  }

  public void setReminder(boolean reminder) {
    this.reminder = reminder;
  }

  public void setExams(List<Assignment> exams) {
    this.exams = exams;
  }
}
