/*
 * Named term with an active flag, start and end dates as longs and a list of TimeSlot entries.
 * Setters store values as given, with no check that start precedes end.
 */
package app.offline.model;

import java.util.ArrayList;
import java.util.List;

public class Term {
  String name = "";
  boolean active = false;
  long startDate = 0;
  long endDate = 0;
  List<TimeSlot> slots = new ArrayList<>();

  public void setName(String name) {
    this.name = name;
  }

  public void setStartDate(long startDate) {
    this.startDate = startDate;
  }

  public void setEndDate(long endDate) {
    this.endDate = endDate;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public void setSlots(List<TimeSlot> slots) {
    this.slots = slots;
  }
}
